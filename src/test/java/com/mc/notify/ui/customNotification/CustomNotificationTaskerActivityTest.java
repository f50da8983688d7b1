package com.mc.notify.ui.customNotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.mc.notify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tasker.TaskerBundles;

@RunWith(RobolectricTestRunner.class)
public class CustomNotificationTaskerActivityTest {

    @Test
    public void editedNotificationIsReturnedToTheHostInThePluginBundle() {
        Intent edit = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING");
        edit.setClass(RuntimeEnvironment.getApplication(), CustomNotificationTaskerActivity.class);
        edit.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE",
                TaskerBundles.buildBundle(RuntimeEnvironment.getApplication(), "pw", false, "", 2, "old", "Title"));
        CustomNotificationTaskerActivity activity = Robolectric.buildActivity(CustomNotificationTaskerActivity.class, edit).setup().get();
        assertEquals("2", ((EditText) activity.findViewById(R.id.editTextIconRepeat)).getText().toString());

        ((EditText) activity.findViewById(R.id.editTextDisplayText)).setText("Door open");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle bundle = shadowOf(activity).getResultIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        assertEquals("Door open", bundle.getString(TaskerBundles.DISPLAY_TEXT));
        assertEquals("Title", bundle.getString(TaskerBundles.DISPLAY_TITLE));
        assertEquals(2, bundle.getInt(TaskerBundles.ICON_REPEAT));
        assertEquals(true, TaskerBundles.isValidBundle(bundle));
    }
}
