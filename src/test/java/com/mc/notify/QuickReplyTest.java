package com.mc.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;

import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.model.Application;
import com.mc.notify.model.QuickReply;
import com.mc.notify.model.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.codec2.AppConstants;
import purchasestore.PurchaseStore;

@RunWith(RobolectricTestRunner.class)
public class QuickReplyTest {
    final Context context = RuntimeEnvironment.getApplication();
    CharSequence received;

    void press(ButtonMusicService service) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        service.mediaSessionCallback.onMediaButtonEvent(intent);
    }

    @Test
    public void buttonPressSendsTheQuickReplyThroughRemoteInput() throws Exception {
        // Quick replies are pro-only: the test sets the paid state through the billing stand-in.
        new PurchaseStore().save(context, AppConstants.getBandTypeKey(), 0, "token", "order", "sku");
        UserPreferences prefs = new UserPreferences(context, false);
        prefs.addApplication(new Application("com.whatsapp", "WhatsApp"));
        ArrayList<QuickReply> replies = new ArrayList<>();
        replies.add(new QuickReply("On my way"));
        prefs.setQuickReplyList(replies);
        prefs.savePreferences(context);

        // The chat app's reply action: a broadcast that reads the RemoteInput results
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Bundle results = RemoteInput.getResultsFromIntent(intent);
                received = results == null ? null : results.getCharSequence("key_text_reply");
            }
        }, new IntentFilter("com.whatsapp.REPLY"), Context.RECEIVER_EXPORTED);
        PendingIntent replyIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.whatsapp.REPLY"), PendingIntent.FLAG_MUTABLE);
        Notification n = new Notification.Builder(context, "chat").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Ann").setContentText("Where are you?")
                .addAction(new Notification.Action.Builder(null, "Reply", replyIntent)
                        .addRemoteInput(new RemoteInput.Builder("key_text_reply").setLabel("Reply").build()).build()).build();

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildService(BaseService.class).create().startCommand(0, 1);
        NotificationService notifications = Robolectric.buildService(NotificationService.class).create().get();
        notifications.onListenerConnected();
        StatusBarNotification sbn = new StatusBarNotification("com.whatsapp", "com.whatsapp", 1, "tag", 10123, 0, 0, n,
                Process.myUserHandle(), System.currentTimeMillis());
        shadowOf(notifications).addActiveNotification(sbn);
        notifications.onNotificationPosted(sbn);
        for (int i = 0; i < 50 && notifications.pendingNotification == null; i++) Thread.sleep(100);

        ButtonMusicService buttons = Robolectric.buildService(ButtonMusicService.class).create().get();
        press(buttons); // opens the reply window on reply 0
        press(buttons); // sends it
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("On my way", String.valueOf(received));
    }
}
