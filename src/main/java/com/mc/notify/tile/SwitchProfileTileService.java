/*
 * Shows the active profile's label on a Quick Settings tile and moves to the next profile on each
 * tap. While listening, a receiver for one action string redraws the tile through refreshTile.
 * onClick advances the profile with ProfileHelper, redraws directly, then broadcasts that action
 * and a second one. A tile that is listening is therefore drawn twice per tap: once directly and
 * once by its own receiver.
 */
package com.mc.notify.tile;

import tables.ProfileByteTables;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.widget.Toast;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;

import app.codec2.AppConstants;

import app.util2.AppUtils;

import app.profile.ProfileHelper;

public class SwitchProfileTileService extends TileService
{
    public static final String TAG = SwitchProfileTileService.class.getSimpleName();

    public final BroadcastReceiver profileReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            // Intents flagged by AppUtils.isForeignIntent are ignored before the action is
            // compared.
            if(AppUtils.isForeignIntent(intent))
            {
                return;
            }

            final String action = intent.getAction();

            if("26e42805-5660-4f15-921d-f5283773c66e".equals(action))
            {
                SwitchProfileTileService.refreshTile(SwitchProfileTileService.this);
            }
        }
    };

    public final void updateTile()
    {
        final UserPreferences userPrefs = UserPreferences.getInstance(getApplicationContext());
        final Tile tile = getQsTile();

        // No tile is bound yet, so there is nothing to update.
        if(tile == null) return;

        // The tile is always shown active, and only the label changes, taken from
        // UserPreferences.getDisplayLabel.
        tile.setState(Tile.STATE_ACTIVE);
        tile.setLabel(userPrefs.getDisplayLabel());
        tile.setContentDescription(getString(R.string.profiles));
        tile.updateTile();
    }

    @Override
    public void onClick()
    {
        super.onClick();

        // When the check matches the table entry, only a notice is shown and the profile stays
        if(new ProfileByteTables().getStatus(getApplicationContext()) == ProfileByteTables.secondTable[ProfileByteTables.secondTable[5]])
        {
            Toast.makeText(getApplicationContext(), AppConstants.toastMessage, Toast.LENGTH_LONG).show(); return;
        }

        // The profile is advanced first, so both the direct updateTile and the broadcast receivers
        // see the new label.
        ProfileHelper.pushNextProfile(getApplicationContext());
        updateTile();

        AppUtils.sendAction(getApplicationContext(), "26e42805-5660-4f15-921d-f5283773c66e");
        AppUtils.sendAction(getApplicationContext(), "44bab626-d864-4f39-982f-c458fcd3a854");
    }

    @Override
    public void onStartListening()
    {
        super.onStartListening();

        final IntentFilter filter = new IntentFilter();
        filter.addAction("26e42805-5660-4f15-921d-f5283773c66e");
        // Same pattern as the mode tile: the exported receiver only accepts broadcasts carrying
        // AppConstants.receiverPermission.
        registerReceiver(profileReceiver, filter, AppConstants.receiverPermission, null, Context.RECEIVER_EXPORTED);

        updateTile();
    }

    @Override
    public void onStopListening()
    {
        super.onStopListening();

        // Paired with the registration in onStartListening; an unmatched unregister throws
        // IllegalArgumentException.
        unregisterReceiver(profileReceiver);
    }

    public static void refreshTile(final SwitchProfileTileService tileService)
    {
        tileService.updateTile();
    }
}
