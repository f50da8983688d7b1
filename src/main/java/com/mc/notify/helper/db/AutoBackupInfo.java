package com.mc.notify.helper.db;

/**
 * Contents of backupInfo.dat (Gson): when the automatic backup last ran, in epoch milliseconds.
 */
public class AutoBackupInfo {
    public long lastExecuted;

    public void setLastExecuted(long lastExecuted) {
        this.lastExecuted = lastExecuted;
    }
}
