package app.tables8;

import com.mc.notify.model.Application;

import java.util.List;

import app.action.Action;

/**
 * One queued notification for the band: its application, the actions that post and vibrate it,
 * its timing and its retry state. An interrupting task is not dropped as a repeat of the task
 * before it.
 */
public class NotificationData {
    private final Application application;
    private final List<Action> actions;
    private final boolean interrupting;
    private final long createdTime = System.currentTimeMillis();
    private long startTime;
    private int priority;
    private int attempts;
    private int queuedCount;
    private boolean prepared;
    private boolean cancelled;
    private boolean retryFlag;

    public NotificationData(Application application, List<Action> actions, boolean interrupting) {
        this.application = application;
        this.actions = actions;
        this.interrupting = interrupting;
    }

    public Application getApplication() {
        return application;
    }

    public List<Action> getActions() {
        return actions;
    }

    /**
     * Tasks from the same source are compared by this key: the application's package name.
     */
    public String getSourceKey() {
        return application == null ? "" : application.getPackageName();
    }

    public boolean isInterrupting() {
        return interrupting;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void markQueued() {
        startTime = System.currentTimeMillis();
        queuedCount++;
    }

    /**
     * A task queued again (a repeat or a resend) is a duplicate for the statistics.
     */
    public boolean isDuplicate() {
        return queuedCount > 1;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isSchedulable() {
        return application != null && !cancelled;
    }

    /**
     * The task to send again after a failure or a reconnection is the task itself.
     */
    public boolean hasFollowUp() {
        return !cancelled;
    }

    public NotificationData getFollowUp() {
        return this;
    }

    /**
     * Armed again for a repeat: the attempts start over.
     */
    public void arm() {
        attempts = 0;
    }

    /**
     * Rewound before a resend, so its actions are prepared again.
     */
    public void rewind() {
        prepared = false;
        cancelled = false;
    }

    public void setRetryFlag(boolean retryFlag) {
        this.retryFlag = retryFlag;
    }

    /**
     * Completed when its last run wrote every action without a failure.
     */
    public boolean isCompleted() {
        return !retryFlag;
    }

    public void incrementAttempts() {
        attempts++;
    }

    /**
     * The application's pending count is the number of repeats allowed.
     */
    public boolean isExhausted() {
        return attempts > application.getPendingCount();
    }

    /**
     * Seconds until the task is repeated: the application's snooze interval.
     */
    public int getDelaySeconds() {
        return application.getSnoozeMinutes() * 60;
    }
}
