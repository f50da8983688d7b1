/*
 * Handles the update dialog's cancel button: it keeps the dialog runnable it belongs to, and a tap
 * does nothing beyond closing the dialog.
 */
package com.mc.notify.ui;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final UpdateDialogRunnable dialogRunnable;

    CancelListener(UpdateDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
