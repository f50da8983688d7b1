package actions;

/**
 * Holds a single-thread executor for the given time, so the task queued after it waits that long.
 */
public class SleepTask implements Runnable {
    public final long delayMs;

    public SleepTask(long delayMs) {
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException ignored) {
        }
    }
}
