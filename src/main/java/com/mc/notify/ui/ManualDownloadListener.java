/*
 * Handles the update dialog's manual-download button. It opens manualUrl with ACTION_VIEW,
 * reaching it through the dialog runnable, its click listener and the NewVersionRunnable.
 */
package com.mc.notify.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ManualDownloadListener implements DialogInterface.OnClickListener {
    final UpdateDialogRunnable dialogRunnable;

    ManualDownloadListener(UpdateDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri address = dialogRunnable.clickListener.runnable.manualUrl.isEmpty() ? Uri.parse(dialogRunnable.clickListener.runnable.manualUrl) : Uri.parse(dialogRunnable.clickListener.runnable.manualUrl);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, address);
        // Started from the MainActivity held by NewVersionRunnable. UpdateDialogRunnable adds this
        // button only when manualUrl is non-empty.
        dialogRunnable.clickListener.runnable.activity.startActivity(sendIntent);
    }
}
