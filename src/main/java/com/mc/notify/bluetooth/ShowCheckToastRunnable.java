/*
 * Shows the check-failed message as a long toast using the application context of the parent's
 * service; CheckAndStartRunnable posts it to the main looper.
 */
package com.mc.notify.bluetooth;

import android.widget.Toast;

import app.codec2.AppConstants;

public class ShowCheckToastRunnable implements Runnable {

    public final CheckAndStartRunnable parent;

    public ShowCheckToastRunnable(CheckAndStartRunnable checkAndStartRunnable) {
        parent = checkAndStartRunnable;
    }

    @Override
    public void run() {

        Toast toast = Toast.makeText(parent.receiver.service.getApplicationContext(), AppConstants.checkFailedMessage, Toast.LENGTH_LONG);
        toast.show();
    }
}
