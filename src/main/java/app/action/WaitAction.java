/*
 * start blocks the calling thread for up to duration milliseconds, and cancel releases that wait
 * early.
 */
package app.action;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WaitAction implements Action {
    public long duration;
    /**
     * Transient, so it is not serialized. It stays null until start, so a cancel before start does
     * nothing and does not shorten the later wait.
     */
    public transient CountDownLatch latch = null;

    public WaitAction(long duration) {
        this.duration = duration;
    }

    public void await() {
        latch = new CountDownLatch(1);
        try {
            latch.await(duration, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void cancel() {
        if (latch != null && latch.getCount() > 0) {
            try {
                latch.countDown();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void start(Context context) {
        await();
    }

    @Override
    public String toString() {
        return "WaitAction - duration = " + duration;
    }
}
