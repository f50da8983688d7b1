/*
 * Schedules an EmptyCallbackRunnable on the main thread through AppUtils with the service's
 * application context; the posted task itself does nothing.
 */
package com.mc.notify.bluetooth;

import app.util2.AppUtils;

public class RegisterCallbackRunnable implements Runnable {
    public final ActionReceiver receiver;

    public RegisterCallbackRunnable(ActionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        AppUtils.runOnMainThread(receiver.service.getApplicationContext(), new EmptyCallbackRunnable(this));
    }
}
