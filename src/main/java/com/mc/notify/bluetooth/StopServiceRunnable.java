/*
 * Stops the service's band connection when run, doing nothing if the service has no connection at
 * that moment.
 */
package com.mc.notify.bluetooth;

public class StopServiceRunnable implements Runnable {
    public final ActionReceiver receiver;

    public StopServiceRunnable(ActionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {

        if (receiver.service.bandConnection != null) {
            receiver.service.bandConnection.stop();
        }
    }
}
