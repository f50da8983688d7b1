/*
 * Builds a new Snackbar on the activity's rootView with the pending message and duration, adds a
 * hide action and shows it. Without a rootView it does nothing.
 */
package com.mc.notify.ui;

import com.google.android.material.snackbar.Snackbar;
import com.mc.notify.R;

import widgets.SnackbarQueue;

public class SnackbarShowRunnable implements Runnable {
    public final PendingMessage pending;

    public SnackbarShowRunnable(PendingMessage pending) {
        this.pending = pending;
    }

    @Override
    public void run() {
        if(pending.activity.findViewById(R.id.rootView) == null) {
            return;
        }
        Snackbar bar = Snackbar.make(pending.activity.findViewById(R.id.rootView), pending.message, pending.duration);
        bar.setAction(R.string.hide, new SnackbarDismissListener(this, bar));
        // The new SnackbarQueue replaces the activity's helper, so later messages reuse or dismiss
        // this snackbar.
        FragmentWrapperActivity.setSnackbarHelper(pending.activity, new SnackbarQueue(bar));
        FragmentWrapperActivity.getSnackbarHelper(pending.activity).show();
    }
}
