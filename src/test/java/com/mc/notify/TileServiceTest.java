package com.mc.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.service.quicksettings.Tile;

import com.mc.notify.model.UserPreferences;
import com.mc.notify.tile.SwitchModeTileService;
import com.mc.notify.tile.SwitchProfileTileService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.codec2.AppConstants;
import purchasestore.PurchaseStore;

@RunWith(RobolectricTestRunner.class)
public class TileServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @org.junit.Before
    public void storePreferences() {
        // As after the welcome screen: preferences exist, so settings changed here are kept.
        UserPreferences.replaceCurrent(UserPreferences.createDefault(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void modeTileClickIsRefusedForAFreeUser() {
        UserPreferences.getInstance(context).setMuteMode(0);
        SwitchModeTileService service = Robolectric.setupService(SwitchModeTileService.class);

        service.onClick();

        assertEquals(AppConstants.toastMessage, ShadowToast.getTextOfLatestToast());
        assertEquals(0, UserPreferences.getInstance(context).getMuteMode());
    }

    @Test
    public void modeTileClickTogglesTheModeAndTheListeningTileRedraws() {
        // Test fixture: a stored pro purchase, the state the tile's check asks for.
        new PurchaseStore().save(context, AppConstants.getBandTypeKey(), 0, "token", "order", "sku");
        UserPreferences.getInstance(context).setMuteMode(0);
        ServiceController<SwitchModeTileService> controller = Robolectric.buildService(SwitchModeTileService.class).create();
        SwitchModeTileService service = controller.get();
        service.onStartListening();
        Tile tile = service.getQsTile();
        assertEquals(Tile.STATE_ACTIVE, tile.getState());

        service.onClick();
        ShadowLooper.idleMainLooper();

        assertEquals(3, UserPreferences.getInstance(context).getMuteMode());
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
        assertEquals(context.getString(R.string.silent_mode_silent), tile.getLabel());
        service.onStopListening();
    }

    @Test
    public void profileTileClickMovesToTheNextProfile() {
        new PurchaseStore().save(context, AppConstants.getBandTypeKey(), 0, "token", "order", "sku");
        UserPreferences current = UserPreferences.getInstance(context);
        current.setProfileName("Day");
        current.getProfiles(true).clear();
        for (String name : new String[]{"Day", "Night"}) {
            UserPreferences profile = new UserPreferences();
            profile.setProfileName(name);
            current.getProfiles(true).add(profile);
        }
        SwitchProfileTileService service = Robolectric.setupService(SwitchProfileTileService.class);
        service.onStartListening();
        assertEquals("Day", service.getQsTile().getLabel());

        service.onClick();

        assertEquals("Night", UserPreferences.getInstance(context).getDisplayLabel());
        assertEquals("Night", service.getQsTile().getLabel());
        service.onStopListening();
    }

    @Test
    public void theModePickedFromTheModeListIsTheModeTheTileShows() {
        String[] modes = context.getResources().getStringArray(R.array.switch_mode);
        SwitchModeTileService service = Robolectric.setupService(SwitchModeTileService.class);
        for (int picked = 0; picked < modes.length; picked++) {
            UserPreferences.getInstance(context).setMuteMode(picked); // the mode screens store the position picked
            service.onStartListening();
            assertEquals(modes[picked], service.getQsTile().getLabel());
        }
    }
}
