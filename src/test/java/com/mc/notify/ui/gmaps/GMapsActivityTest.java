package com.mc.notify.ui.gmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.notify.NotificationService;
import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.ScreenCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GMapsActivityTest {

    @Test
    public void enableSwitchIsSavedAndShowsOrHidesTheMapSettings() {
        Context context = RuntimeEnvironment.getApplication();
        new UserPreferences(context, false).savePreferences(context);
        boolean enabled = UserPreferences.getInstance(context).isNotifyOnDisconnect();
        GMapsActivity activity = Robolectric.buildActivity(GMapsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.switchEnable, R.id.switchIgnoreOtherAppNotif, R.id.switchDisplayKeepDisplayOn}) {
            assertTrue(((CompoundButton) activity.findViewById(id)).getText().length() > 0);
        }
        String remind = ((TextView) activity.findViewById(R.id.textViewRemindModeValue)).getText().toString();
        assertTrue(remind, remind.contains(String.valueOf(UserPreferences.getInstance(context).getPollInterval())));
        assertNotNull(((ImageView) activity.findViewById(R.id.imageViewGMapsIcon)).getDrawable());

        View settings = activity.findViewById(R.id.containerMapsSettings);
        assertEquals(enabled ? View.VISIBLE : View.GONE, settings.getVisibility());
        for (boolean on : new boolean[]{!enabled, enabled}) {
            activity.findViewById(R.id.switchEnable).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(on, UserPreferences.getInstance(context).isNotifyOnDisconnect());
            assertEquals(on ? View.VISIBLE : View.GONE, settings.getVisibility());
        }
        activity.findViewById(R.id.relativeIcons).performClick();
        assertEquals(GMapsIconActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onAPhoneEveryRowAndSwitchIsReachableAndTheIconIsBounded() {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences preferences = new UserPreferences(context, false);
        preferences.setNotifyOnDisconnect(true);
        preferences.savePreferences(context);
        GMapsActivity activity = Robolectric.buildActivity(GMapsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ScreenCheck.assertControlsReachable(activity, activity.findViewById(R.id.frame_container));
        ScreenCheck.assertReachable(activity, R.id.switchEnable, R.id.relativeRemindMode, R.id.relativeHelp);
        View icon = activity.findViewById(R.id.imageViewGMapsIcon);
        assertTrue(icon.getHeight() > 0 && icon.getHeight() * 4 < activity.getResources().getDisplayMetrics().heightPixels);
    }

    @Test
    public void listenerWarningShowsOnlyWithoutAnAnswerAndItsButtonHidesIt() {
        Context context = RuntimeEnvironment.getApplication();
        new UserPreferences(context, false).savePreferences(context);
        GMapsActivity unanswered = Robolectric.buildActivity(GMapsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View warning = unanswered.findViewById(R.id.containerNotificationWarning);
        assertEquals(View.VISIBLE, warning.getVisibility());
        unanswered.findViewById(R.id.buttonWarningNotificationFailed).performClick();
        assertEquals(View.GONE, warning.getVisibility());

        Robolectric.buildService(NotificationService.class).create().get().onListenerConnected();
        GMapsActivity answered = Robolectric.buildActivity(GMapsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, answered.findViewById(R.id.containerNotificationWarning).getVisibility());
    }
}
