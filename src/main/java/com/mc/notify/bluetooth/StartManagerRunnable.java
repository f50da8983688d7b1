/*
 * Starts the service's band connection when run, expecting the service to already hold one.
 */
package com.mc.notify.bluetooth;

public class StartManagerRunnable implements Runnable {
    public final ActionReceiver receiver;

    public StartManagerRunnable(ActionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.service.bandConnection.start();
    }
}
