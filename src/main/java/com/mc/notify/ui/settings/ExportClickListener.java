/*
 * Starts a backup export when its view is clicked. It builds a progress dialog with the activity's
 * notice texts and runs a BackupRunnable on a new thread, so the request does not block the UI
 * thread.
 */
package com.mc.notify.ui.settings;

import android.app.ProgressDialog;
import android.view.View;

import com.mc.notify.R;

import app.strings5.ViewDialogs;

public class ExportClickListener implements View.OnClickListener {
    public final SettingsActivity settingsActivity;

    public ExportClickListener(final SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View v) {

        final ProgressDialog dialog = ViewDialogs.getInstance().createProgressDialog(this.settingsActivity, settingsActivity.getString(R.string.notice_alert_title), settingsActivity.getString(R.string.settings_exporting_alert));

        // The dialog is carried along the chain so the share or error step can dismiss it later.
        new Thread(new BackupRunnable(this, dialog)).start();
    }
}
