/*
 * Posts a notification built from an intent's extras. An Application extra takes priority: when
 * the running NotificationService yields a match for its notification flags and firmware type, the
 * match's status bar notification is copied onto it before posting. Only without that extra is a
 * non-empty CustomVibration extra converted to an Application and sent. If neither is present,
 * nothing happens.
 */
package com.mc.notify.bluetooth;

import android.content.Intent;

import com.mc.notify.NotificationService;
import com.mc.notify.model.Application;
import com.mc.notify.model.CustomVibration;
import com.mc.notify.model.UserPreferences;

public class HandleAppExtraRunnable implements Runnable {
    public final ActionReceiver receiver;
    public final Intent intent;

    public HandleAppExtraRunnable(ActionReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {

        // read but not used
        intent.getBooleanExtra("workoutNotification", false);
        boolean allowSameTask = intent.getBooleanExtra("allowSameTask", false);
        Application appExtra = (Application) intent.getParcelableExtra("app");
        if (appExtra != null) {
            appExtra.getPackageName();
        }
        CustomVibration vibration;

        if (appExtra != null) {
            if (NotificationService.getInstance() != null) {
                UserPreferences preferences = UserPreferences.getInstance(receiver.service.getApplicationContext());
                // A null result leaves the extra's own status bar notification in place, and the
                // post below still goes ahead.
                Application holder = NotificationService.getInstance().takeApplication(appExtra.getNotificationFlags(), preferences.isNewFirmware());
                if (holder != null) {
                    appExtra.setStatusBarNotification(holder.getStatusBarNotification());
                }
            }
            // Reached with or without a NotificationService instance; allowSameTask is false when
            // its extra is missing.
            receiver.service.postNotification(appExtra, allowSameTask);
        }
        else if ((vibration = (CustomVibration) intent.getSerializableExtra("customVibration")) != null && !vibration.isEmpty()) {

            Application application = vibration.toApplication(false);
            receiver.service.sendNotification(application);
        }
    }
}
