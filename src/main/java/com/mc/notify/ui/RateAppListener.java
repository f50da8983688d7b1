/*
 * Handles the update dialog's store-update button. It asks AppUtils.openPlayStore to open the
 * listing for the fixed id com.mc.notify, not for getPackageName().
 */
package com.mc.notify.ui;

import android.content.DialogInterface;

import app.util.AppUtils;

class RateAppListener implements DialogInterface.OnClickListener {
    final UpdateDialogRunnable dialogRunnable;

    RateAppListener(UpdateDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.openPlayStore(dialogRunnable.clickListener.runnable.activity, "com.mc.notify");
    }
}
