/*
 * Neutral-button handler of the update dialog. It calls MainActivity.showWhatsNew with the
 * activity, reached through the dialog runnable, the click listener and NewVersionRunnable.
 */
package com.mc.notify.ui;

import android.content.DialogInterface;

class ReadMoreListener implements DialogInterface.OnClickListener {
    final UpdateDialogRunnable dialogRunnable;

    ReadMoreListener(UpdateDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.showWhatsNew(dialogRunnable.clickListener.runnable.activity);
    }
}
