/*
 * Builds a snackbar on MainActivity's rootView with a hide action, wraps it in a new SnackbarQueue
 * stored on the activity, and shows it.
 */
package com.mc.notify.ui;

import com.google.android.material.snackbar.Snackbar;
import com.mc.notify.R;

import widgets.SnackbarQueue;

class SnackbarShower implements Runnable {
    private final SnackbarRunnable runnable;

    SnackbarShower(SnackbarRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Returns without showing anything if rootView is not found, since Snackbar.make needs a
        // view to attach to.
        if(runnable.activity.findViewById(R.id.rootView)==null) return;
        Snackbar snackbar = Snackbar.make(runnable.activity.findViewById(R.id.rootView), runnable.text, runnable.duration);
        snackbar.setAction(R.string.hide, new SnackbarHideListener(this, snackbar));
        // Replacing snackbarQueue means later SnackbarRunnable checks compare against this
        // snackbar.
        runnable.activity.snackbarQueue = new SnackbarQueue(snackbar);
        runnable.activity.snackbarQueue.show();
    }
}
