/*
 * Dispatches a text command from the intent: "auto" starts a backup with false, "auto0" resets the
 * last auto-backup time to zero, and anything else is handed to TimeValueSource to schedule
 * against the band connection. A missing extra becomes the empty string, which takes the
 * scheduling branch. Exceptions from scheduling are printed and swallowed, so run returns
 * normally.
 */
package com.mc.notify.bluetooth;

import android.content.Intent;

import app.text.TimeValueSource;
import app.reflect5.MiBandPrefs;
import app.tables8.BandConnection;

public class ProcessCommandRunnable implements Runnable {
    public final ActionReceiver receiver;
    public final Intent intent;

    public ProcessCommandRunnable(ActionReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {

        String commands = intent.getStringExtra("commands");
        if (commands == null) {
            commands = "";
        }

        if (commands.equals("auto")) {
            receiver.service.startBackup(false);
        }
        else if (commands.equals("auto0")) {
            MiBandPrefs.setLastAutoBackup(receiver.service.getApplicationContext(), 0L);
        }
        else {
            try {
                TimeValueSource service = TimeValueSource. getInstance();
                BandConnection pref = receiver.service.bandConnection;
                service.schedule(pref, commands);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
