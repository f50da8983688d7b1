/*
 * Handles the result of the request that SettingsBackupTask sends. It stores the current time as
 * the last auto-backup, broadcasts an action and asks the service to schedule the next backup.
 * Only when isShowIcons is set does it go on to the upload step. There, if isAutoDeleteOld is also
 * set and Wi-Fi is not connected, it stops. Otherwise it either posts a login toast to the main
 * Looper or calls DriveBackup.syncBackup with the task's sync flag.
 */
package com.mc.notify.bluetooth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mc.notify.model.UserPreferences;

import actions.DriveBackup;

import app.crypto.CommandReceiver;

import app.reflect5.MiBandPrefs;

import app.util2.AppUtils;

class DriveConnectionCallback extends CommandReceiver.ResultCallback {
    final SettingsBackupTask task;
    final UserPreferences preferences;

    public DriveConnectionCallback(SettingsBackupTask settingsBackupTask, UserPreferences preferences) {
        this.task = settingsBackupTask;
        this.preferences = preferences;
    }

    @Override
    public void onResult(Bundle resultData) {

        // The timestamp, broadcast and rescheduling run before the preference checks, so they
        // happen even when the upload is skipped.
        MiBandPrefs.setLastAutoBackup(task.service.getApplicationContext(), System.currentTimeMillis());
        AppUtils.sendAction(task.service.getApplicationContext(), "3d836646-14ce-4ce9-8e09-686f29b997f7");
        task.service.scheduleAutoBackup();

        if (preferences.isShowIcons()) {
            // with this option set, skip the upload while Wi-Fi is not connected
            if (preferences.isAutoDeleteOld()) {
                try {
                    ConnectivityManager connManager = (ConnectivityManager) task.service.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // This return ends only the upload path; any error while checking the network
                    // is caught and printed, and the upload goes ahead.
                    if (!mWifi.isConnected()) return;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (!DriveBackup.getInstance().isSignedIn(task.service.getApplicationContext())) {
                // The toast is posted to the main Looper rather than shown here, and an exception
                // from posting is dropped.
                try {
                    (new Handler(Looper.getMainLooper())).post(
                            new ShowLoginToastTask(this));
                } catch (Exception e) {
                }
            } else
                DriveBackup.getInstance().syncBackup(task.service.getApplicationContext(), task.sync);
        }
    }
}
