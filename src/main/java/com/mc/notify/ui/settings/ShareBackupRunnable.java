/*
 * Runs on the UI thread after a backup reply. If the settings activity is still alive, it
 * dismisses the progress dialog and opens a share chooser for the cached backup file. When the
 * file is missing or unreadable, it shows an attachment error toast instead.
 */
package com.mc.notify.ui.settings;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.mc.notify.GenericFileProvider;
import com.mc.notify.R;

import java.io.File;

public class ShareBackupRunnable implements Runnable {
    public final BackupTaskCallback callback;
    public final File file;

    public ShareBackupRunnable(BackupTaskCallback callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void run() {
        // Skips all work once the activity is finishing or destroyed, so nothing is shown on a
        // closed screen.
        if (!this.callback.backupRunnable.exportListener.settingsActivity.isDestroyed() && !callback.backupRunnable.exportListener.settingsActivity.isFinishing()) {
            if (this.callback.backupRunnable.dialog.isShowing()) {
                this.callback.backupRunnable.dialog.dismiss();
            }

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("application/octet-stream");
            // The file name doubles as the share subject.
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, file.getName());

            if (file.exists() && file.canRead()) {
                Uri uri = GenericFileProvider.getFileUri(
                        this.callback.backupRunnable.exportListener.settingsActivity.getApplicationContext(),
                        file);

                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The Uri comes from GenericFileProvider and is also set as ClipData, which lets
                // the read grant flag apply to the receiving app.
                sendIntent.setClipData(ClipData.newRawUri(file.getName(), uri));
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser title includes the short app name.
                Intent chooserIntent = Intent.createChooser(sendIntent, "Share your " + this.callback.backupRunnable.exportListener.settingsActivity.getString(R.string.app_name_short) + " backup file on DropBox, Google Drive, GMail, ...");
                this.callback.backupRunnable.exportListener.settingsActivity.startActivity(chooserIntent);
            } else {
                Toast.makeText(
                        this.callback.backupRunnable.exportListener.settingsActivity.getApplicationContext(),
                        "Attachment Error",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
