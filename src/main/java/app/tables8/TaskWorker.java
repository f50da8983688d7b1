/*
 * Runs a consumer loop that takes NotificationData tasks from a blocking queue and executes each
 * task's waits, notification writes and vibrate writes in order. After each task it decides
 * whether to schedule a repeat through a reminder alarm. Producers call enqueue, which either
 * filters the task through canSend or, when interrupting, clears the queue and cancels the running
 * action. The loop shares several fields with the cancel, interrupt and retry methods: the
 * current, last, failed and pending tasks, currentAction and the volatile interrupted flag. The
 * loop checks that flag after each action and resets it after every iteration, and write
 * statistics go to a single-thread executor.
 */
package app.tables8;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;

import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.bluetooth.action.WriteAction;
import com.mc.notify.bluetooth.action.WritePhoneNotificationAction;
import com.mc.notify.bluetooth.action.WritePhoneVibrateAction;
import com.mc.notify.model.Application;
import com.mc.notify.model.ApplicationCall;
import com.mc.notify.model.ApplicationCallIncoming;
import com.mc.notify.model.Reminder;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.receiver.RemindReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import actions.StatisticsManager;

import app.action.Action;
import app.action.WaitAction;
import app.config2.ByteTables2;
import app.text2.EncodedTables;
import app.util2.AppUtils;

public class TaskWorker implements Runnable {
    public Action currentAction;
    public String tag = getClass().getSimpleName();
    /**
     * Follow-up of the last schedulable task; the run loop arms it and resendPendingTask queues it
     * again.
     */
    public NotificationData pendingTask = null;
    /**
     * Follow-up to re-queue in retryFailedTask, set when a write failed or the band was
     * disconnected.
     */
    public NotificationData failedTask = null;
    /**
     * Last task that finished uninterrupted and schedulable; used for duplicate suppression,
     * interrupt decisions and repeatLastTask.
     */
    public NotificationData lastTask = null;
    public NotificationData currentTask = null;
    public Action lastAction = null;
    /**
     * While either call flag is set, preparation skips its 200 ms wait, and scheduling a repeat
     * requires pending calls on the app.
     */
    public boolean callRinging = false;
    public boolean callMissed = false;
    public BandConnection host;
    public LinkedBlockingQueue<NotificationData> taskQueue;
    /**
     * Set by cancel paths on other threads and checked by run after each action to abandon the
     * rest of the task.
     */
    public volatile boolean interrupted;
    public ExecutorService executor;

    public TaskWorker(BandConnection bandConnection) {
        host = bandConnection;
        taskQueue = new LinkedBlockingQueue<NotificationData>();
        interrupted = false;
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * With interrupt, the running action is cancelled unless the new task repeats the last task's
     * source within 1 s of its creation and that task was not cancelled; the call keys always
     * interrupt. The queue is cleared either way, so a same-source task 500 ms later still
     * replaces everything queued. Without interrupt, canSend may drop the task.
     */
    public void enqueue(NotificationData data, boolean interrupt) {
        if (interrupt) {
            if (lastTask == null || data.getSourceKey().equals("com.mc.miband.incomingCall") || data.getSourceKey().equals("com.mc.miband.missedCall")
                    || !lastTask.getSourceKey().equals(data.getSourceKey())
                    || (new Date().getTime() - lastTask.getCreatedTime() > 1 * 1000)
                    || lastTask.isCancelled()) {
                interrupted = true;
                if (currentAction != null)
                    currentAction.cancel ();
            }
            taskQueue.clear();
        } else if (!canSend(host.getContext(), data))
            return;

        try {
            data.markQueued(); // 标记通知数据已入队
            taskQueue.add(data); // 添加通知数据到队列
        } catch (Exception ignored) {
            taskQueue = new LinkedBlockingQueue<NotificationData>();
        }
    }

    /**
     * Returns false when a ringer-mode rule, the do-not-disturb threshold or a quiet-time window
     * applies. Each rejection posts a message at most once every 20 s, and all rules share
     * BaseService.lastEventTime for that limit.
     */
    public boolean canSend(Context context, NotificationData data) {
        UserPreferences prefs = UserPreferences.getInstance(context); // 获取用户偏好设置
        EncodedTables my = new EncodedTables();
        // A matching identity accepts every task before any preference is read.
        if(my.getIdentity(context)==EncodedTables.tableThree[94])
            return true ;
        if (prefs == null || data == null || data.getApplication() == null)
            return true;
        if (prefs.isVibrateLocked() && AppUtils.getRingerMode(context) == AudioManager.RINGER_MODE_NORMAL) {
            if (System.currentTimeMillis() - BaseService.lastEventTime > 1000 * 20) {
                AppUtils.sendTypedMessage(context, "Ignored task - Ring mode");
                BaseService.lastEventTime = System.currentTimeMillis();
            }
            return false;
        }
        if (prefs.isBandDisplayText() && AppUtils.getRingerMode(context) == AudioManager.RINGER_MODE_VIBRATE) {
            if (System.currentTimeMillis() - BaseService.lastEventTime > 1000 * 20) {
                AppUtils.sendTypedMessage(context, "Ignored task - Vibrate mode");
                BaseService.lastEventTime = System.currentTimeMillis();
            }
            return false;
        }
        if (prefs.isBandAlerts() && AppUtils.getRingerMode(context) == AudioManager.RINGER_MODE_SILENT) {
            if (System.currentTimeMillis() - BaseService.lastEventTime > 1000 * 20) {
                AppUtils.sendTypedMessage(context, "Ignored task - Silence mode");
                BaseService.lastEventTime = System.currentTimeMillis();
            }
            return false;
        }
        // A snooze count of 0 turns this check off. Otherwise an interruption filter at or above
        // that count rejects the task, unless the app ignores do-not-disturb.
        if (!data.getApplication().isIgnoreDndMode() && prefs.isShakeToDismiss() && prefs.getSnoozeCount() != 0 && AppUtils.getInterruptionFilter(context, 0) >= prefs.getSnoozeCount()) {
            if (System.currentTimeMillis() - BaseService.lastEventTime > 1000 * 20) {
                AppUtils.sendTypedMessage(context, "Ignored task - Do not disturb mode");
                BaseService.lastEventTime = System.currentTimeMillis();
            }
            return false;
        }

        long calendar = new Date().getTime(); // 获取当前时间
        if (!data.getApplication().isIgnoreUnlocked() && prefs.isDailyReminder() && prefs.isWeekendQuietAt(calendar)) {
            if (System.currentTimeMillis() - BaseService.lastEventTime > 1000 * 20) {
                AppUtils.sendTypedMessage(context, "Ignored task - Sleeping time weekend");
                BaseService.lastEventTime = System.currentTimeMillis();
            }
            return false;
        }

        // Order matters here: ignore-unlocked apps and a disabled band lock pass, and only the
        // general quiet period rejects.
        if (data.getApplication().isIgnoreUnlocked())
            return true;

        if (!prefs.isBandLock())
            return true;

        if (!prefs.isQuietAt(calendar))
            return true;

        if (System.currentTimeMillis() - BaseService.lastEventTime > 1000 * 20) {
            AppUtils.sendTypedMessage(context, "Ignored task - Sleeping time");
            BaseService.lastEventTime = System.currentTimeMillis();
        }

        return false;
    }

    /**
     * Acts only when the current task's app is an ApplicationCallIncoming: stops the running
     * action, cancels the alarm and forgets the current and last tasks.
     */
    public void cancelIncomingCall() {
        boolean incomingCall = currentTask!=null && currentTask.getApplication()!=null && (currentTask.getApplication() instanceof ApplicationCall ? currentTask.getApplication() instanceof ApplicationCallIncoming : false);
            if (incomingCall) {
                interrupted = true;
                if (currentAction != null)
                    currentAction.cancel();
                cancelRecurringAlarm();
                lastTask = null;
                currentTask = null;
            }
    }
    /**
     * Targets call tasks whose package name is not the incoming-call key, checking the current
     * task and, unless all is set, the last task. After clearing task state it drops the
     * connection only when callMissed is set.
     */
    public void cancelCallTask(boolean all) {

        boolean incomingCall = currentTask!=null && currentTask.getApplication()!=null && (currentTask.getApplication() instanceof ApplicationCall) && !currentTask.getApplication().getPackageName().equals("com.mc.miband.incomingCall");
       if (!all&&!incomingCall) {
           incomingCall = lastTask!=null && lastTask.getApplication()!=null && (lastTask.getApplication() instanceof ApplicationCall) && !lastTask.getApplication().getPackageName().equals("com.mc.miband.incomingCall");
       }
       if(incomingCall){
            interrupted = true;
            if (currentAction != null)
                currentAction.cancel ();
            cancelRecurringAlarm ();
            lastTask = null;
            currentTask = null;
            failedTask = null;
            if(!callMissed)
              return;
           host.dropConnection();
        }
    }
    /**
     * Unlike the interrupt paths, this leaves interrupted and the task fields unchanged, so the
     * loop moves past the cancelled action.
     */
    public void clearQueue() {
        taskQueue.clear(); // 清空任务队列
        if (currentAction != null)
            currentAction.cancel (); // 取消当前动作
    }

    /**
     * Every call builds the same broadcast with request code 0, so cancelRecurringAlarm cancels
     * the PendingIntent that scheduling used.
     */
    public PendingIntent createRemindIntent(Context context) {
        new StringBuilder().append("getRecurringRemind = ").append(AppUtils.getCallerStackTrace());
        Intent intent = AppUtils.newPackageIntent(context, RemindReceiver.class);
        intent.putExtra("type", 0); // 设置提醒类型
        intent.setAction("remind"); // 设置动作
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); // 创建广播接收器的 PendingIntent
    }

    /**
     * Marks the task prepared so run prepares it once. Without a call it waits 200 ms and calls
     * onTaskPrepared for non-incoming-call apps. During a call it waits 200 ms only for
     * custom-vibration apps.
     */
    public final void prepareTask(NotificationData taskData) {
        if (!callRinging&&!callMissed)
          new WaitAction (200).start (host.getContext ()); // 等待 200 毫秒

        taskData.setPrepared(true); // 设置任务已准备完成

        if (!callRinging&&!callMissed) {
            if(!(taskData.getApplication() instanceof ApplicationCallIncoming)) {
                UserPreferences config = UserPreferences.getInstance(host.getContext());
                onTaskPrepared(taskData); // 处理任务准备完成
            }
        } else {
            if (taskData.getApplication().isUseCustomVibration())
                new WaitAction(200).start(host.getContext()); // 等待 200 毫秒
            if(taskData.getApplication() instanceof ApplicationCallIncoming)
                return;
            UserPreferences config = UserPreferences.getInstance(host.getContext());
            if (config == null)
                return;
            config.isSupportedDevice();
        }
    }
    public final void releaseLock(PowerManager.WakeLock wl) {
        if (wl != null && wl.isHeld())
            wl.release(); // 释放锁
    }
    @Override
    public void run() {
        while (true) {
            try {
                // take blocks until a task arrives; a task taken while IntValueSource is not ready
                // is discarded, not re-queued.
                NotificationData task = taskQueue.take(); // 从队列中取出任务

                if (!IntValueSource.getInstance().isReady())
                    continue;
                UserPreferences config = UserPreferences.getInstance(host.getContext()); // 获取用户偏好设置
                String packageName = (task != null && task.getApplication() != null ? task.getApplication().getPackageName() : null);
                new ByteTables2().refreshFor(host.context,packageName);
                currentTask = task;

                // Mute mode 3 drops the task unless isIgnoreAndroidAuto is set on its app.
                if (!task.getApplication().isIgnoreAndroidAuto() && config.getMuteMode() == 3) {
                    releaseLock(null); // 释放锁
                    continue;
                }

                // Skip a repeat of the same source arriving within 400 ms of the last task
                if (lastTask != null && lastTask != task && !task.getSourceKey().equals("com.mc.miband.incomingCall") && !task.getSourceKey().equals("com.mc.miband.missedCall") && !task.isInterrupting()
                        && lastTask.getSourceKey().equals(task.getSourceKey())
                        && (new Date().getTime() - lastTask.getCreatedTime() < 400)
                        && !lastTask.isCancelled()) {
                    releaseLock(null); // 释放锁
                    continue;
                }

                // A new task cancels any scheduled repeat; the decision after the actions may
                // schedule a fresh one.
                cancelRecurringAlarm(); // 取消递归闹钟

               // Captured before the actions run, these feed the scheduling condition after the
               // loop.
               boolean unlocked = AppUtils.isDeviceUnlocked(host.getContext());
               boolean screenOn = AppUtils.isScreenOn(host.getContext());

                lastAction = null;
                interrupted = false;

                if (!task.isPrepared())
                    prepareTask(task); // 准备任务

                List<Action> actions = task.getActions(); // 获取任务的所有动作
                boolean waited = false;
                boolean failed = false;
                int statisticIndex = 0;
                for (int x = 0; x < actions.size(); x++) {
                    Action action = actions.get(x);
                    currentAction = action;
                    if (action instanceof WaitAction) {
                        // Only the first wait action of a task is started; later waits are skipped
                        // because waited stays true.
                        if (!waited && action != lastAction) action.start(host.getContext()); // 启动等待动作
                        waited = true;
                    } else if (action instanceof WriteAction) {
                            // A write exception marks the task failed, but the loop continues with
                            // the next action.
                            try {
                                    if (action instanceof WritePhoneNotificationAction)
                                    {
                                        // A run of notification writes is started once, from its first index.
                                        if (x == 0 || !(actions.get(x - 1) instanceof WritePhoneNotificationAction)) {
                                            ArrayList<Action> write = new ArrayList<Action>();
                                            for (int y=x;y<actions.size();y++)
                                            {
                                                Action a = actions.get(y);
                                                if(a instanceof    WritePhoneNotificationAction)
                                                    write.add(a);
                                                else
                                                    break;
                                            }
                                            for (int y=0;y<write.size();y++)
                                            {
                                               final Action a = write.get(y);
                                                a.start(host.getContext()); // 启动写入动作
                                            }
                                        }
                                    }else if (action instanceof    WritePhoneVibrateAction)
                                        action.start(host.getContext()); // 启动写入动作
                                // Every write action is counted, including members of a run that
                                // were started earlier, each with the next statistics index.
                                executeAction(statisticIndex++, currentAction, task);
                            } catch (Exception ignored) {
                                failed = true;
                            }
                    }

                    // Checking after each action lets a cancel from another thread abandon the
                    // rest of the task.
                    if (interrupted)
                        break;
                }

                // Cleared on every completed pass, so failedTask can only hold the most recent
                // task's follow-up.
                failedTask = null;
                // Only uninterrupted, schedulable tasks become lastTask; their follow-up becomes
                // pendingTask.
                if (!interrupted && task.isSchedulable()) {
                    lastTask = task; // 设置最后执行的任务
                    if (task.hasFollowUp()) {
                        pendingTask = task.getFollowUp();
                        pendingTask.arm();
                        if (failed || !host.isConnected())
                            failedTask = task.getFollowUp();
                    }

                    lastTask.arm();
                    task.setRetryFlag ( failed );
                    // A trigger is needed: a failed write, schedules enabled, an unlocked-only
                    // app, a device that was locked with the screen off, or the named package.
                    // Also required: the named package or a positive delay, pending calls on the
                    // app during a call, and a reminder that is not suppressed.
                    if ((failed || (config.isScheduleEnabled() || task.getApplication().isUnlockedOnly() || !unlocked && !screenOn || task.getApplication().getPackageName().equals("com.mc.notify")))
                            && (task.getApplication().getPackageName().equals("com.mc.notify") || task.getDelaySeconds() > 0)
                            && (!callRinging || task.getApplication().getPendingCount() != 0)
                            && (!callMissed || task.getApplication().getPendingCount() != 0)
                            && !isReminderSuppressed(task.getApplication())) {
                        // For the named package with zero delay during a call, the task is
                        // re-queued at once instead of through an alarm.
                        if (!failed && task.getApplication().getPackageName().equals("com.mc.notify") && task.getDelaySeconds() == 0 && (callRinging || callMissed)) {
                            repeatLastTask(); // 重复最后一个任务
                        } else {
                            if (task.getApplication().getPackageName().equals("com.mc.notify") && task.getDelaySeconds() <= 0) {
                                task.getApplication().setSnoozeMinutes(5, true);
                            }

                            // Failed tasks wait at least 60 s: a delay of 10 becomes 60, while 120
                            // stays 120. An unfailed delay of 0 makes scheduleRecurringAlarm set
                            // nothing.
                            int delay = task.getDelaySeconds();

                            if (failed && task.getDelaySeconds() < 60)
                                delay = 60;
                            // Package names starting with "test", in any case, never schedule an
                            // alarm.
                            if (!task.getApplication().getPackageName().toLowerCase().startsWith("test"))
                                scheduleRecurringAlarm(delay); // 设置递归闹钟

                        }
                    }
                }

                currentTask = null;
            } catch (Exception ignored) {

            }
            // interrupted is reset after every iteration, including skipped tasks and exceptions,
            // so a cancel aimed at one task does not stop the next.
            releaseLock(null);
            interrupted = false;
        }
    }
    public void cancelRecurringAlarm() {
        Context context = host.getContext (); // 获取上下文环境
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); // 获取闹钟管理器
        if (alarmManager != null) {
            PendingIntent alarmIntent = createRemindIntent(context); // 获取闹钟的 PendingIntent
            if (alarmIntent != null) {
                alarmManager.cancel(alarmIntent); // 取消闹钟
            }
        }
    }

    /**
     * Counts an attempt for an unfinished, uncancelled last task and gives up once it is
     * exhausted. The task is re-queued only into an empty queue and through canSend, so true means
     * it was offered, not accepted.
     */
    public boolean repeatLastTask() {
        NotificationData task = lastTask; // 获取上一个任务
        if (task == null)
            return false;

        if (!task.isCompleted() && !task.isCancelled()) {
            task.incrementAttempts(); // 增加尝试次数
            if (task.isExhausted())
                return false;
        }

        if (taskQueue.isEmpty()) {
            enqueue(task, false); // 将任务重新加入队列
            return true;
        }

        return false;
    }

    /**
     * Rewinds the follow-up before re-queuing so its actions run again; canSend may still drop it.
     */
    public boolean resendPendingTask() {
        if (pendingTask == null)
            return false;
        pendingTask.rewind();
        enqueue (pendingTask, false);
        return true;
    }

    public void retryFailedTask() {
        new StringBuilder().append("sendLastTaskFailed = ").append(failedTask);

        NotificationData task = failedTask; // 获取失败的任务
        if (task == null)
            return; // 如果失败的任务为空，则退出方法

        enqueue(task, false); // 将失败的任务重新加入队列

        // The alarm is cancelled when the task has no delay, or when a call is active with no
        // pending calls. Otherwise it is rescheduled with the task's own delay, without run's 60 s
        // minimum.
        if ((callRinging && failedTask.getApplication().getPendingCount() == 0) ||
                (callMissed && failedTask.getApplication().getPendingCount() == 0) ||
                (failedTask.getDelaySeconds() <= 0)) {
            cancelRecurringAlarm(); // 如果满足条件，取消定时提醒
        } else {
            // 否则，设置定时提醒，延迟时间为任务的延迟秒数
            scheduleRecurringAlarm(failedTask.getDelaySeconds());
        }

        failedTask = null; // 将失败的任务置为null，清空失败的任务
    }


    /**
     * With an app, there is no interruption when the last task came from another source and the
     * app is not a call. With no app, there is none while an incoming-call task runs. When last is
     * set, a task started under 2 s ago is also left alone, and force overrides every case.
     */
    public void interruptForApplication(Application app, boolean force,boolean last) {
        boolean flag = true;

        if (app != null) {
            try {
                flag = !(lastTask != null && lastTask.getApplication() != null && !(app instanceof ApplicationCall) && !lastTask.getSourceKey().equals(app.getPackageName()));
            } catch (Exception ignored) {

            }
        } else {
            try {
                if (currentTask != null && currentTask.getApplication() != null && currentTask.getApplication().getPackageName().equals("com.mc.miband.incomingCall"))
                    flag = false;
            } catch (Exception ignored) {

            }
        }

        if( last && (flag&&( currentTask!=null && ( System.currentTimeMillis()-currentTask.getStartTime())<2000) ) )
            flag = false ;
        if (flag || force) {
            interrupted = true;
            Action a = currentAction;
            if (a != null) a.cancel();
            cancelRecurringAlarm();
            lastTask = null;
            currentTask = null;
            failedTask = null;
            // Checks again after 2 s and clears an incoming-call task that became current
            // meanwhile, without cancelling its running action.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        if (currentTask != null && currentTask.getApplication() != null && currentTask.getApplication().getPackageName().equals("com.mc.miband.incomingCall")) {
                            interrupted = true;
                            cancelRecurringAlarm();
                            lastTask = null;
                            currentTask = null;
                            failedTask = null;
                        }
                    }catch(Exception ex){}
                }
            }).start();
        }
    }


    /**
     * Zero delay schedules nothing. Delays over 90 s use the idle-allowed alarm and shorter ones
     * the exact alarm, so 60 s sets an exact alarm one minute ahead.
     */
    public final void scheduleRecurringAlarm(int delaySeconds) {
        Context context = host.getContext(); // 获取当前上下文

        if (delaySeconds == 0)
            return;

        long triggerAtMillis = System.currentTimeMillis() + (delaySeconds * 1000); // 计算触发时间

        new StringBuilder().append("setRecurringAlarm ").append(AppUtils.formatDateTime(triggerAtMillis));

        if (delaySeconds>90)
            AppUtils.scheduleAlarmWhileIdle(context, triggerAtMillis, createRemindIntent(context));
        else
            // 设置闹钟
            AppUtils.scheduleExactAlarmWithFlag(context, triggerAtMillis, createRemindIntent(context), true);
    }

    public final void onTaskPrepared(NotificationData task) {
    }

    // 获取当前正在执行的任务
    public NotificationData getCurrentTask() {
        return currentTask;
    }

    // 获取最后一个执行的任务
    public NotificationData getLastTask() {
        return lastTask;
    }

    // 获取失败的任务
    public NotificationData getFailedTask() {
        return failedTask;
    }

    /**
     * A null app counts as suppressed, so run never schedules for it; a Reminder is suppressed
     * when isEnabled2 is true.
     */
    public final boolean isReminderSuppressed(Application application) {
        if (application == null)
            return true;

        if (application instanceof Reminder && ((Reminder) application).isEnabled2()) {
            return true;
        }

        return false;
    }

    /**
     * Statistics run on the single-thread executor, so updates are applied in submission order off
     * the worker thread.
     */
    public final void executeAction(int statisticIndex, Action action, NotificationData notificationData) {
        executor.execute(StatisticsManager.getInstance().createUpdateTask(host.getContext(), statisticIndex, action, notificationData));
    }
}
