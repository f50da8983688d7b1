package com.mc.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import app.codec2.AppConstants;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    public static Intent launcherIntent() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mc.notify");
        assertNotNull("no MAIN/LAUNCHER activity", intent);
        return intent;
    }

    static MainActivity openHomeWithBand() {
        UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setBandIdentity("00:11:22:33:44:51", "Band", true);
        prefs.savePreferences(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
    }

    @Test
    public void launcherOpensHomeWithCardsAndDrawer() {
        MainActivity activity = openHomeWithBand();
        shadowOf(Looper.getMainLooper()).idle();

        for (int id : new int[]{R.id.cardViewApps, R.id.cardViewReminders, R.id.cardViewMaps, R.id.cardViewButton,
                R.id.cardViewQuickReply, R.id.cardViewTools, R.id.cardViewGames, R.id.cardViewShop}) {
            View card = activity.findViewById(id);
            assertEquals(View.VISIBLE, card.getVisibility());
            assertTrue(card.hasOnClickListeners());
        }
        // a drawer item opens its screen
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        activity.findViewById(R.id.navigationPrivacy).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunWithoutBandOpensPairingWizard() {
        UserPreferences.currentInstance = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        Intent started;
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (started != null && (started.getComponent() == null || !WelcomeActivity.class.getName().equals(started.getComponent().getClassName())));
        assertNotNull(started);
    }

    @Test
    public void freeUserSwitchingModeFromTheHomeCardIsToldItIsPro() {
        MainActivity activity = openHomeWithBand();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.cardViewSwitchMode).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ArrayList<View> shown = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(shown, AppConstants.LOCKED_FEATURE_MESSAGE, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(shown.isEmpty());
    }

    @Test
    public void drawerHeaderShowsTheVersion() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        assertEquals(activity.getString(R.string.app_name_lite_short) + " 1.0",
                ((TextView) activity.findViewById(R.id.textViewAppName)).getText().toString());
    }

    @Test
    public void freeUserSeesTheHouseBannerWhenNoAdLoads() {
        MainActivity activity = openHomeWithBand();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNotNull(activity.bottomWebView);
        assertEquals(View.VISIBLE, activity.bottomWebView.getVisibility());
        assertTrue(shadowOf(activity.bottomWebView).getLastLoadedUrl().startsWith(AppConstants.getBaseUrl()));
    }
}
