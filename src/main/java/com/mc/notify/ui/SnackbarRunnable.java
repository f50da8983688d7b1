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
        if (MainActivity.getSnackbarQueue(activity) != null && !MainActivity.getSnackbarQueue(activity).isBusy() && !MainActivity.getSnackbarQueue(activity).isDuplicate(duration)) {
            MainActivity.getSnackbarQueue(activity).enqueue(snackbarShower);
        }
        else if(MainActivity.getSnackbarQueue(activity) != null && !MainActivity.getSnackbarQueue(activity).isBusy()){
            MainActivity.showStatusMessageStatic(activity, text, duration);
        }
        else {
            snackbarShower.run();
        }
    }
}
