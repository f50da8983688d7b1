/*
 * Wraps another task: runs it, then calls RefreshHelper.refresh with the service's application
 * context. If the wrapped task throws, the refresh does not run.
 */
package com.mc.notify.bluetooth;

import refresh.RefreshHelper;

public class RunAndRefreshRunnable implements Runnable {
    public final ActionReceiver receiver;
    public final Runnable task;

    public RunAndRefreshRunnable(ActionReceiver receiver, Runnable runnable) {
        this.receiver = receiver;
        task = runnable;
    }

    @Override
    public void run() {
        task.run();
        RefreshHelper.refresh(receiver.service.getApplicationContext());
    }
}
