/*
 * Requests a snackbar with the given text and duration. It checks the activity's current
 * snackbarQueue to decide how to show it.
 */
package com.mc.notify.ui;

class SnackbarRunnable implements Runnable {
    final String text;
    final int duration;
    final MainActivity activity;

    SnackbarRunnable(MainActivity activity, String text, int duration) {
        this.activity = activity;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        SnackbarShower snackbarShower = new SnackbarShower(this);
        // An undismissed queue with a different duration is dismissed, and the new SnackbarShower
        // is handed to it. One with the same duration goes to showQueuedSnackbar. With no queue,
        // or a dismissed one, the snackbar is shown at once.
        if (activity.snackbarQueue != null && !activity.snackbarQueue.isDismissed() && !activity.snackbarQueue.hasDuration(duration)) {
            activity.snackbarQueue.dismiss(snackbarShower);
        }
        else if(activity.snackbarQueue != null && !activity.snackbarQueue.isDismissed()){
            activity.showQueuedSnackbar(text, duration);
        }
        else {
            snackbarShower.run();
        }
    }
}
