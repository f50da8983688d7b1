/*
 * Shows a long toast, from the callback's service context, that asks the user to log in to Google
 * Drive or turn off auto backup.
 */
package com.mc.notify.bluetooth;

import android.widget.Toast;

class ShowLoginToastTask implements Runnable {
    private final DriveConnectionCallback callback;

    public ShowLoginToastTask(DriveConnectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.task.service.getApplicationContext(), "Please login to Google Drive or disable auto backup", Toast.LENGTH_LONG).show();
    }
}
