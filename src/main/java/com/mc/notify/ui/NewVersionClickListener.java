/*
 * Click handler for the new-version banner. It posts a new UpdateDialogRunnable to the UI thread,
 * where the update dialog is built and shown.
 */
package com.mc.notify.ui;

import android.view.View;

class NewVersionClickListener implements View.OnClickListener {
    final NewVersionRunnable runnable;

    NewVersionClickListener(NewVersionRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        runnable.activity.runOnUiThread(new UpdateDialogRunnable(this));
    }
}
