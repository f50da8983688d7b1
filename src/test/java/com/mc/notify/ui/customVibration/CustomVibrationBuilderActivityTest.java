package com.mc.notify.ui.customVibration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowVibrator;

import com.mc.notify.R;
import com.mc.notify.ui.ScreenCheck;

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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void withALongPatternTheToolbarAddAndPreviewStayInReachAndEveryRowScrollsIn() {
        int[] pattern = new int[21];
        java.util.Arrays.fill(pattern, 200);
        // as the custom vibration screen's picker button opens it
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CustomVibrationV2Activity.class);
        intent.putExtra("customVibration", UserPreferences.getInstance(context).storeExtra(new CustomVibration(pattern)));
        CustomVibrationV2Activity caller = Robolectric.buildActivity(CustomVibrationV2Activity.class, intent).setup().get();
        caller.findViewById(R.id.buttonCustomVibrationPicker).performClick();
        CustomVibrationBuilderActivity activity = Robolectric.buildActivity(CustomVibrationBuilderActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();

        ScreenCheck.assertReachable(activity, R.id.toolbar, R.id.buttonAdd, R.id.previewBar);
        assertEquals(0, activity.findViewById(R.id.toolbar).getTop());
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("App test", toolbar.getMenu().findItem(R.id.action_app_test).getTitle().toString());
        android.view.ViewGroup rows = activity.findViewById(R.id.containerInfo);
        assertEquals(21, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            ScreenCheck.assertReachable(activity, rows.getChildAt(i).findViewById(R.id.textViewValue));
            android.view.View icon = rows.getChildAt(i).findViewById(R.id.imageViewIcon);
            assertTrue(icon.getWidth() > 0 && icon.getWidth() < rows.getWidth() / 4);
        }
    }
}
