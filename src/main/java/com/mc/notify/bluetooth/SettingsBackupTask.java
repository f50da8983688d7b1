/*
 * Serializes the current UserPreferences to JSON with createLocalGson, encodes it with Crypto and
 * writes it to the "settingsv2.bak" backup file. It then sends a request in mode 3, and a
 * DriveConnectionCallback carries on with the sync once the request completes.
 */
package com.mc.notify.bluetooth;

import android.os.Bundle;

import com.mc.notify.model.UserPreferences;

import app.codec2.Crypto;

import java.io.OutputStream;

import app.storage.BackupHelper;
import app.storage.StorageFile;

import app.crypto.CommandReceiver;

class SettingsBackupTask implements Runnable {
    final BaseService service;
    final boolean sync;

    public SettingsBackupTask(BaseService service, boolean sync) {
        this.service = service;
        this.sync = sync;
    }

    @Override
    public void run() {

        UserPreferences instance = UserPreferences.getInstance(service.getApplicationContext());

        // Any failure while writing the file is swallowed, so the request below is still sent.
        try {
            Crypto crypto = new Crypto();
            StorageFile dstFile = BackupHelper.reloadBackupFile(service.getApplicationContext(), "settingsv2.bak");
            String json = UserPreferences.createLocalGson().toJson(instance);
            try (OutputStream out = service.getContentResolver().openOutputStream(dstFile.getUri())) {
                String encoded = crypto.encode(new String(json.getBytes()));
                // A null or empty encoding leaves the file with nothing written to it.
                if (encoded != null && !encoded.equals("")) {
                    out.write(encoded.getBytes());
                }
            }
        } catch (Exception e) {
            // ignoring
        }

        Bundle args = new Bundle();
        args.putInt("mode", 3);

        // The timeout is 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes.
        CommandReceiver.sendRequestWithTimeout(service.getApplicationContext(), "7ab30fc9-8c51-4ce1-9067-d2bd30192053", args, new DriveConnectionCallback(this, instance), 30 * 60 * 1000);
    }
}
