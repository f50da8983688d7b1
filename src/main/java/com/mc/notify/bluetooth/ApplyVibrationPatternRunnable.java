/*
 * Passes a stored vibration pattern string to the receiver's service when run; the pattern is
 * captured at construction and forwarded unchanged.
 */
package com.mc.notify.bluetooth;

public class ApplyVibrationPatternRunnable implements Runnable {

    public final ActionReceiver receiver;
    public final String pattern;

    public ApplyVibrationPatternRunnable(ActionReceiver receiver, String pattern) {
        this.receiver = receiver;
        this.pattern = pattern;
    }

    @Override
    public void run() {
        receiver.service.applyVibrationPattern(pattern);
    }
}
