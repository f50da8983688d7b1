package com.mc.notify.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mc.notify.NotificationService;
import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.model.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.codec2.AppConstants;
import purchasestore.PurchaseStore;
import tasker.TaskerBundles;

@RunWith(RobolectricTestRunner.class)
public class FireReceiverTest {

    @Test
    public void modeSwitchFromTaskerIsRefusedForAFreeUser() {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences preferences = new UserPreferences(context, false);
        preferences.setSyncPending(true);
        preferences.savePreferences(context);
        int mode = preferences.getMuteMode();

        Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING");
        fire.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", TaskerBundles.generateBundle(context, null, mode + 1));
        context.sendBroadcast(fire);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(fire).get(0) instanceof FireReceiver);
        assertEquals(mode, UserPreferences.getInstance(context).getMuteMode());
    }

    @Test
    public void paidUsersTaskerNotificationCarriesItsTitleAndText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new PurchaseStore().save(context, AppConstants.getBandTypeKey(), 0, "token", "order", "sku");
        UserPreferences preferences = new UserPreferences(context, false);
        preferences.setSyncPending(true);
        preferences.savePreferences(context);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildService(NotificationService.class).create();
        Robolectric.buildService(BaseService.class).create().startCommand(0, 1);

        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        int before = shadowOf(manager).getAllNotifications().size();

        Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING");
        fire.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", TaskerBundles.buildBundle(context, null, false, null, 1, "Door opened", "Home"));
        context.sendBroadcast(fire);
        for (int i = 0; i < 50 && shadowOf(manager).getAllNotifications().size() <= before; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        Notification last = posted.get(posted.size() - 1);
        assertEquals("Home", String.valueOf(last.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(String.valueOf(last.extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith("Door opened"));
    }
}
