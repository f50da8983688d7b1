/*
 * Shows the check-failed message as a long toast using the application context of the parent's
 * service; ServiceStartRunnable posts it to the main looper.
 */
package com.mc.notify.bluetooth;

import android.widget.Toast;

import app.codec2.AppConstants;

public class ShowErrorToastRunnable implements Runnable {

    public final ServiceStartRunnable parent;

    public ShowErrorToastRunnable(ServiceStartRunnable serviceStartRunnable) {
        parent = serviceStartRunnable;
    }

    @Override
    public void run() {

        Toast toast = Toast.makeText(parent.receiver.service.getApplicationContext(), AppConstants.checkFailedMessage, Toast.LENGTH_LONG);
        toast.show();
    }
}
