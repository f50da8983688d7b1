package actions;

/**
 * Runs its task at most once; once marked done (by a run or by setDone) later runs do nothing.
 */
public class OnceRunnable implements Runnable {

    public final Runnable task;
    public volatile boolean done;

    public OnceRunnable(Runnable task) {
        this.task = task;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
        }
        task.run();
    }
}
