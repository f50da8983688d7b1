/*
 * Reads the "message" string extra from the stored intent and shows it in the service notification
 * through refreshNotificationWith; a missing extra is passed on as null.
 */
package com.mc.notify.bluetooth;

import android.content.Intent;

public class ShowMessageRunnable implements Runnable {
    public final ActionReceiver receiver;
    public final Intent intent;

    public ShowMessageRunnable(ActionReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {

        String message = intent.getStringExtra("message");
        receiver.service.refreshNotificationWith(message);
    }
}
