/*
 * Updates the notification factory's tinted bitmap from the application context, then refreshes
 * the service notification; the bitmap update always comes before the refresh.
 */
package com.mc.notify.bluetooth;

import app.notification.NotificationFactory;

public class ResetServiceRunnable implements Runnable {
    public final ActionReceiver receiver;

    public ResetServiceRunnable(ActionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {

        NotificationFactory.getInstance().updateTintBitmap(receiver.service.getApplicationContext());
        receiver.service.refreshNotification();
    }
}
