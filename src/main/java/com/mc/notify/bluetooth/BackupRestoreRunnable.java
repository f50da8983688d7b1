/*
 * Turns on icon display in user preferences, then runs one of two backup paths. The drive backup
 * manager syncs only when a writable file named backupAuto.nak is found; otherwise the service
 * starts its own backup thread.
 */
package com.mc.notify.bluetooth;

import com.mc.notify.model.UserPreferences;

import app.storage.BackupHelper;
import app.storage.StorageFile;

import actions.DriveBackup;

public class BackupRestoreRunnable implements Runnable {
    public final ActionReceiver receiver;

    public BackupRestoreRunnable(ActionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        UserPreferences preferences = UserPreferences.getInstance(receiver.service.getApplicationContext());
        preferences.setShowIcons(true);
        StorageFile file = BackupHelper.findBackupFile (receiver.service.getApplicationContext(), "backupAuto.nak", true);

        // A null result and a read-only file both take the else branch, which starts the service
        // thread with both flags true.
        if (file != null && file.isWritable()) {
            DriveBackup manager = DriveBackup.getInstance();
            manager.syncBackup(receiver.service.getApplicationContext(), false);
        }
        else {
            receiver.service.startBackupThread(true, true);
        }
    }
}
