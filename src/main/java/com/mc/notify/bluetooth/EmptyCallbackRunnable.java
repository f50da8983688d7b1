/*
 * A no-op task that keeps a reference to the RegisterCallbackRunnable that created it; running it
 * does nothing.
 */
package com.mc.notify.bluetooth;

public class EmptyCallbackRunnable implements Runnable {

    public final RegisterCallbackRunnable parent;

    public EmptyCallbackRunnable(RegisterCallbackRunnable actionReceiver) {
        parent = actionReceiver;
    }

    @Override
    public void run() {

    }
}
