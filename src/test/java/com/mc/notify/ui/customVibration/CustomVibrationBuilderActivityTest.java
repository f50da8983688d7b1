package com.mc.notify.ui.customVibration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.model.CustomVibration;
import com.mc.notify.model.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowVibrator;

import com.mc.notify.R;

@RunWith(RobolectricTestRunner.class)
public class CustomVibrationBuilderActivityTest {

    @Before
    public void welcomeDone() {
        Context context = RuntimeEnvironment.getApplication();
        new UserPreferences(context, false).savePreferences(context);
    }

    private ActivityController<CustomVibrationBuilderActivity> open(CustomVibration vibration) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CustomVibrationBuilderActivity.class);
        intent.putExtra("customVibration", UserPreferences.getInstance(context).storeExtra(vibration));
        return Robolectric.buildActivity(CustomVibrationBuilderActivity.class, intent).setup();
    }

    @Test
    public void addedValuesAreSavedIntoTheCallersPattern() {
        CustomVibration vibration = new CustomVibration(new int[]{200});
        CustomVibrationBuilderActivity activity = open(vibration).get();
        activity.addValue(100);
        activity.addValue(7000);
        activity.addValue(300);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

        assertArrayEquals(new int[]{200, 100, 300}, vibration.getPattern());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, ((android.view.ViewGroup) activity.findViewById(R.id.containerInfo)).getChildCount());
    }

    @Test
    public void testPlaysThePatternOnThePhoneVibrator() throws Exception {
        Robolectric.buildService(BaseService.class).create();
        CustomVibrationBuilderActivity activity = open(new CustomVibration(new int[]{200, 100, 300})).get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_app_test));

        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        for (int i = 0; i < 50 && vibrator.getPattern() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertArrayEquals(new long[]{0, 200, 100, 300, 0}, vibrator.getPattern());
    }
}
