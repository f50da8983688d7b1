package com.mc.notify.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.customNotification.CustomNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.mc.notify.ui.ScreenCheck;

@RunWith(RobolectricTestRunner.class)
public class ToolsActivityTest {

    @Test
    public void batteryLowSwitchIsSavedAndItsSettingsOpenTheNotificationEditor() {
        Context context = RuntimeEnvironment.getApplication();
        new UserPreferences(context, false).savePreferences(context);
        boolean disabled = UserPreferences.getInstance(context).getLowBatteryNotification(context).isDisabled();
        ToolsActivity activity = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.switchPhoneBatteryLow).performClick();
        assertEquals(!disabled, UserPreferences.getInstance(context).getLowBatteryNotification(context).isDisabled());
        if (!disabled) activity.findViewById(R.id.switchPhoneBatteryLow).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonPhoneBatteryLowSettings).getVisibility());

        activity.findViewById(R.id.buttonPhoneBatteryLowSettings).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomNotificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(50, next.getIntExtra("levelMax", 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void fromTheHomeCardEveryToolIsShownWithItsWordAndReachable() {
        Context context = RuntimeEnvironment.getApplication();
        new UserPreferences(context, false).savePreferences(context);
        ToolsActivity tools = ScreenCheck.openFromHome(R.id.cardViewTools, ToolsActivity.class);

        ScreenCheck.assertReachable(tools, R.id.switchTimer, R.id.switchPhoneBatteryLow, R.id.buttonPhoneBatteryLowSettings, R.id.switchPhoneBatteryHigh,
                R.id.buttonPhoneBatteryHighSettings, R.id.switchTasker, R.id.buttonTaskerHelp, R.id.buttonTaskerSettings);
        assertEquals(tools.getString(R.string.tasker_title), ((android.widget.Switch) tools.findViewById(R.id.switchTasker)).getText().toString());
    }
}
