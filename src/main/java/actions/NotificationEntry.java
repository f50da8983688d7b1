package actions;

import android.service.notification.StatusBarNotification;

/**
 * The latest posted notification of one package with its texts, the pending notify task and the
 * post time of the last notification sent for it. An entry is done once the notification it
 * holds has been sent.
 */
public class NotificationEntry {
    public final StatusBarNotification notification;
    public String title;
    public String text;
    public String subText;
    public long when;
    public long sentWhen;
    public boolean hasTicker;
    public OnceRunnable task;

    public NotificationEntry(StatusBarNotification notification, String title, String text, String subText, long when, NotificationEntry previous) {
        this.notification = notification;
        setTexts(title, text, subText);
        this.when = when;
        // The time of the last sent notification carries over, so older ones stay skipped
        if (previous != null) {
            this.sentWhen = previous.sentWhen;
        }
    }

    public StatusBarNotification getNotification() {
        return notification;
    }

    public void setTexts(String title, String text, String subText) {
        this.title = title;
        this.text = text;
        this.subText = subText;
    }

    public boolean isDone() {
        return sentWhen != 0 && sentWhen >= when;
    }

    public OnceRunnable getTask() {
        return task;
    }

    public void setTask(OnceRunnable task) {
        this.task = task;
    }

    public void setHasTicker(boolean hasTicker) {
        this.hasTicker = hasTicker;
    }

    public long getWhen() {
        return when;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public long getSentWhen() {
        return sentWhen;
    }

    public void setSentWhen(long sentWhen) {
        this.sentWhen = sentWhen;
    }
}
