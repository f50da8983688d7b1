/*
 * Runs on the UI thread when handling a backup reply throws. If the settings activity is still
 * open, it dismisses the progress dialog and passes the exception message to
 * AppUtils.sendErrorEmail.
 */
package com.mc.notify.ui.settings;

import app.util2.AppUtils;


public class ShowBackupErrorRunnable implements Runnable {
    public final Exception exception;
    public final BackupTaskCallback callback;

    public ShowBackupErrorRunnable(final BackupTaskCallback callback, final Exception exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        if (!this.callback.backupRunnable.exportListener.settingsActivity.isDestroyed() && !this.callback.backupRunnable.exportListener.settingsActivity.isFinishing()) {
            if (this.callback.backupRunnable.dialog.isShowing()) {
                this.callback.backupRunnable.dialog.dismiss();
            }
            // getMessage returns null for exceptions created without a message, and that null is
            // passed on as is.
            AppUtils.sendErrorEmail(
                    this.callback.backupRunnable.exportListener.settingsActivity.getApplicationContext(),
                    this.exception.getMessage());
        }
    }
}
