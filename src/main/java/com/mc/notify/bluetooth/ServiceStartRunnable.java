/*
 * Runs a state check through ByteTables and, when the result equals the expected table entry,
 * pushes the next profile, refreshes the notification and sends a fixed action broadcast. On a
 * mismatch it shows the check-failed message as a long toast on the main thread and in the
 * notification. It then returns before any profile change.
 */
package com.mc.notify.bluetooth;

import android.os.Handler;
import android.os.Looper;

import app.codec2.AppConstants;
import app.profile.ProfileHelper;
import app.util2.AppUtils;
import app.util2.ByteTables;

public class ServiceStartRunnable implements Runnable {
    public final ActionReceiver receiver;

    public ServiceStartRunnable(ActionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {

        ByteTables messageHandler = ByteTables.getInstance();
        int state = messageHandler.updateState(receiver.service.getApplicationContext(), false);
        if (ByteTables.stateTable[10] != state) {

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ShowErrorToastRunnable(this));

            receiver.service.refreshNotificationWith(AppConstants.checkFailedMessage);
            return;
        }

        // These three steps run in this order, and only after the check has passed.
        ProfileHelper.pushNextProfile(receiver.service);
        receiver.service.refreshNotification();

        AppUtils.sendAction(receiver.service.getApplicationContext(), "26e42805-5660-4f15-921d-f5283773c66e");
    }
}
