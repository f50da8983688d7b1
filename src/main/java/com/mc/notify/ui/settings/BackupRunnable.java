/*
 * Runs on a worker thread started by the export click. It sends a backup request through
 * CommandReceiver and hands the reply to a BackupTaskCallback, which keeps a reference back to
 * this runnable to reach the activity and the progress dialog.
 */
package com.mc.notify.ui.settings;

import android.app.ProgressDialog;
import android.os.Bundle;

import app.crypto.CommandReceiver;

public class BackupRunnable implements Runnable {
    public final ExportClickListener exportListener;
    public final ProgressDialog dialog;

    public BackupRunnable(ExportClickListener exportClickListener, ProgressDialog dialog) {
        this.exportListener = exportClickListener;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 2);
        // The application context is used rather than the activity, and the bundle's mode value
        // and the timeout are passed through unchanged.
        CommandReceiver.sendRequestWithTimeout(this.exportListener.settingsActivity.getApplicationContext(), "7ab30fc9-8c51-4ce1-9067-d2bd30192053", bundle, new BackupTaskCallback(this), 1800000);
    }
}
