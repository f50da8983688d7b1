/*
 * Runs one queued message on the main thread and picks how to show it. If a snackbar is showing
 * and hasDuration(duration) is false, it is dismissed and SnackbarShowRunnable builds a new one
 * afterwards. If it is showing and the check is true, its text is replaced through displayMessage.
 * With no snackbar, or one already dismissed, a new one is built at once.
 */
package com.mc.notify.ui;

public class PendingMessage implements Runnable{
    public final FragmentWrapperActivity activity;
    public final String message;
    public final int duration;

    public PendingMessage(FragmentWrapperActivity activity, String message, int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        Runnable showRunnable = new SnackbarShowRunnable(this);
        if (FragmentWrapperActivity.getSnackbarHelper(activity) != null
                && !FragmentWrapperActivity.getSnackbarHelper(activity).isDismissed()
                && !FragmentWrapperActivity.getSnackbarHelper(activity).hasDuration(duration)) {
            FragmentWrapperActivity.getSnackbarHelper(activity).dismiss(showRunnable);
        } else if (FragmentWrapperActivity.getSnackbarHelper(activity) != null
                && !FragmentWrapperActivity.getSnackbarHelper(activity).isDismissed()) {
            // Reuse the snackbar that is showing
            FragmentWrapperActivity.forwardMessage(activity, message, duration);
        } else {
            showRunnable.run();
        }
    }
}
