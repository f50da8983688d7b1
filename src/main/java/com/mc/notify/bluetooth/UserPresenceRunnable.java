/*
 * Reads the userPresence boolean from the intent, false when the extra is missing, and passes it
 * straight to the service's startBackup.
 */
package com.mc.notify.bluetooth;

import android.content.Intent;

public class UserPresenceRunnable implements Runnable {
    public final ActionReceiver receiver;
    public final Intent intent;

    public UserPresenceRunnable(ActionReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {

        boolean active = intent.getBooleanExtra("userPresence", false);
        receiver.service.startBackup(active);
    }
}
