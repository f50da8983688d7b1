package app.tables8;

import android.app.PendingIntent;
import android.content.Context;

import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.bluetooth.action.WritePhoneVibrateAction;
import com.mc.notify.model.Application;
import com.mc.notify.model.Reminder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.crypto.CommandReceiver;
import app.util2.AppUtils;

/**
 * The service's link to the band. The band mirrors the phone notifications and vibrations this
 * app posts, so the link is the phone's Bluetooth adapter (ConnectionManager) plus the queue of
 * notifications that TaskWorker posts one after another. State: 0 disconnected, 1 connected, 2
 * connecting.
 */
public class BandConnection {
    public final Context context;
    public final TaskWorker taskWorker;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public CommandReceiver commandReceiver;
    public CountDownLatch discoveryLatch;
    public int state;
    public boolean fromAlarm;
    public long alarmTime;
    public long airplaneModeTime;
    public long lastRun;
    public long wakeUpStartTime;
    public long lastCheckTime;

    public BandConnection(BaseService service) {
        context = service.getApplicationContext();
        taskWorker = new TaskWorker(this);
        new Thread(taskWorker).start();
        state = ConnectionManager.getInstance().isConnected() ? 1 : 0;
    }

    public Context getContext() {
        return context;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return state;
    }

    public boolean isConnected() {
        return state == 1;
    }

    /**
     * Turns the adapter on; the band counts as connected once it is on.
     */
    public void connect() {
        state = 2;
        ConnectionManager.getInstance().connect();
        state = ConnectionManager.getInstance().isConnected() ? 1 : 0;
    }

    public void disconnect() {
        state = 0;
        taskWorker.clearQueue();
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public void sync() {
        connect();
    }

    public void dropConnection() {
        disconnect();
    }

    public void send(NotificationData data) {
        taskWorker.enqueue(data, data.getPriority() > 0);
    }

    /**
     * Sends the last notification again (the reminder alarm of TaskWorker ends here).
     */
    public void reloadAll() {
        taskWorker.repeatLastTask();
    }

    public void start() {
        taskWorker.repeatLastTask();
    }

    public void stop() {
        taskWorker.clearQueue();
    }

    public void clearNotifications() {
        taskWorker.clearQueue();
    }

    public void prepareNotifications() {
        taskWorker.cancelIncomingCall();
    }

    public void postApplication(Application application, boolean force, boolean last) {
        taskWorker.interruptForApplication(application, force, last);
    }

    /**
     * The user has unlocked the phone and seen the notification: its reminder is not repeated.
     */
    public void onUserPresent() {
        taskWorker.cancelRecurringAlarm();
    }

    public void stopReminder(Reminder reminder, boolean force, boolean last) {
        taskWorker.interruptForApplication(reminder, force, last);
    }

    public void scheduleReminder(Reminder reminder, boolean stopAlertOnSwipe, PendingIntent pendingIntent, boolean firedToday) {
        if (reminder.isDisabled()) {
            return;
        }
        long time = reminder.computeNextTimeNow(firedToday);
        if (time > 0) {
            AppUtils.scheduleExactAlarm(context, time, pendingIntent);
        }
    }

    public void pulse(int delay, int duration) {
        WritePhoneVibrateAction.create(delay, new int[]{duration}).start(context);
    }

    /**
     * Vibrates the pattern once and waits while it plays, so a caller looping until its task is
     * cancelled repeats the pattern.
     */
    public void vibrate(int[] pattern, Future task) {
        if (task != null && task.isCancelled()) {
            return;
        }
        lastRun = System.currentTimeMillis();
        WritePhoneVibrateAction action = WritePhoneVibrateAction.create(0, pattern);
        action.start(context);
        long duration = 0;
        for (long value : action.pattern) {
            duration += value;
        }
        try {
            Thread.sleep(Math.max(duration, 200));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A progress bar on the band display; the phone notifications carry none, so nothing is sent.
     */
    public void setProgress(int progress, int max) {
    }
}
