package com.mc.notify.ui.gmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GMapsActivityTest {

    @Test
    public void enableSwitchIsSavedAndShowsTheMapSettings() {
        Context context = RuntimeEnvironment.getApplication();
        new UserPreferences(context, false).savePreferences(context);
        boolean enabled = UserPreferences.getInstance(context).isNotifyOnDisconnect();
        GMapsActivity activity = Robolectric.buildActivity(GMapsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.switchEnable).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(!enabled, UserPreferences.getInstance(context).isNotifyOnDisconnect());
        assertEquals(enabled ? View.GONE : View.VISIBLE, activity.findViewById(R.id.containerMapsSettings).getVisibility());
        activity.findViewById(R.id.relativeIcons).performClick();
        assertEquals(GMapsIconActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
