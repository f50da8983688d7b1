/*
 * Handles the reply to a backup request. It takes backup.nak from the activity's cache directory
 * and copies it to the backup folder when one exists. It then posts either a share step or an
 * error step to the UI thread.
 */
package com.mc.notify.ui.settings;

import android.os.Bundle;

import java.io.File;

import app.crypto.CommandReceiver;
import app.storage.BackupHelper;
import app.util2.IoUtils;

public class BackupTaskCallback extends CommandReceiver.ResultCallback {

    public final BackupRunnable backupRunnable;

    public BackupTaskCallback(final BackupRunnable backupRunnable) {
        this.backupRunnable = backupRunnable;
    }

    @Override
    public void onResult(Bundle result) {
        try {
            File file = BackupHelper.childFile(this.backupRunnable.exportListener.settingsActivity.getCacheDir(), "backup.nak");

            // A failed copy to the backup folder is only printed, so sharing of the cached file
            // still goes ahead.
            if (BackupHelper.hasBackupFolder(this.backupRunnable.exportListener.settingsActivity.getApplicationContext())) {
                try {
                    IoUtils.copyFileToUri(
                            this.backupRunnable.exportListener.settingsActivity.getApplicationContext(),
                            file,
                            BackupHelper.findBackupFile(this.backupRunnable.exportListener.settingsActivity.getApplicationContext(), "backup.nak", false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The share and error steps dismiss the dialog and start UI work, so both are posted
            // with runOnUiThread rather than run directly in this callback.
            this.backupRunnable.exportListener.settingsActivity.runOnUiThread(new ShareBackupRunnable(this, file));

        } catch (Exception ex) {
            // Any exception from locating the cached file, or from the posting above, ends up
            // here.
            this.backupRunnable.exportListener.settingsActivity.runOnUiThread(new ShowBackupErrorRunnable(this, ex));
        }
    }
}
