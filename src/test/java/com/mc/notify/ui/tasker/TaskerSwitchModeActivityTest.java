package com.mc.notify.ui.tasker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Spinner;

import com.mc.notify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tasker.TaskerBundles;

@RunWith(RobolectricTestRunner.class)
public class TaskerSwitchModeActivityTest {

    @Test
    public void editedModeIsReturnedToTheHostInThePluginBundle() {
        Intent edit = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING");
        edit.setClass(RuntimeEnvironment.getApplication(), TaskerSwitchModeActivity.class);
        edit.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", TaskerBundles.generateBundle(RuntimeEnvironment.getApplication(), "pw", 1));
        TaskerSwitchModeActivity activity = Robolectric.buildActivity(TaskerSwitchModeActivity.class, edit).setup().get();
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinnerMode)).getSelectedItemPosition());

        ((Spinner) activity.findViewById(R.id.spinnerMode)).setSelection(2);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        android.os.Bundle bundle = shadowOf(activity).getResultIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        assertEquals(2, bundle.getInt(TaskerBundles.SWITCH_MODE));
        assertEquals("pw", bundle.getString("password"));
    }
}
