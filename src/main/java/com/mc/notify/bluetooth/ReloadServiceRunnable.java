/*
 * Asks the band connection to reload everything when run, and skips the call when the service
 * currently has no connection.
 */
package com.mc.notify.bluetooth;

public class ReloadServiceRunnable implements Runnable {
    public final ActionReceiver receiver;

    public ReloadServiceRunnable(ActionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {

        if (receiver.service.bandConnection != null) {
            receiver.service.bandConnection.reloadAll();
        }
    }
}
