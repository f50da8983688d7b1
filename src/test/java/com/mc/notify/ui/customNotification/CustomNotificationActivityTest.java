package com.mc.notify.ui.customNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.mc.notify.NotificationService;
import com.mc.notify.R;
import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.model.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class CustomNotificationActivityTest {
    private Context context;
    private UserPreferences preferences;

    @Before
    public void welcomeDone() {
        context = RuntimeEnvironment.getApplication();
        preferences = new UserPreferences(context, false);
        preferences.savePreferences(context);
    }

    // As MainActivity opens the "notify friend" screen
    private CustomNotificationActivity openFriend() {
        Intent intent = new Intent(context, CustomNotificationActivity.class);
        intent.putExtra("customNotification", preferences.storeExtra(preferences.newCustomNotification(context)));
        intent.putExtra("notifyFriendMode", true);
        return Robolectric.buildActivity(CustomNotificationActivity.class, intent).setup().get();
    }

    @Test
    public void friendNotificationIsSavedOnBack() {
        CustomNotificationActivity activity = openFriend();
        ((EditText) activity.findViewById(R.id.editTextDisplayCustomTitle)).setText("Call me");
        ((EditText) activity.findViewById(R.id.editTextIconRepeat)).setText("3");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals("Call me", UserPreferences.getInstance(context).getFriendNotification(context).getTitleText());
        assertEquals(3, UserPreferences.getInstance(context).getFriendNotification(context).getRepeatCount());
    }

    @Test
    public void testItemPostsTheNotificationThroughTheService() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildService(BaseService.class).create().startCommand(0, 1);
        // the notification access the user granted: the relay shows band notifications through it
        Robolectric.buildService(NotificationService.class).create().get().onListenerConnected();
        CustomNotificationActivity activity = openFriend();
        ((EditText) activity.findViewById(R.id.editTextDisplayText)).setText("Ring me back");
        ((EditText) activity.findViewById(R.id.editTextDisplayCustomTitle)).setText("Call me");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_app_test));

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        for (int i = 0; i < 50 && shadowOf(manager).getAllNotifications().size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean shown = false;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            shown |= n.extras.toString().contains("Call me");
        }
        assertTrue(shown);
    }
}
