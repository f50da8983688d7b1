/*
 * Runs a status check and, only when the result equals the expected ConstantTables entry, toggles
 * mute mode and broadcasts the new mode. On a mismatch it shows the check-failed message as a long
 * toast and in the service notification, then returns with preferences untouched. On success the
 * broadcast carries the new mode and a fixed type extra, and the notification is refreshed
 * afterwards.
 */
package com.mc.notify.bluetooth;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mc.notify.model.UserPreferences;

import app.codec2.AppConstants;
import app.tables19.ConstantTables;
import app.util2.AppUtils;

public class CheckAndStartRunnable implements Runnable {
    public final ActionReceiver receiver;

    public CheckAndStartRunnable(ActionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {

        ConstantTables statusHandler = new ConstantTables();
        int state = statusHandler.checkUpdate(receiver.service.getApplicationContext(), false);
        if (ConstantTables.thirdTable[57] != state) {

            // Posting to the main looper lets the toast show even when run executes on a
            // background thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ShowCheckToastRunnable(this));

            receiver.service.refreshNotificationWith(AppConstants.checkFailedMessage);
            return;
        }

        UserPreferences settings = UserPreferences.getInstance(receiver.service.getApplicationContext());
        settings.toggleMuteMode();

        Intent intent = AppUtils.newActionIntent(AppConstants.getModeAction());
        intent.putExtra("type", "6cd0b0a0-a6bb-40eb-9a30-a413682be14c");
        // The mode is read after the toggle, so the extra holds the new value.
        intent.putExtra("mode", settings.getMuteMode());
        receiver.service.sendBroadcastIntent(intent);
        receiver.service.refreshNotification();
    }
}
