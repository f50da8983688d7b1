/*
 * Long-running Android service that keeps a band connection alive and turns phone events, alarms,
 * reminders, timers and automation intents into notifications and commands for it. onCreate builds
 * the BandConnection, goes foreground and registers six broadcast receivers: app actions, band
 * commands on their own HandlerThread, alarm dismiss, alarm snooze, system Bluetooth, battery and
 * screen events, and exported automation intents. onDestroy unregisters all six. onStartCommand
 * starts the periodic task that reschedules reminders and the wake-up alarm and later starts a
 * backup; the Bluetooth receiver also calls it when the adapter turns on and no connection object
 * exists. Alarms are identified by the PendingIntents that the factory methods build, so
 * scheduling and cancelling must go through the same factory. Static helpers parse vibration
 * patterns, import backup log files and send intents that wait for a reply before reloading
 * preferences.
 */
package com.mc.notify.bluetooth;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.mc.notify.ApplicationMC;
import com.mc.notify.GenericFileProvider;
import com.mc.notify.NotificationService;
import com.mc.notify.model.Application;
import com.mc.notify.model.ApplicationCallIncoming;
import com.mc.notify.model.Reminder;
import com.mc.notify.model.Timer;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.receiver.GlobalMainReceiver;
import com.mc.notify.receiver.RemindReceiver;
import com.mc.notify.ui.alarms.WakeUpActivity;
import com.mc.notify.ui.reminder.ReminderSettingsBaseActivity;
import com.mc.notify.widget.SwitchModeWidget;

import startup.StartupTasks;

import app.codec2.AnalyticsTracker;
import app.codec2.AppConstants;
import app.codec2.BroadcastSender;

import check.ByteTables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.tables8.BandConnection;
import app.tables8.ConnectionManager;
import app.tables8.NotificationData;
import app.tables8.NotificationFormatter;
import app.tables8.WatchNotifyServer;

import db.core.EntityDatabase;

import actions.ActionHandler;
import actions.TorchController;

import app.strings5.ItemClickListener;

import app.reflect5.ReflectiveLoader;
import app.reflect5.MiBandPrefs;

import app.util2.AppUtils;
import app.util2.IoUtils;

import app.config6.ConstantTables;
import app.profile.ProfileHelper;
import tasker.LicenseTable;
import app.tables14.LicenseChecker;
import app.storage.BackupHelper;
import app.crypto.CommandReceiver;
import app.crypto.StatisticsManager;
import app.notification.NotificationFactory;
import calls.CallCheck;
import schedule.ScheduleCheck;
import alerts.StopCheck;

/**
 * Fields are read and written from the main thread, from the short-lived threads the receivers
 * start and from the connection's executor. Only the methods marked synchronized lock on the
 * service instance, and they lock only against each other.
 */
public class BaseService extends Service {
    public static long lastTime;
    public static TorchController sessionState;
    /**
     * isMediaPlaying reads this together with mediaController. Either may be null, and a null in
     * either makes isMediaPlaying report false.
     */
    public static MediaBrowserCompat mediaBrowser;
    public static MediaControllerCompat mediaController;
    public static int pendingCount;
    public static MediaPlayer mediaPlayer;
    public static final String TAG = BaseService.class.getSimpleName();
    /**
     * bluetoothReceiver sets this to 2 on SCREEN_ON and 1 on SCREEN_OFF. It stays 0 until the
     * first such broadcast after the class is loaded.
     */
    public static int screenState = 0;

    /**
     * Created in onCreate, created again in onStartCommand if it is null, and set to null in
     * onDestroy. patternValue, scheduleReminderAlarm, cancelAllAlarms and onCreate's receiver
     * setup dereference it without a null check, so they need it set. The receivers and
     * postNotification check it first.
     */
    public BandConnection bandConnection;
    /**
     * onStartCommand creates this and starts it on a worker thread when it is new or no longer
     * running; onDestroy stops it.
     */
    public WatchNotifyServer connectionHelper;
    public AnalyticsTracker syncManager;
    /**
     * Both alarm receivers cancel this with interruption, and patternValue hands it to the band's
     * vibrate call. While it is non-null, a USER_PRESENT broadcast replays the alarm-dismiss path.
     */
    public Future pendingTask;
    public CountDownLatch latch;
    /**
     * Set to the time onCreate ran. onStartCommand honours the skipInit extra only once 10 s have
     * passed since then.
     */
    public long startTime;
    /**
     * Together with lastAlarmOffTime, this forms the 4 s guard in alarmOffReceiver. A dismiss that
     * comes within 4 s of either timestamp is dropped.
     */
    public long lastCancelTime;
    public long lastAlarmOffTime;
    /**
     * Time the last DISCOVERY_FINISHED broadcast was handled. Another one within 1 s of it is
     * ignored.
     */
    public long discoveryTime;
    /**
     * One flag per configured low-battery threshold, true once that threshold has alerted. Set to
     * null when charging starts, so every threshold can alert again on the next discharge.
     */
    public boolean[] lowBatteryFlags;
    /**
     * Mirror of lowBatteryFlags for the high-battery thresholds. Set to null whenever the phone is
     * not charging.
     */
    public boolean[] highBatteryFlags;
    public static long lastEventTime;
    /**
     * Key of the reminder that handleReminder last fired. stopReminder clears it once the reminder
     * is found, and reloadPendingReminder uses it to stop that reminder.
     */
    public String pendingReminderId = null;
    /**
     * Looper thread that runs the command receiver's onReceive off the main thread. Started in
     * onCreate and quit in onDestroy.
     */
    private HandlerThread commandThread;

    /**
     * Maps a reminder id to the day value (AppUtils.truncateToDayMillis) on which stopReminder
     * recorded it. isFiredToday matches it against today's value, so an entry from an earlier day
     * counts as not fired.
     */
    public final HashMap<String, Long> reminderFiredTimes = new HashMap<>();

    /**
     * Handles the app's own action strings from the large filter in onCreate, with
     * AppConstants.PERMISSION required of senders. The toggle automation action casts it back to
     * ActionReceiver, so this field must keep holding that type.
     */
    public final BroadcastReceiver actionReceiver = new ActionReceiver(this);
    /**
     * Dismisses the wake-up alarm. Depending on the disable extra and the repeat setting, it
     * either turns the alarm off or schedules its next occurrence. It is also called directly from
     * the USER_PRESENT branch.
     */
    public final BroadcastReceiver alarmOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Both early returns happen on the receiving thread, before any worker thread is
            // started.
            if (AppUtils.isForeignIntent(intent)) {
                return;
            }
            if (UserPreferences.getInstance(BaseService.this.getApplicationContext()) == null) {
                return;
            }
            // Registered without a handler, so onReceive runs on the main thread. The cancellation
            // and preference work moves to a new thread so the receiver returns at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Example: a dismiss at t = 10,000 ms after one handled at t = 7,000 ms is
                    // 3,000 ms apart, below 4,000, so it is dropped. One at t = 11,500 ms goes
                    // through.
                    if (new Date().getTime() - BaseService.this.lastCancelTime < 4000
                            || new Date().getTime() - BaseService.this.lastAlarmOffTime < 4000) {
                        return;
                    }
                    BaseService.this.lastAlarmOffTime = new Date().getTime();
                    AppUtils.sendAction(BaseService.this.getApplicationContext(), "9f961ec4-c534-406e-9fc4-32c0314ecd96");
                    ((AlarmManager) BaseService.this.getApplicationContext().getSystemService(Context.ALARM_SERVICE)).cancel(BaseService.this.reminderWakeupIntent(false));
                    if (BaseService.this.pendingTask != null) {
                        BaseService.this.pendingTask.cancel(true);
                    }
                    if (BaseService.this.bandConnection != null) {
                        BaseService.this.bandConnection.alarmTime = 0L;
                    }
                    // Backdating by 250 s keeps the lastCancelTime half of the 4 s guard open.
                    // Only lastAlarmOffTime, set a few lines above, throttles the next dismiss.
                    BaseService.this.lastCancelTime = new Date().getTime() - 250000;
                    UserPreferences uPref = UserPreferences.getInstance(BaseService.this.getApplicationContext());
                    NotificationManager mNotifyMgr = (NotificationManager) BaseService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotifyMgr.cancel(14);
                    // If the intent asks to disable, or if repeat is off, the wake-up alarm is
                    // turned off and the update broadcast reports wakeUpEnabled false. With repeat
                    // on, scheduleWakeUp sets the next occurrence instead; a disable request that
                    // also has repeat on does both.
                    if (intent.getBooleanExtra("disable", false) || !uPref.isWakeUpRepeat()) {
                        uPref.setWakeUpEnabled(false);
                        Intent i = AppUtils.newActionIntent(AppConstants.getUpdateAction());
                        i.putExtra("type", "40f4391f-1ad5-43e5-95e1-73dab50462ca");
                        i.putExtra("wakeUpEnabled", false);
                        BaseService.this.sendBroadcastIntent(i);
                    }
                    if (uPref.isWakeUpRepeat()) {
                        BaseService.this.scheduleWakeUp();
                    }
                    AppUtils.sendAction(context, "10007");
                }
            }).start();
        }
    };
    /**
     * Snoozes the wake-up alarm. It stops the running alarm, then schedules the true variant of
     * the wake-up PendingIntent for the snooze length from now and shows a snooze notification
     * with that time.
     */
    public BroadcastReceiver alarmOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (AppUtils.isForeignIntent(intent)) {
                return;
            }
            if (UserPreferences.getInstance(BaseService.this.getApplicationContext()) == null) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserPreferences uPref = UserPreferences.getInstance(BaseService.this.getApplicationContext());
                    // The wake-up flag is set to enabled before the snooze is saved and scheduled.
                    // The preferences are then saved at the savePreferences call below.
                    uPref.setWakeUpEnabled(true);
                    ((AlarmManager) BaseService.this.getApplicationContext().getSystemService(Context.ALARM_SERVICE)).cancel(BaseService.this.reminderWakeupIntent(true));
                    AppUtils.sendAction(BaseService.this.getApplicationContext(), "9f961ec4-c534-406e-9fc4-32c0314ecd96");
                    if (BaseService.this.pendingTask != null) {
                        BaseService.this.pendingTask.cancel(true);
                    }
                    if (BaseService.this.bandConnection != null) {
                        BaseService.this.bandConnection.alarmTime = 0L;
                    }
                    // Example: with 10 snooze minutes the alarm fires 10 × 60 × 1000 = 600,000 ms
                    // from now.
                    long t = System.currentTimeMillis() + (uPref.getSnoozeMinutes() * 60 * 1000);
                    uPref.savePreferences(BaseService.this.getApplicationContext());
                    // This is the same PendingIntent as the false variant, so a later
                    // scheduleWakeUp or dismiss that cancels the false variant also clears this
                    // snooze.
                    AppUtils.scheduleExactAlarm(BaseService.this.getApplicationContext(), t, BaseService.this.reminderWakeupIntent(true));
                    WakeUpActivity.showSnoozeNotification(BaseService.this.getApplicationContext(), new Date(t));
                }
            }).start();
        }
    };
    /**
     * Each broadcast is handled on a new thread, because registration without a handler delivers
     * it on the main thread. Any Throwable from the handling is printed and discarded, so one
     * failing branch does not affect later broadcasts.
     */
    public final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (action.equals("b9994a4e-88d3-49e3-aace-d0a1d11bef9a")) {
                            // Runs only in phone notification mode 1 and when the package-name
                            // extra is present. It cancels and removes the matching entry through
                            // the live NotificationService instance, and does nothing if that
                            // service is not running.
                            if (UserPreferences.getInstance(BaseService.this.getApplicationContext()).getPhoneNotificationMode() == 1 && intent.getStringExtra("5793f3ea-7842-4ed2-bd90-b6a0f3cbc590") != null) {
                                NotificationService ns = NotificationService.getInstance();
                                if (ns != null) {
                                    String packageName = intent.getStringExtra("5793f3ea-7842-4ed2-bd90-b6a0f3cbc590");
                                    ns.cancelNotification(packageName);
                                    ns.removeNotification(packageName);
                                }
                            }
                        } else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                            // 10 and 12 are BluetoothAdapter.STATE_OFF and STATE_ON. Intermediate
                            // states, and the -1 default for a missing extra, match no case.
                            switch (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1)) {
                                case 10:
                                    if (BaseService.this.bandConnection != null) {
                                        BaseService.this.bandConnection.disconnect();
                                    }
                                    break;
                                case 12:
                                    try {
                                        if (BaseService.this.bandConnection == null) {
                                            // With no connection object, onStartCommand is called
                                            // directly with a null intent. This builds the
                                            // connection and runs the usual start-up steps on this
                                            // worker thread.
                                            BaseService.this.onStartCommand(null, 0, 0);
                                        }
                                        // Connecting and the periodic task run on one more thread.
                                        // periodicTask returns at once if it already ran within
                                        // the last 20 s, so a start from onStartCommand just
                                        // before does not repeat it.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (BaseService.this.bandConnection != null) {
                                                        BaseService.this.bandConnection.connect();
                                                    }
                                                    new Thread(BaseService.this.periodicTask).start();
                                                } catch (Exception e) {
                                                }
                                            }
                                        }).start();
                                        break;
                                    } catch (Error e) {
                                        e.printStackTrace();
                                        break;
                                    }
                            }
                        } else if (action.equals("android.bluetooth.device.action.FOUND")) {
                            BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            // A discovered device goes to handleBluetoothDevice with the longer 6
                            // s release delay.
                            BaseService.this.handleBluetoothDevice(device, true);
                        } else if (action.equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED")) {
                            // Example: two DISCOVERY_FINISHED broadcasts 400 ms apart release the
                            // latch only once.
                            if (System.currentTimeMillis() - BaseService.this.discoveryTime < 1000) {
                                return;
                            }
                            BaseService.this.discoveryTime = System.currentTimeMillis();
                            // The discovery latch is released 100 ms later on the main looper. The
                            // getCount test skips a latch that is already open, and any failure
                            // during the release is ignored.
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (BaseService.this.bandConnection != null && BaseService.this.bandConnection.discoveryLatch != null) {
                                        try {
                                            if (BaseService.this.bandConnection.discoveryLatch.getCount() > 0) {
                                                BaseService.this.bandConnection.discoveryLatch.countDown();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }, 100);
                        } else if (action.equals("android.bluetooth.device.action.ACL_CONNECTED")) {
                            BluetoothDevice device2 = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            final UserPreferences uPref = UserPreferences.getInstance(BaseService.this.getApplicationContext());
                            // Resending on reconnect needs four things: a device, a match with the
                            // paired address, the resend preference, and the ReflectiveLoader
                            // check returning its table entry 6.
                            if (device2 != null && uPref.getPairedAddress().equals(device2.getAddress()) && uPref.isResendOnConnect() && new ReflectiveLoader().check(BaseService.this.getApplicationContext()) == ReflectiveLoader.VALUES[6]) {
                                // taskWorker.getFailedTask supplies the notification to resend; if
                                // it gives null, nothing further happens.
                                NotificationData next = BaseService.this.bandConnection.taskWorker.getFailedTask();
                                if (next != null) {
                                    String notificationKey = next.getApplication().getNotificationKey();
                                    NotificationService notificationService = NotificationService.getInstance();
                                    if (notificationService != null && notificationKey != null) {
                                        // The stale notification is removed first, and the retry
                                        // runs on the main looper after the configured delay.
                                        // Example: a resend delay of 3 gives 3,000 ms. The retry
                                        // is skipped if the connection has been cleared by then.
                                        notificationService.removeNotification(notificationKey);
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (BaseService.this.bandConnection != null) {
                                                    BaseService.this.bandConnection.taskWorker.retryFailedTask();
                                                }
                                            }
                                        }, uPref.getResendDelay() * 1000);
                                    }
                                }
                            }
                        } else if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                            BluetoothDevice device3 = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", -1);
                            intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", -1);
                            UserPreferences uPref2 = UserPreferences.getInstance(BaseService.this.getApplicationContext());
                            if (uPref2 != null && !uPref2.getPairedName().isEmpty()) {
                                device3.getAddress().equals(uPref2.getPairedAddress());
                            }
                        } else if (!action.equals("android.intent.action.BATTERY_CHANGED") && !action.equals("c7d3edd7-bc63-4013-88a0-7776b8bd2139")) {
                            if (action.equals("android.intent.action.AIRPLANE_MODE")) {
                                if (BaseService.this.bandConnection != null) {
                                    // Records when airplane mode last changed on the connection
                                    // object, if one exists.
                                    BaseService.this.bandConnection.airplaneModeTime = new Date().getTime();
                                }
                            } else if (action.equals("android.intent.action.SCREEN_ON")) {
                                BaseService.screenState = 2;
                            } else if (action.equals("android.intent.action.SCREEN_OFF")) {
                                BaseService.screenState = 1;
                            } else if ("android.intent.action.USER_PRESENT".equals(action)) {
                                UserPreferences.getInstance(BaseService.this.getApplicationContext());
                                if (BaseService.this.bandConnection != null) {
                                    // The connection is told the user unlocked the device. If an
                                    // alarm task is pending, the intent is then passed through
                                    // AppUtils.tagIntentWithPackage and handed to
                                    // alarmOffReceiver, so unlocking goes through the dismiss path
                                    // under its own 4 s guard.
                                    BaseService.this.bandConnection.onUserPresent();
                                }
                                if (BaseService.this.pendingTask != null) {
                                    Intent i = AppUtils.tagIntentWithPackage(intent);
                                    BaseService.this.alarmOffReceiver.onReceive(BaseService.this.getApplicationContext(), i);
                                }
                            }
                        } else {
                            int level = intent.getIntExtra("level", -1);
                            int scale = intent.getIntExtra("scale", -1);
                            int status = intent.getIntExtra("status", -1);
                            // 2 and 5 are BatteryManager.BATTERY_STATUS_CHARGING and
                            // BATTERY_STATUS_FULL, so a full battery on the charger also counts as
                            // charging.
                            boolean isCharging = status == 2 || status == 5;
                            UserPreferences uPref4 = UserPreferences.getInstance(BaseService.this.getApplicationContext());
                            if (!uPref4.getLowBatteryApplication(BaseService.this.getApplicationContext()).isDisabled()) {
                                // The low-battery branch runs only when the app's low-battery
                                // entry is enabled and ConstantTables' check returns entry 105 of
                                // its table.
                                if (ConstantTables.getInstance().check(BaseService.this.getApplicationContext()) == ConstantTables.VALUES[105]) {
                                    if (isCharging) {
                                        // Charging clears every low-battery flag, so each
                                        // threshold can alert once again during the next
                                        // discharge.
                                        BaseService.this.lowBatteryFlags = null;
                                    }
                                    if (!isCharging && level > -1 && scale > -1) {
                                        // Example: level 45 with scale 50 gives 45 / 50 × 100 =
                                        // 90. A missing level or scale extra (-1) skips the
                                        // computation.
                                        int currentLevel = (int) ((float) level / scale * 100.0f);

                                        Integer[] values = AppUtils.parseIntegers(uPref4.getLowBatteryApplication(BaseService.this.getApplicationContext()).getLevels().split(","), false);
                                        // A new all-false array is made the first time, and again
                                        // whenever the number of thresholds changes. A change in
                                        // the threshold count therefore also forgets which
                                        // thresholds had already alerted.
                                        if (BaseService.this.lowBatteryFlags == null || BaseService.this.lowBatteryFlags.length != values.length) {
                                            BaseService.this.lowBatteryFlags = new boolean[values.length];
                                        }
                                        // Last configured threshold at or above the current level
                                        int index = 0;
                                        int reachedIndex = -1;
                                        for (int threshold : values) {
                                            if (threshold >= currentLevel) {
                                                reachedIndex = index;
                                            }
                                            index++;
                                        }
                                        // Example: with thresholds [30, 20, 10] and 18%, both 30
                                        // and 20 are at or above 18, so index 1 is chosen. The
                                        // alert is sent once, and flag 1 blocks repeats until
                                        // charging resets the array. At 35% no threshold qualifies
                                        // and nothing is sent.
                                        if (reachedIndex >= 0 && !BaseService.this.lowBatteryFlags[reachedIndex]) {

                                            Application application = uPref4.getLowBatteryApplication(BaseService.this.getApplicationContext()).copy();

                                            application.setTitle(currentLevel + "% " + context.getString(com.mc.notify.R.string.tool_phone_battery_low_title));
                                            application.setCustomTextEnabled(true);
                                            // An empty custom text falls back to the title string,
                                            // so title and text both read, for example, "18% "
                                            // followed by the low-battery title.
                                            if (application.getCustomText().isEmpty()) {

                                                application.setCustomText(currentLevel + "% " + context.getString(com.mc.notify.R.string.tool_phone_battery_low_title));
                                            } else {

                                                application.setCustomText(currentLevel + "% " + application.getCustomText());
                                            }
                                            BaseService.this.sendNotification(application);

                                            // The flag is set right after sendNotification
                                            // returns. The actual send is only queued on the
                                            // connection's executor at that point.
                                            BaseService.this.lowBatteryFlags[reachedIndex] = true;
                                        }
                                    }
                                }
                            }
                            if (!uPref4.getHighBatteryApplication(BaseService.this.getApplicationContext()).isDisabled()) {
                                // Runs only when the high-battery entry is enabled and
                                // ConstantTables' check returns entry 25. Unplugging clears the
                                // flags, so each threshold can alert again on the next charge.
                                if (ConstantTables.getInstance().check(BaseService.this.getApplicationContext()) == ConstantTables.VALUES[25]) {
                                    if (!isCharging) {
                                        BaseService.this.highBatteryFlags = null;
                                    }
                                    if (isCharging && level > -1 && scale > -1) {
                                        int currentLevel2 = (int) ((float) level / scale * 100.0f);

                                        Integer[] values2 = AppUtils.parseIntegers(uPref4.getHighBatteryApplication(BaseService.this.getApplicationContext()).getLevels().split(","), true);
                                        if (BaseService.this.highBatteryFlags == null || BaseService.this.highBatteryFlags.length != values2.length) {
                                            BaseService.this.highBatteryFlags = new boolean[values2.length];
                                        }
                                        // Last configured threshold at or below the current level
                                        int index = 0;
                                        int reachedIndex = -1;
                                        for (int threshold : values2) {
                                            if (threshold <= currentLevel2) {
                                                reachedIndex = index;
                                            }
                                            index++;
                                        }
                                        // Example: with thresholds [80, 90] and 92% while
                                        // charging, both are at or below 92, so index 1 (90)
                                        // alerts. At 85% index 0 is chosen; at 70% none is.
                                        if (reachedIndex >= 0 && !BaseService.this.highBatteryFlags[reachedIndex]) {

                                            Application application2 = uPref4.getHighBatteryApplication(BaseService.this.getApplicationContext()).copy();

                                            application2.setTitle(currentLevel2 + "% " + context.getString(com.mc.notify.R.string.tool_phone_battery_high_title));
                                            application2.setCustomTextEnabled(true);
                                            if (application2.getCustomText().isEmpty()) {

                                                application2.setCustomText(currentLevel2 + "% " + context.getString(com.mc.notify.R.string.tool_phone_battery_high_title));
                                            } else {

                                                application2.setCustomText(currentLevel2 + "% " + application2.getCustomText());
                                            }
                                            BaseService.this.sendNotification(application2);

                                            BaseService.this.highBatteryFlags[reachedIndex] = true;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable e2) {
                        e2.printStackTrace();
                    }
                }
            }).start();
        }
    };
    /**
     * Start-up maintenance, run on whatever thread starts it. It reschedules every reminder after
     * 5 s, the wake-up alarm after another 5 s, and a backup about 10 minutes later.
     */
    public final Runnable periodicTask = new Runnable() {
        // The field belongs to the single periodicTask instance, so the 20 s guard is shared by
        // every thread that starts it.
        public long lastRun = 0L;

        @Override
        public void run() {
            // Example: onStartCommand and the Bluetooth-on handler starting the task 3 s apart run
            // the sequence only once. The guard is checked and set without locking.
            if (System.currentTimeMillis() - this.lastRun < 20000) {
                return;
            }
            this.lastRun = System.currentTimeMillis();
            UserPreferences.getInstance(BaseService.this.getApplicationContext());
            try {
                // An interrupt or exception during any sleep or step ends the sequence silently,
                // and the remaining steps are skipped.
                Thread.sleep(5000);
                BaseService.this.rescheduleAllReminders();
                Thread.sleep(5000);
                BaseService.this.scheduleWakeUp();
                Thread.sleep(600000);
                BaseService.this.startBackup(false);
            } catch (Exception e) {
            }
        }
    };
    /**
     * Handles automation intents. It is the only receiver registered as exported, so other apps
     * can reach it. It runs on the main thread, and every action except profile loading must first
     * pass a gate; a failed gate shows the locked-feature message.
     */
    public final BroadcastReceiver taskerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Two gates apply before any action is read: BroadcastSender's check must not return
            // entry 36, and ConstantTables' check must not return TASKER_VALUES entry 85.
            if (BroadcastSender.getInstance().check(BaseService.this.getApplicationContext()) == BroadcastSender.CHECK_VALUES[36]) {
                return;
            }
            String action = intent.getAction();

            if (ConstantTables.getInstance().check(BaseService.this.getApplicationContext()) == ConstantTables.TASKER_VALUES[85]) {
                return;
            }
            UserPreferences uPref = UserPreferences.getInstance(BaseService.this.getApplicationContext());
            // With integration turned off, only actions whose lower-cased name contains
            // "com.mc.notify" are refused with a toast. Other actions still go through.
            if (!uPref.isTaskerEnabled() && action.toLowerCase().contains("com.mc.notify")) {
                Toast.makeText(BaseService.this, "Tasker integration disabled!", 0).show();
                return;
            }
            // When a key is configured, the intent must carry an equal value under the extra name
            // that the anonymous object's toString builds. With no key configured, this test is
            // skipped.
            if (!TextUtils.isEmpty(uPref.getTaskerKey())) {
                String receivedKey = intent.getStringExtra(new Object() {
                    public int seed;

                    @Override
                    public String toString() {
                        byte[] bytes = new byte[8];
                        bytes[0] = (byte) (-423174068 >>> 9);
                        bytes[1] = (byte) (-505204487 >>> 7);
                        bytes[2] = (byte) (1372485904 >>> 13);
                        bytes[3] = (byte) (-562881881 >>> 16);
                        bytes[4] = (byte) (-543744786 >>> 1);
                        bytes[5] = (byte) (-327879236 >>> 2);
                        bytes[6] = (byte) (280127945 >>> 2);
                        seed = -1302466004;
                        bytes[7] = (byte) (-1302466004 >>> 23);
                        return new String(bytes);
                    }
                }.toString());
                // A missing extra gives null, which never equals the configured key, so such an
                // intent is dropped without notice. An action that matches none of the branches
                // below also ends with no effect.
                if (!uPref.getTaskerKey().equals(receivedKey)) {
                    return;
                }
            }
            if (action.equals(AppConstants.getTaskerProfileAction())) {
                String param = intent.getStringExtra("profile");
                if (TextUtils.isEmpty(param)) {
                    return;
                }
                // Looks up the named profile in the current preferences. When one is found it
                // replaces them, the service notification is refreshed and the change is
                // announced; an unknown name does nothing.
                UserPreferences profileToLoad = ProfileHelper.findProfile(UserPreferences.getInstance(BaseService.this.getApplicationContext()), param);
                if (profileToLoad != null) {
                    ProfileHelper.replacePreferences(BaseService.this.getApplicationContext(), UserPreferences.getInstance(BaseService.this.getApplicationContext()), profileToLoad);
                    BaseService.this.refreshNotification();
                    AppUtils.sendAction(BaseService.this.getApplicationContext(), "26e42805-5660-4f15-921d-f5283773c66e");
                }
            } else {
                if (action.equals(AppConstants.getTaskerStartAction())) {

                    // Each gated action repeats this shape. If the verify result differs from the
                    // expected table entry, a long toast is posted to the main looper, the service
                    // notification shows LOCKED_FEATURE_MESSAGE, and the action stops there.
                    if (new LicenseChecker().verify(BaseService.this.getApplicationContext(), false) != LicenseChecker.VALUES[104]) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(BaseService.this.getApplicationContext(), AppConstants.LOCKED_FEATURE_MESSAGE, 1).show();
                            }
                        });
                        BaseService.this.refreshNotificationWith(AppConstants.LOCKED_FEATURE_MESSAGE);
                        return;
                    }
                    ActionHandler.getInstance().connectMediaBrowser(BaseService.this.getApplicationContext());
                    BaseService.this.refreshNotification();
                } else {
                    if (action.equals(AppConstants.getTaskerStopAction())) {

                        if (new LicenseTable().verify(BaseService.this.getApplicationContext(), false) != LicenseTable.VALUES[93]) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(BaseService.this.getApplicationContext(), AppConstants.LOCKED_FEATURE_MESSAGE, 1).show();
                                }
                            });
                            BaseService.this.refreshNotificationWith(AppConstants.LOCKED_FEATURE_MESSAGE);
                            return;
                        }
                        ActionHandler.getInstance().disableMusicService(BaseService.this.getApplicationContext(), true);
                        BaseService.this.refreshNotification();
                    } else {
                        if (action.equals(AppConstants.getTaskerBandAction())) {

                            if (BroadcastSender.getInstance().verify(BaseService.this.getApplicationContext(), false) != BroadcastSender.VERIFY_VALUES[28]) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(BaseService.this.getApplicationContext(), AppConstants.LOCKED_FEATURE_MESSAGE, 1).show();
                                    }
                                });
                                BaseService.this.refreshNotificationWith(AppConstants.LOCKED_FEATURE_MESSAGE);
                                return;
                            } else if (BaseService.this.bandConnection != null) {
                                // Band sync is skipped when no connection object exists. Like the
                                // other gate failures, a failed gate here returns early.
                                BaseService.this.bandConnection.sync();
                            }
                        } else if (action.equals(AppConstants.getTaskerToggleAction())) {

                            if (BroadcastSender.getInstance().verify(BaseService.this.getApplicationContext(), false) != BroadcastSender.VERIFY_VALUES[20]) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(BaseService.this.getApplicationContext(), AppConstants.LOCKED_FEATURE_MESSAGE, 1).show();
                                    }
                                });
                                BaseService.this.refreshNotificationWith(AppConstants.LOCKED_FEATURE_MESSAGE);
                                return;
                            } else {
                                // The toggle runs synchronously on the receiving thread, using the
                                // action receiver's own ToggleActionRunnable.
                                new ToggleActionRunnable((ActionReceiver) BaseService.this.actionReceiver).run();
                            }
                        } else {
                            if (intent.getAction().equals(AppConstants.getTaskerResetModeAction())) {

                                if (BroadcastSender.getInstance().verify(BaseService.this.getApplicationContext(), false) != BroadcastSender.VERIFY_VALUES[12]) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(BaseService.this.getApplicationContext(), AppConstants.LOCKED_FEATURE_MESSAGE, 1).show();
                                        }
                                    });
                                    BaseService.this.refreshNotificationWith(AppConstants.LOCKED_FEATURE_MESSAGE);
                                    return;
                                }
                                // The reset action sets mode 0 and the alternate action sets mode
                                // 3. In both cases the update broadcast carries the mode read back
                                // from the preferences, and the service notification is then
                                // rebuilt.
                                uPref.setMode(0);
                                Intent intent2 = AppUtils.newActionIntent(AppConstants.getUpdateAction());
                                intent2.putExtra("type", "6cd0b0a0-a6bb-40eb-9a30-a413682be14c");
                                intent2.putExtra("mode", uPref.getMode());
                                BaseService.this.sendBroadcastIntent(intent2);
                                BaseService.this.refreshNotification();
                            } else if (intent.getAction().equals(AppConstants.getTaskerAlternateModeAction())) {

                                if (BroadcastSender.getInstance().verify(BaseService.this.getApplicationContext(), false) != BroadcastSender.VERIFY_VALUES[74]) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(BaseService.this.getApplicationContext(), AppConstants.LOCKED_FEATURE_MESSAGE, 1).show();
                                        }
                                    });
                                    BaseService.this.refreshNotificationWith(AppConstants.LOCKED_FEATURE_MESSAGE);
                                    return;
                                }
                                uPref.setMode(3);
                                Intent intent2 = AppUtils.newActionIntent(AppConstants.getUpdateAction());
                                intent2.putExtra("type", "6cd0b0a0-a6bb-40eb-9a30-a413682be14c");
                                intent2.putExtra("mode", uPref.getMode());
                                BaseService.this.sendBroadcastIntent(intent2);
                                BaseService.this.refreshNotification();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Turns a text like "[100,500,300]" into vibration timings. When max is false, each parsed
     * value is at least 200.
     */
    public static int[] parseIntList(String values, boolean max) {
        values = values.replaceAll("\\[", "").replaceAll("\\]", "");
        String[] split = values.split(",");
        // The pattern is made of pairs, so an odd count is padded by one entry
        int[] res = new int[split.length % 2 != 0 ? split.length + 1 : split.length];
        // Only the original entries are parsed, so the padding slot added for an odd count stays
        // 0.
        for (int i = 0; i < split.length; i++) {
            try {
                res[i] = Integer.parseInt(split[i]);
                // Example with max false: "[100,500,300]" gives [200, 500, 300, 0]. An entry that
                // fails to parse, such as an empty one, skips the clamp and stays 0.
                if (!max && res[i] < 200) {
                    res[i] = 200;
                }
            } catch (Exception e) {
            }
        }
        return res;
    }

    /**
     * Request code 21 plus the timer id: 21 for timer 0 and 1021 + i for button timer i. The
     * "type" extra 21 and action REMIND_TIMER tell RemindReceiver what fired.
     */
    public static PendingIntent timerPendingIntent(Context ctx, int id) {
        Intent i = AppUtils.newPackageIntent(ctx, RemindReceiver.class);
        i.putExtra("type", 21);
        i.putExtra("timerID", id);
        i.setAction("REMIND_TIMER");
        // each timer (0, or 1000 + its button) has its own alarm
        return PendingIntent.getBroadcast(ctx, 21 + id, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Imports the log report files found in destDir into EntityDatabase. Most files are queued on
     * a single-thread executor, some unnumbered ones are read on the calling thread, and the
     * method blocks until the queue drains. skipEncrypted and spo2Logs are not read here.
     */
    public static void uploadLogReports(final Context context, final File destDir, boolean skipEncrypted, final boolean heartRateLogs, boolean spo2Logs) {
        // A single-thread executor runs the queued imports one at a time, in the order they are
        // submitted.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Collection<Future<?>> futures = new LinkedList<>();
        futures.add(executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File activityNak = new File(destDir, "logReportActivity.bak");
                    if (activityNak.exists()) {
                        EntityDatabase.getInstance().insert(EntityDatabase.getInstance().parse(AppUtils.readFileTextByPath(activityNak.getAbsolutePath())), false);
                    }
                    // Each family has an unnumbered file followed by numbered ones from 0 upward,
                    // and the scan stops at the first missing number. Example: with files 0, 1 and
                    // 3 present, file 3 is never read.
                    int idx = 0;
                    File activityNakIndexed = new File(destDir, "logReportActivity" + idx + ".bak");
                    while (activityNakIndexed.exists()) {
                        EntityDatabase.getInstance().insert(EntityDatabase.getInstance().parse(AppUtils.readFileTextByPath(activityNakIndexed.getAbsolutePath())), false);
                        idx++;
                        activityNakIndexed = new File(destDir, "logReportActivity" + idx + ".bak");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        futures.add(executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File stepsNak = new File(destDir, "logReportSteps.bak");
                    if (stepsNak.exists()) {
                        EntityDatabase.getInstance().insert(EntityDatabase.getInstance().parse(AppUtils.readFileTextByPath(stepsNak.getAbsolutePath())), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        try {
            int stepIdx = 0;
            File stepsIndexed = new File(destDir, "logReportSteps" + stepIdx + ".bak");
            while (stepsIndexed.exists()) {
                final File stepsFile = stepsIndexed;
                // Each numbered steps file becomes its own task. The File is captured in a final
                // local because the loop variable changes.
                futures.add(executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EntityDatabase.getInstance().insert(EntityDatabase.getInstance().parse(AppUtils.readFileTextByPath(stepsFile.getAbsolutePath())), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
                stepIdx++;
                stepsIndexed = new File(destDir, "logReportSteps" + stepIdx + ".bak");
            }
            // After each group of files is queued, the same app action is sent from the executor
            // once that group is done.
            futures.add(executor.submit(new Runnable() {
                @Override
                public void run() {
                    AppUtils.sendAction(context, "aa56e35a-422a-403a-9c64-c24eb6dcbcf5");
                }
            }));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // heartRateLogs chooses between two heart-rate strategies: importing only the newest heart
        // file, or importing all of them.
        if (heartRateLogs) {
            // Only the last existing heart report is imported
            File previousHeartNak = null;
            try {
                File heartNak = new File(destDir, "logReportHeart.bak");
                if (heartNak.exists()) {
                    previousHeartNak = heartNak;
                }
                int heartIdx = 0;
                File heartIndexed = new File(destDir, "logReportHeart" + heartIdx + ".bak");
                // Example: with logReportHeart.bak, logReportHeart0.bak and logReportHeart1.bak
                // present, only logReportHeart1.bak is imported. With just the unnumbered file,
                // that file is imported.
                while (heartIndexed.exists()) {
                    previousHeartNak = heartIndexed;
                    heartIdx++;
                    heartIndexed = new File(destDir, "logReportHeart" + heartIdx + ".bak");
                }
                if (previousHeartNak != null) {
                    final File heartFile = previousHeartNak;
                    futures.add(executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EntityDatabase.getInstance().insert(EntityDatabase.getInstance().parse(AppUtils.readFileTextByPath(heartFile.getAbsolutePath())), false);
                                AppUtils.sendAction(context, "aa56e35a-422a-403a-9c64-c24eb6dcbcf5");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }));
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        } else {
            try {
                File heartNak = new File(destDir, "logReportHeart.bak");
                if (heartNak.exists()) {
                    // In this branch the unnumbered heart file is imported on the calling thread,
                    // possibly while earlier queued tasks are still running. The numbered heart
                    // files are queued.
                    EntityDatabase.getInstance().insert(EntityDatabase.getInstance().parse(AppUtils.readFileTextByPath(heartNak.getAbsolutePath())), false);
                }
                int heartIdx = 0;
                File heartIndexed2 = new File(destDir, "logReportHeart" + heartIdx + ".bak");
                while (heartIndexed2.exists()) {
                    final File heartFile2 = heartIndexed2;
                    futures.add(executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EntityDatabase.getInstance().insert(EntityDatabase.getInstance().parse(AppUtils.readFileTextByPath(heartFile2.getAbsolutePath())), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }));
                    heartIdx++;
                    heartIndexed2 = new File(destDir, "logReportHeart" + heartIdx + ".bak");
                }
                futures.add(executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.sendAction(context, "aa56e35a-422a-403a-9c64-c24eb6dcbcf5");
                    }
                }));
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
        futures.add(executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File weightNak = new File(destDir, "logReportWeight.bak");
                    if (weightNak.exists()) {
                        EntityDatabase.getInstance().insert(EntityDatabase.getInstance().parse(AppUtils.readFileTextByPath(weightNak.getAbsolutePath())), false);
                    }
                    int idx = 0;
                    File weightIndexed = new File(destDir, "logReportWeight" + idx + ".bak");
                    while (weightIndexed.exists()) {
                        EntityDatabase.getInstance().insert(EntityDatabase.getInstance().parse(AppUtils.readFileTextByPath(weightIndexed.getAbsolutePath())), false);
                        idx++;
                        weightIndexed = new File(destDir, "logReportWeight" + idx + ".bak");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        futures.add(executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File workoutNak = new File(destDir, "logReportWorkout.bak");
                    if (workoutNak.exists()) {
                        EntityDatabase.getInstance().insert(EntityDatabase.getInstance().parse(AppUtils.readFileTextByPath(workoutNak.getAbsolutePath())), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        futures.add(executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File workoutDataNak = new File(destDir, "logReportWorkoutData.bak");
                    if (workoutDataNak.exists()) {
                        EntityDatabase.getInstance().insert(EntityDatabase.getInstance().parse(AppUtils.readFileTextByPath(workoutDataNak.getAbsolutePath())), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppUtils.sendAction(context, "aa56e35a-422a-403a-9c64-c24eb6dcbcf5");
            }
        }));
        futures.add(executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File sleepNak = new File(destDir, "logReportSleep.bak");
                    if (sleepNak.exists()) {
                        EntityDatabase.getInstance().insert(EntityDatabase.getInstance().parse(AppUtils.readFileTextByPath(sleepNak.getAbsolutePath())), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        futures.add(executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File sleepDayNak = new File(destDir, "logReportSleepDay.bak");
                    if (sleepDayNak.exists()) {
                        EntityDatabase.getInstance().insert(EntityDatabase.getInstance().parse(AppUtils.readFileTextByPath(sleepDayNak.getAbsolutePath())), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        futures.add(executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File sleepIntervalNak = new File(destDir, "logReportSleepInterval.bak");
                    if (sleepIntervalNak.exists()) {
                        EntityDatabase.getInstance().insert(EntityDatabase.getInstance().parse(AppUtils.readFileTextByPath(sleepIntervalNak.getAbsolutePath())), false);
                    }
                    int idx = 0;
                    File sleepIntervalIndexed = new File(destDir, "logReportSleepInterval" + idx + ".bak");
                    while (sleepIntervalIndexed.exists()) {
                        EntityDatabase.getInstance().insert(EntityDatabase.getInstance().parse(AppUtils.readFileTextByPath(sleepIntervalIndexed.getAbsolutePath())), false);
                        idx++;
                        sleepIntervalIndexed = new File(destDir, "logReportSleepInterval" + idx + ".bak");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        try {
            File gpsDataNak = new File(destDir, "logReportGPSData.bak");
            if (gpsDataNak.exists()) {
                // The unnumbered GPS file is also imported on the calling thread. The numbered GPS
                // files are queued.
                EntityDatabase.getInstance().insert(EntityDatabase.getInstance().parse(AppUtils.readFileTextByPath(gpsDataNak.getAbsolutePath())), false);
            }
            int gpsIdx = 0;
            File gpsIndexed = new File(destDir, "logReportGPSData" + gpsIdx + ".bak");
            while (gpsIndexed.exists()) {
                final File gpsFile = gpsIndexed;
                futures.add(executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EntityDatabase.getInstance().insert(EntityDatabase.getInstance().parse(AppUtils.readFileTextByPath(gpsFile.getAbsolutePath())), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
                gpsIdx++;
                gpsIndexed = new File(destDir, "logReportGPSData" + gpsIdx + ".bak");
            }
            futures.add(executor.submit(new Runnable() {
                @Override
                public void run() {
                    AppUtils.sendAction(context, "aa56e35a-422a-403a-9c64-c24eb6dcbcf5");
                }
            }));
        } catch (Exception e6) {
            e6.printStackTrace();
        }
        try {
            int dayLogIdx = 0;
            // Daily data files have no unnumbered form; the scan starts at logReportDataDay0.bak.
            File dayLogNak = new File(destDir, "logReportDataDay" + dayLogIdx + ".bak");
            while (dayLogNak.exists()) {
                final File dayLogFile = dayLogNak;
                futures.add(executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EntityDatabase.getInstance().insert(EntityDatabase.getInstance().parse(AppUtils.readFileTextByPath(dayLogFile.getAbsolutePath())), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
                dayLogIdx++;
                dayLogNak = new File(destDir, "logReportDataDay" + dayLogIdx + ".bak");
            }
            futures.add(executor.submit(new Runnable() {
                @Override
                public void run() {
                    AppUtils.sendAction(context, "aa56e35a-422a-403a-9c64-c24eb6dcbcf5");
                }
            }));
        } catch (Exception e7) {
            e7.printStackTrace();
        }
        futures.add(executor.submit(new Runnable() {
            @Override
            public void run() {
                // Queued last. Every file in destDir whose name contains "btn_a_" is copied into
                // the attachment directory, and a failed copy stops the copying of the remaining
                // files.
                File[] files = destDir.listFiles();
                if (files != null) {
                    File attDir = BackupHelper.getAttachmentDir(context);
                    try {
                        for (File file : files) {
                            if (file.getName().contains("btn_a_")) {
                                IoUtils.copyFile(file, BackupHelper.childFile(attDir, file.getName()));
                            }
                        }
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
                AppUtils.sendAction(context, "aa56e35a-422a-403a-9c64-c24eb6dcbcf5");
            }
        }));
        // shutdown lets the queued tasks finish, and the caller then waits for them for up to 4
        // hours. An interrupt is printed and the method returns without waiting further.
        executor.shutdown();
        try {
            executor.awaitTermination(4, TimeUnit.HOURS);
        } catch (InterruptedException e8) {
            e8.printStackTrace();
        }
    }

    // Receivers registered at runtime declare whether other apps may reach them (required from API 34)
    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler, boolean exported) {
        // The exported flag matters only from API 33, where these Context constants exist. Older
        // versions register with the four-argument form and ignore it.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, permission, handler, exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, permission, handler);
        }
    }

    public static boolean isMediaPlaying() {
        // State 3 is PlaybackStateCompat.STATE_PLAYING. A paused or stopped session, or a browser
        // that is not connected, gives false.
        if (mediaBrowser == null || !mediaBrowser.isConnected() || mediaController == null || mediaController.getPlaybackState() == null || mediaController.getPlaybackState().getState() != 3) {
            return false;
        }
        return true;
    }

    /**
     * With short vibrations disallowed, parseIntList raises each timing to at least 200, so
     * "[50,50]" becomes [200, 200].
     */
    public final synchronized void applyVibrationPattern(String param) {
        patternValue(parseIntList(param, UserPreferences.getInstance(getApplicationContext()).isShortVibrationAllowed()));
    }

    /**
     * Needs bandConnection to be set. The current pendingTask is passed along with the pattern.
     */
    public final synchronized void patternValue(int[] pattern) {
        this.bandConnection.vibrate(pattern, this.pendingTask);
    }

    /**
     * Stops the reminder handleReminder last fired, without recording it as fired today. If no
     * reminder is pending, it does nothing.
     */
    public final void reloadPendingReminder() {
        String reminderId = this.pendingReminderId;
        if (reminderId != null) {
            stopReminder(reminderId, false);
        }
    }

    /**
     * The timer is marked disabled with expiry 0, and its alarm is cancelled through the same
     * PendingIntent that scheduleTimer uses.
     */
    public final void cancelTimer(int timerNumber) {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Timer timer = Timer.getTimer(getApplicationContext(), timerNumber);
        timer.setDisabled(true);
        timer.setExpiryTime(0L);
        alarmMgr.cancel(timerPendingIntent(getApplicationContext(), timerNumber));
    }

    /**
     * Fires a stored reminder. A missing preference object, an unknown key or a disabled reminder
     * end the call without effect.
     */
    public final void handleReminder(String reminderKey) {
        UserPreferences uPref = UserPreferences.getInstance(getApplicationContext());
        if (uPref == null) {
            return;
        }
        Reminder reminder = uPref.getReminders().get(reminderKey);
        if (reminder == null) {
            return;
        }
        // The map key is copied into the reminder's id, which isFiredToday and the update
        // broadcast rely on.
        reminder.setId(reminderKey);
        if (reminder.isDisabled()) {
            return;
        }
        if (reminder.isUpdateOnTrigger()) {
            Intent intent = AppUtils.newActionIntent(AppConstants.getUpdateAction());
            intent.putExtra("type", "ac297f5f-7359-43e3-8205-a31e789edccf");
            intent.putExtra("reminderId", reminderKey);
            intent.putExtra("reminder", (Parcelable) reminder);
            sendBroadcastIntent(intent);
        }
        // Recorded before sending, so reloadPendingReminder can stop this reminder later.
        this.pendingReminderId = reminderKey;
        if (reminder.isRepeating()) {
            // Repeating reminders get their next alarm before the notification is queued. isTask
            // is false here, so scheduleNextOccurrence leaves the band reminder running.
            scheduleNextOccurrence(reminderKey, true, false);
        }
        sendNotification(reminder);
    }

    public final void scheduleTimer(int timerNumber) {
        Timer timer = Timer.getTimer(getApplicationContext(), timerNumber);
        if (timer.isDisabled()) {
            return;
        }
        // The alarm fires at the stored expiry time, exactly. A disabled timer is not scheduled.
        AppUtils.scheduleExactAlarm(getApplicationContext(), timer.getExpiryTime(), timerPendingIntent(getApplicationContext(), timerNumber));
    }

    public final void checkNotificationServiceRunning() {
        ComponentName notificationService = new ComponentName(this, NotificationService.class);
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        // Looks for NotificationService among the running services, counting it only when it runs
        // in this process. If it is not found, the component is toggled, and a missing
        // ActivityManager or list skips the check.
        List<ActivityManager.RunningServiceInfo> allRunningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (allRunningServices == null) {
            return;
        }
        boolean running = false;
        for (ActivityManager.RunningServiceInfo service : allRunningServices) {
            if (service.service.equals(notificationService) && service.pid == android.os.Process.myPid()) {
                running = true;
            }
        }
        if (!running) {
            toggleNotificationService();
        }
    }

    /**
     * Request code 22 and action autoBackup, so scheduleAutoBackup and cancelAllAlarms refer to
     * the same alarm.
     */
    public final PendingIntent autoBackupIntent() {
        Intent intent = AppUtils.newPackageIntent(getApplicationContext(), RemindReceiver.class);
        intent.putExtra("type", 22);
        intent.setAction("autoBackup");
        return PendingIntent.getBroadcast(getApplicationContext(), 22, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Both values of soon give the same PendingIntent, because only the snoozeMode extra differs.
     * The last value set wins under FLAG_UPDATE_CURRENT.
     */
    public final PendingIntent reminderWakeupIntent(boolean soon) {
        Intent intent = AppUtils.newPackageIntent(getApplicationContext(), RemindReceiver.class);
        intent.putExtra("type", 56);
        intent.putExtra("snoozeMode", soon);
        intent.setAction("reminderWakeup");
        return PendingIntent.getBroadcast(getApplicationContext(), 56, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * All reminders share request code 7. The per-key data URI and action make each reminder's
     * PendingIntent distinct, so cancelling one key leaves the others scheduled.
     */
    public final PendingIntent reminderIntent(String reminderKey) {
        Intent intent = AppUtils.newPackageIntent(getApplicationContext(), RemindReceiver.class);
        intent.putExtra("type", 7);
        intent.putExtra("reminder", reminderKey);
        intent.setData(Uri.parse("custom://" + reminderKey));
        intent.setAction("reminder " + reminderKey);
        return PendingIntent.getBroadcast(getApplicationContext(), 7, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Restores from a zip archive given as a Uri extra. It reports on the status action, adding
     * error=true on failure, and imports the log files from the unzipped cache directory.
     */
    public final void restoreBackup(Intent intent) {
        Intent statusIntent = AppUtils.newActionIntent("5af31857-0194-4199-bbf1-40c0318b28a9");
        Uri uri = intent.getParcelableExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544");
        if (uri != null) {
            boolean backupSettings = intent.getBooleanExtra("e9f1c05d-9865-4cac-89fd-762f844ec200", false);
            intent.getBooleanExtra("de6e6e40-d576-4d40-a3ce-e8c2e068b865", false);
            boolean includeLogs = intent.getBooleanExtra("5bf0e513-cea0-4186-9734-6a353abbcfc2\n", false);
            File file = null;
            // Drive documents are streamed into backupDrive.nak in the cache in 4 KB chunks, and
            // uri then points at that file through GenericFileProvider.
            if (uri.toString().contains("content://com.google.android.apps.docs.storage/document/")) {
                // Drive documents are copied to the cache first and read from there
                try {
                    InputStream is = getContentResolver().openInputStream(uri);
                    try {
                        file = BackupHelper.childFile(getCacheDir(), "backupDrive.nak");
                        OutputStream os = new FileOutputStream(file);
                        try {
                            try {
                                byte[] buffer = new byte[4096];
                                while (true) {
                                    int read = is.read(buffer);
                                    if (read == -1) {
                                        break;
                                    }
                                    os.write(buffer, 0, read);
                                }
                                os.flush();
                            } finally {
                                os.close();
                            }
                            uri = GenericFileProvider.getFileUri(getApplicationContext(), file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } finally {
                        is.close();
                    }
                } catch (Exception e3) {
                    // Failing to open or close the input stream reports an error and ends the
                    // restore.
                    statusIntent.putExtra("error", true);
                    AppUtils.sendAppBroadcast(getApplicationContext(), statusIntent);
                    return;
                }
            }
            // Deleting any backup.db already in the cache before unzipping means a backup.db
            // present afterwards came from this archive.
            new File(getCacheDir(), "backup.db").delete();
            if (AppUtils.unzipToDirectory(getApplicationContext(), uri, getCacheDir())) {
                if (file != null) {
                    try {
                        file.delete();
                    } catch (Exception e4) {
                    }
                }
                // Blocks until the import tasks finish, or for up to four hours. The two booleans
                // become uploadLogReports' heartRateLogs and spo2Logs arguments.
                uploadLogReports(getApplicationContext(), getCacheDir(), false, backupSettings, includeLogs);
                StatisticsManager.getInstance().resetInitFlags(getApplicationContext());
                StatisticsManager.getInstance().updateRushIds();
                // Success is the status broadcast without the error extra. A missing uri or a
                // failed unzip sends it with error=true.
                AppUtils.sendAppBroadcast(getApplicationContext(), statusIntent);
                return;
            }
            statusIntent.putExtra("error", true);
            AppUtils.sendAppBroadcast(getApplicationContext(), statusIntent);
            return;
        }
        statusIntent.putExtra("error", true);
        AppUtils.sendAppBroadcast(getApplicationContext(), statusIntent);
    }

    /**
     * The old alarm is cancelled before the lookup, so an unknown key leaves no alarm. Computing
     * the time and scheduling are left to bandConnection.scheduleReminder, which receives whether
     * the reminder fired today.
     */
    public final void scheduleReminderAlarm(String reminderKey, boolean stopAlertOnSwipe) {
        PendingIntent pi = reminderIntent(reminderKey);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        Reminder reminder = UserPreferences.getInstance(getApplicationContext()).getReminders().get(reminderKey);
        if (reminder == null) {
            return;
        }
        this.bandConnection.scheduleReminder(reminder, stopAlertOnSwipe, pi, isFiredToday(reminder));
    }

    /**
     * Cancels and rebuilds the alarm for every stored reminder. It is synchronized against the
     * service's other synchronized methods.
     */
    public final synchronized void rescheduleAllReminders() {
        UserPreferences uPref = UserPreferences.getInstance(getApplicationContext());
        if (uPref == null) {
            return;
        }
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        for (Map.Entry<String, Reminder> entry : uPref.getReminders().entrySet()) {
            String reminderKey = entry.getKey();
            Reminder reminder = entry.getValue();
            PendingIntent pi = reminderIntent(reminderKey);
            am.cancel(pi);
            // Enabled reminders are scheduled if their repeat mode is 1, or if ScheduleCheck's
            // verify does not return entry 12. Any other reminder keeps its alarm cancelled.
            if (!reminder.isDisabled() && (reminder.getRepeatMode() == 1 || new ScheduleCheck().verify(this, false) != ScheduleCheck.VALUES[12])) {
                long timeInMillis = reminder.getNextTime();
                // A stored next time of 0, or one in the past, is recomputed. Example: a next time
                // of 08:00 checked at 09:00 is replaced by computeNextTimeNow's result. Shifted
                // reminders also broadcast their updated state.
                if (timeInMillis == 0 || timeInMillis < System.currentTimeMillis()) {
                    timeInMillis = reminder.computeNextTimeNow(isFiredToday(reminder));
                    if (reminder.getShiftMode() > 0) {
                        timeInMillis = reminder.shiftTime(getApplicationContext(), timeInMillis);
                        Intent i = AppUtils.newActionIntent(AppConstants.getUpdateAction());
                        i.putExtra("type", "ac297f5f-7359-43e3-8205-a31e789edccf");
                        i.putExtra("reminderId", reminder.getId());
                        i.putExtra("reminder", (Parcelable) reminder);
                        sendBroadcastIntent(i);
                    }
                }
                if (timeInMillis > 0) {
                    // Only a positive time is scheduled. A recomputed 0 leaves the reminder
                    // without an alarm.
                    AppUtils.scheduleAlarmWhileIdle(getApplicationContext(), timeInMillis, pi);
                }
            }
        }
    }

    /**
     * Cancels the wake-up alarm, which also removes a snooze because the two PendingIntents match,
     * then schedules the next wake-up unless its time is 0.
     */
    public final void scheduleWakeUp() {
        UserPreferences uPref = UserPreferences.getInstance(getApplicationContext());
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = reminderWakeupIntent(false);
        am.cancel(pi);
        long time = uPref.getWakeUpTime().getTimeInMillis();
        if (time == 0) {
            return;
        }
        uPref.savePreferences(BaseService.this.getApplicationContext());
        boolean schedulePreciseAlarm = false;
        // The flag is true when the wake-up is more than 2,400,000 ms (40 minutes) away. Example:
        // 2 hours ahead gives true; 30 minutes ahead gives false.
        if (time - System.currentTimeMillis() > 2400000) {
            schedulePreciseAlarm = true;
        }
        AppUtils.scheduleExactAlarmWithFlag(getApplicationContext(), time, pi, schedulePreciseAlarm);
    }

    /**
     * Example: stopReminder stored today's truncated day value, so this returns true for the rest
     * of the day and false from the next day on.
     */
    public final boolean isFiredToday(Reminder reminder) {
        if (reminder == null) {
            return false;
        }
        Long fired = this.reminderFiredTimes.get(reminder.getId());
        return fired != null && AppUtils.truncateToDayMillis(System.currentTimeMillis()) == fired.longValue();
    }

    /**
     * Formats and sends a notification on the connection's executor. It returns silently without a
     * connection object, without preferences, or when ConnectionManager reports no connection.
     */
    public final void postNotification(final Application n, final boolean hideId) {
        BandConnection connection = this.bandConnection;
        if (connection == null) {
            return;
        }
        connection.executor.submit(new Runnable() {
            @Override
            public void run() {
                UserPreferences uPref = UserPreferences.getInstance(BaseService.this.getApplicationContext());
                if (uPref == null) {
                    return;
                }
                if (!ConnectionManager.getInstance().isConnected()) {
                    return;
                }
                int loadType = new CallCheck().check(BaseService.this.getApplicationContext());
                // When CallCheck's check returns entry 1, the display mode is forced to 0 before
                // formatting.
                if (loadType == CallCheck.VALUES[1]) {
                    n.setDisplayMode(0);
                }
                NotificationData notificationData = new NotificationData(n, new ArrayList<>(), hideId);
                notificationData.setPriority(n.getPriority());
                // Order matters here. An incoming call reaches the custom branch below only when
                // the check result equals CALL_VALUES entry 34; otherwise the first branch formats
                // it as a call.
                if ((n instanceof ApplicationCallIncoming) && loadType != CallCheck.CALL_VALUES[34]) {
                    if (!((ApplicationCallIncoming) n).isCustom(uPref)) {
                        NotificationFormatter.getInstance().formatCall(BaseService.this.bandConnection, n, notificationData);
                    } else {
                        NotificationFormatter.getInstance().formatCall(BaseService.this.bandConnection, n, notificationData);
                    }
                } else if (n.getPackageName().startsWith("incomingCallTest")) {
                    NotificationFormatter.getInstance().formatCall(BaseService.this.bandConnection, n, notificationData);
                } else if ((n instanceof ApplicationCallIncoming) && ((ApplicationCallIncoming) n).isCustom(uPref)) {
                    n.setVibratePattern(((ApplicationCallIncoming) n).getVibratePattern());
                    // Custom calls repeat 20 times by default. When based on ring duration the
                    // count is duration / 2.5 truncated: 10 gives 4, and 2 gives 0, which is
                    // raised to 1.
                    n.setRepeatCount(20);
                    n.setRemindEnabled(false);
                    if (((ApplicationCallIncoming) n).isRingDurationBased()) {
                        n.setRepeatCount((int) (((ApplicationCallIncoming) n).getRingDuration() / 2.5d));
                        if (n.getRepeatCount() == 0) {
                            n.setRepeatCount(1);
                        }
                    }
                    if (uPref.isShowCallerName()) {
                        n.setText(((ApplicationCallIncoming) n).getCallerName());
                    }
                    AppUtils.logInfo(BaseService.this.getApplicationContext(), BaseService.TAG, "custom incoming call notification");
                    NotificationFormatter.getInstance().format(BaseService.this.getApplicationContext(), uPref, n, notificationData);
                } else {
                    NotificationFormatter.getInstance().format(BaseService.this.getApplicationContext(), uPref, n, notificationData);
                }
                // Runs on the executor after formatting. A cancelled result is dropped there.
                BaseService.this.dispatchNotification(notificationData);
            }
        });
    }

    public final void handleBluetoothDevice(BluetoothDevice device, boolean newCall) {
        UserPreferences uPref = UserPreferences.getInstance(getApplicationContext());
        // Acts only on a named device whose address equals the saved discovery address, and only
        // while a connection object exists. Discovery is cancelled and the discovery latch is
        // released after a delay.
        if (device != null && device.getName() != null && !device.getName().isEmpty() && device.getAddress() != null && uPref != null && uPref.getDiscoveryAddress().equals(device.getAddress()) && this.bandConnection != null) {
            ConnectionManager.getInstance().cancelDiscovery();
            final Handler handler = new Handler(Looper.getMainLooper());
            // The latch is released after 6,000 ms when newCall is true, as for FOUND broadcasts,
            // and after 200 ms otherwise. An open latch is skipped.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (BaseService.this.bandConnection != null && BaseService.this.bandConnection.discoveryLatch != null) {
                        try {
                            if (BaseService.this.bandConnection.discoveryLatch.getCount() > 0) {
                                BaseService.this.bandConnection.discoveryLatch.countDown();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }, newCall ? 6000L : 200L);
        }
    }

    /**
     * Exceptions from the send are swallowed, including a NullPointerException when bandConnection
     * has been cleared.
     */
    public final void dispatchNotification(NotificationData data) {
        if (data.isCancelled()) {
            return;
        }
        try {
            this.bandConnection.send(data);
        } catch (Exception e) {
        }
    }

    /**
     * Stops the band alert for a reminder and then either disables it or schedules its next alarm.
     * With retryAfterCall and a daily mode above 0, it also marks the reminder as fired today so
     * rescheduling skips today.
     */
    public final void stopReminder(String reminderKey, boolean retryAfterCall) {
        Reminder reminder;
        if (UserPreferences.getInstance(getApplicationContext()) != null) {
            reminder = UserPreferences.getInstance(getApplicationContext()).getReminders().get(reminderKey);
        } else {
            reminder = null;
        }
        if (this.bandConnection != null) {
            this.bandConnection.stopReminder(reminder, false, false);
        }
        if (retryAfterCall && reminder != null && reminder.getDailyMode() > 0) {
            this.reminderFiredTimes.put(reminder.getId(), AppUtils.truncateToDayMillis(System.currentTimeMillis()));
        }
        // Notification 16 is cancelled even when the reminder is unknown. The method ends after
        // that for a null reminder.
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotifyMgr != null) {
            mNotifyMgr.cancel(16);
        }
        if (reminder == null) {
            return;
        }
        this.pendingReminderId = null;
        // If StopCheck returns entry 95, only a short locked-feature toast is shown; the reminder
        // is neither disabled nor rescheduled.
        if (new StopCheck().check(this) == StopCheck.VALUES[95]) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseService.this.getApplicationContext(), AppConstants.LOCKED_FEATURE_MESSAGE, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        boolean refreshNotification = false;
        // A reminder with repeat mode 1 is disabled and announced through the update broadcast and
        // action "10015". Any other reminder gets a fresh alarm.
        if (reminder.getRepeatMode() == 1) {
            reminder.setDisabled(true);
            refreshNotification = true;
        } else {
            scheduleReminderAlarm(reminderKey, false);
        }
        if (refreshNotification) {
            Intent i = AppUtils.newActionIntent(AppConstants.getUpdateAction());
            i.putExtra("type", "ac297f5f-7359-43e3-8205-a31e789edccf");
            i.putExtra("reminderId", UserPreferences.getInstance(getApplicationContext()).getReminderId(reminder));
            i.putExtra("reminder", (Parcelable) reminder);
            sendBroadcastIntent(i);
            AppUtils.sendAction(getApplicationContext(), "10015");
        }
    }

    /**
     * Schedules a reminder's follow-up: the repeat time if one is set, otherwise either disabling
     * it or its regular next alarm. The result is then broadcast. With isTask true, the band alert
     * is stopped first, even for an unknown key.
     */
    public final void scheduleNextOccurrence(String key, boolean isRecurring, boolean isTask) {
        // The "test" key cancels notification 16 before the lookup, since a test key may have no
        // stored reminder.
        if ("test".equals(key)) {
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotifyMgr != null) {
                mNotifyMgr.cancel(16);
            }
        }
        Reminder reminder = null;
        if (UserPreferences.getInstance(getApplicationContext()) != null) {
            reminder = UserPreferences.getInstance(getApplicationContext()).getReminders().get(key);
        }
        if (isTask && this.bandConnection != null) {
            this.bandConnection.stopReminder(reminder, false, false);
        }
        if (reminder == null) {
            return;
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(16);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = reminderIntent(key);
        am.cancel(pi);
        // Unless ByteTables' verify returns entry 66, the reminder is rescheduled. On that value
        // only a locked-feature toast is posted.
        if (new ByteTables().verify(this, false) != ByteTables.VALUES[66]) {
            long timeInMillis = reminder.getRepeatTime();
            // A positive repeat time wins: a notification is shown unless the reminder is silent,
            // and an exact alarm is set for that time. With no repeat time, repeat mode 1 disables
            // the reminder and other modes use scheduleReminderAlarm.
            if (timeInMillis > 0) {
                if (!reminder.isSilent()) {
                    ReminderSettingsBaseActivity.showReminderNotification(getApplicationContext(), key, reminder.getDisplayName(getApplicationContext()), reminder.getCustomText());
                }
                AppUtils.scheduleExactAlarm(getApplicationContext(), timeInMillis, pi);
            } else if (reminder.getRepeatMode() == 1) {
                reminder.setDisabled(true);
            } else {
                scheduleReminderAlarm(key, false);
            }
            Intent i = AppUtils.newActionIntent(AppConstants.getUpdateAction());
            i.putExtra("type", "ac297f5f-7359-43e3-8205-a31e789edccf");
            i.putExtra("reminderId", UserPreferences.getInstance(getApplicationContext()).getReminderId(reminder));
            i.putExtra("reminder", (Parcelable) reminder);
            sendBroadcastIntent(i);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseService.this.getApplicationContext(), AppConstants.LOCKED_FEATURE_MESSAGE, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stops the pending reminder first, then cancels the backup, wake-up, main timer, every button
     * timer and the task worker's remind alarm. Example: 3 buttons cancel timers 1000 to 1002.
     */
    public final void cancelAllAlarms() {
        reloadPendingReminder();
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(autoBackupIntent());
        am.cancel(reminderWakeupIntent(false));
        am.cancel(timerPendingIntent(getApplicationContext(), 0));
        for (int i = 0; i < UserPreferences.getInstance(getApplicationContext()).getButtonSettings().size(); i++) {
            am.cancel(timerPendingIntent(getApplicationContext(), 1000 + i));
        }
        am.cancel(this.bandConnection.taskWorker.createRemindIntent(this));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stores the application context before any other call that may need it, and AppConstants
        // is initialized before its action names are used below.
        ApplicationMC.appContext = new WeakReference<>(getApplicationContext());
        AppConstants.init(this);
        UserPreferences uPref = UserPreferences.getInstance(getApplicationContext());
        // Missing preferences count as notification enabled. The foreground notification uses id
        // 15 and falls back to the factory's default notification if building returns null.
        if (uPref == null || uPref.isServiceNotificationEnabled()) {
            Notification notification = NotificationFactory.getInstance().build(getApplicationContext(), null, null);
            if (notification == null) {
                notification = NotificationFactory.getInstance().buildDefault(getApplicationContext());
            }
            startForeground(15, notification);
        } else {
            stopForeground(true);
        }
        try {
            // Statistics are set up only when neither finished nor active. Any failure is ignored.
            if (!StatisticsManager.getInstance().isFinished() && !StatisticsManager.getInstance().isActive()) {
                StatisticsManager.getInstance().setup(getApplicationContext(), true);
            }
        } catch (Exception e) {
        }

        this.startTime = System.currentTimeMillis();
        try {
            // A failed construction leaves bandConnection null, but the command receiver setup
            // below still dereferences it.
            this.bandConnection = new BandConnection(this);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("96cee6ec-9615-486f-a1c8-d2c2b91a30a9");
        actionFilter.addAction("17cf8df6-0727-4b0c-acd9-94d989ce88e7");
        actionFilter.addAction("9628d5bd-77e6-4554-bdc8-b20df6ea2694");
        actionFilter.addAction("f2fdb19c-3f9b-493e-9d3d-7596cb134017");
        actionFilter.addAction("cfffc601-57cd-4c74-9074-b2048ad0f653");
        actionFilter.addAction("87b24061-40b3-46f3-9713-cc4a58c5abdb");
        actionFilter.addAction("cd660b8a-b49e-4635-bdff-7a0d8272f940");
        actionFilter.addAction("eb87d409-78f7-4c02-ba7b-65aafbe2d14f");
        actionFilter.addAction("610f6425-d886-4603-a643-127b5b2fc981");
        actionFilter.addAction("25e2dc3e-a50e-422d-bd2b-0006e4e5c992");
        actionFilter.addAction("7c0b7c66-a145-4610-b988-bc2a1c1879bf");
        actionFilter.addAction("dd654927-c6ab-4439-a55f-13ce7e4c0534");
        actionFilter.addAction("5533acf8-a035-45c2-bd70-ed7546552523");
        actionFilter.addAction("9054be3e-a621-4d06-ad21-3a2203340c6a");
        actionFilter.addAction("ef2491ea-f6d6-4f4c-9efa-bdcafe7f6a2a");
        actionFilter.addAction("48719a3b-c475-45d0-b9f0-608369ff9891");
        actionFilter.addAction("0e5c18cd-4802-44e1-a493-a52fe814f6e6");
        actionFilter.addAction("c8de6438-206e-4dc7-83ba-e402c7a1d2b4");
        actionFilter.addAction("10661422-608e-4bfb-834b-d81444406c6c");
        actionFilter.addAction("4148cf14-f03e-4f27-916c-9cd4d404ef50");
        actionFilter.addAction("b889f1fc-d637-4d7b-b1c9-e719d0a51e04");
        actionFilter.addAction("998806ff-c8ea-45cb-8e07-57f899f77cbe");
        actionFilter.addAction("efc10361-35af-4bcf-b0ae-93530b14d1a4");
        actionFilter.addAction("d0914ad4-be9e-4112-9911-2ef3a975368e");
        actionFilter.addAction("42ab80f8-ab82-48eb-b584-4db2f4f6a3a3");
        actionFilter.addAction("377ac2ff-1a6d-4d00-a78e-f3742684f03b");
        actionFilter.addAction("88dbb40c-51c7-4ea6-8b3a-90fa37d2e97a");
        actionFilter.addAction("75785c74-c6d4-44b4-82f1-a70f483fecf6");
        actionFilter.addAction("4f2c731a-353d-4ff9-bbe0-115bb473122c");
        actionFilter.addAction("30b95bac-e1ae-422f-bb1c-aa0c783e22a0");
        actionFilter.addAction("b510b092-10fd-424c-828c-7d2dfebed3d6");
        actionFilter.addAction("506b06ba-d11b-468d-8933-17dd8e0e589b");
        actionFilter.addAction("b4524645-cbeb-443b-baf7-77e2aa17bf02");
        actionFilter.addAction("2666bb07-d535-4500-b528-700ffb0eab36");
        actionFilter.addAction("0941dae2-4232-43e2-892f-98c94124cf8e");
        actionFilter.addAction("825bec5e-453d-449d-920c-f93f26e81d44");
        actionFilter.addAction("7920dfc5-f412-43aa-a0cb-8514c9b2693a");
        actionFilter.addAction("a0014b55-271c-4227-95f1-2930d4c0641d");
        actionFilter.addAction("ba9e1de4-242f-4866-be44-41d01e7db3b9");
        actionFilter.addAction("3274c811-0477-444d-be23-e8e7dae06ec4");
        actionFilter.addAction("80f5c61b-4088-4cf0-b73e-aa198d8f2933");
        actionFilter.addAction("2ca92a35-8a87-44df-9557-079a0860d60d");
        actionFilter.addAction("5a405229-b804-4997-8e20-38f99df54b61");
        actionFilter.addAction("ebf80051-bb70-4fab-b4f8-544cd12f22ef");
        actionFilter.addAction("c7861a51-819e-4c92-8d1b-ca2d96575f2a");
        actionFilter.addAction("da7c18ad-a9f8-4c02-a1d5-ac71ed0fa0d4");
        actionFilter.addAction("44bab626-d864-4f39-982f-c458fcd3a854");
        actionFilter.addAction("a13743ed-3bed-4dc0-b8b1-6eba038f4606");
        actionFilter.addAction("8d055475-0959-4f27-9b1d-3539a2313c63");
        actionFilter.addAction("86f46e25-85cd-4766-9064-c1a73f9e4766");
        actionFilter.addAction("5e99213c-085d-4359-bc2a-9337d6820748");
        actionFilter.addAction("eb01aa07-770b-4f1c-b945-88d9ceb72e7f");
        actionFilter.addAction("432bc0bb-9b03-4085-8f52-c3d41116a985");
        actionFilter.addAction(AppConstants.getWidgetUpdateAction());
        actionFilter.addAction("d96bf359-490b-4034-8d93-4d27a0913ce3");
        actionFilter.addAction("59f286cc-2d66-4473-b1d0-cd72035631e7");
        actionFilter.addAction("995c5a9a-52c2-481e-a4e6-35417a5fc2a7");
        actionFilter.addAction("4b24bdbb-d70f-45c0-8425-6b90cdd1816f");
        actionFilter.addAction(AppConstants.getCommandAction());
        actionFilter.addAction("17346cb6-3627-4b28-8a14-0ffbfa1a01e1");
        actionFilter.addAction(AppConstants.SERVICE_ACTION);
        actionFilter.addAction("48e84641-8e20-4bee-a194-6255eb242897");
        actionFilter.addAction("05722ef6-3b6d-4593-a530-d6afd5256405");
        actionFilter.addAction("3fdab696-6097-4f8a-86d8-9ed09baf0730");
        actionFilter.addAction("46166f65-e183-4aae-9228-95d93da98722");
        actionFilter.addAction("2cf7aa6a-3c3b-4107-b27b-b5ac77f4f4b7");
        actionFilter.addAction("86cefea9-fc16-410d-8429-4833cc22d57e");
        actionFilter.addAction("b37d740c-3e17-4571-b9ac-b68bd8463c6c");
        actionFilter.addAction("2eba594a-4628-4fea-961a-21afcea79e3a");
        actionFilter.addAction("57914e43-3b97-4cca-a402-30dd1bd459dd");
        actionFilter.addAction("429bd5f8-16c0-42a0-bbd9-d049bcd83e58");
        actionFilter.addAction("97a6410c-8769-4915-89dc-728bf7cd50ef");
        actionFilter.addAction("7d4b8f65-0f13-40c9-a358-4b5022ee24c4");
        actionFilter.addAction("ff935a3c-c140-4535-a284-521dbcc7991e");
        actionFilter.addAction("178f2106-1ffa-11e9-ab14-d663bd873d93");
        actionFilter.addAction("3d73c383-023a-448b-a451-30a04647fa2c");
        actionFilter.addAction("e2cadd4c-959a-4a1b-914c-2a69aeb1bda7");
        actionFilter.addAction("3875218e-c02d-4475-9863-7bb567063ec7");
        actionFilter.addAction("6c88820d-54e9-4aaa-abfc-ee2c38a5da99");
        actionFilter.addAction("b89d114d-c256-4c73-bafd-2fd1f0c3821b");
        actionFilter.addAction("6d345e57-31af-4f2c-840b-a52a7e0151ba");
        actionFilter.addAction("cffdd001-9c96-4da6-9e11-aa3949428eb4");
        actionFilter.addAction("b78af3cc-dda1-4db4-a8ba-e99af1c4c3c4");
        actionFilter.addAction("ce35fc4d-b361-4c67-8e0a-0f0957414070");
        actionFilter.addAction("2ffe092c-8f7f-45f5-afc7-9504aee6454f");
        actionFilter.addAction("4bd9980d-fe0e-48f7-9338-6ab2c008a881");
        actionFilter.addAction("e049b395-5d46-4745-865f-9ce1454a81e6");
        actionFilter.addAction("012fd287-c26a-4402-9780-573d8cefd190");
        actionFilter.addAction("3a7f8957-13dd-4b0a-a1ba-4ee72c68e919");
        actionFilter.addAction("ad5622d5-3262-4327-84ec-1fc4a9ecfba0");
        actionFilter.addAction("047d7566-c676-45e0-82d9-db3a97bda99b");
        actionFilter.addAction("6eee4bc7-fa69-46e9-a2d4-2a85178be895");
        actionFilter.addAction("f5c6afcd-ad13-4376-9161-b4c242040859");
        actionFilter.addAction("f013a576-20ad-471b-85ff-0caee19c7081");
        actionFilter.addAction("21159446-1bc4-4334-9708-a5c89eb34f2c");
        actionFilter.addAction("a5334a3f-4c3f-41da-94b9-43022b475a71");
        actionFilter.addAction("5f8611f6-1284-4a62-95f8-ed4a50bbec68");
        actionFilter.addAction("44ee4cec-0b6e-42b7-9ed6-257e8744673e");
        actionFilter.addAction("1be9c7d5-a7f9-43b0-b6cf-27be94b7c5c2");
        actionFilter.addAction("891926e7-6522-41ef-bb17-2633a3f5f0da");
        actionFilter.addAction("73bdaf4e-6c5d-4b86-a8ce-6fc02d523bd6");
        actionFilter.addAction("28bf50b3-5bf3-4a7f-97ca-128c830804e4");
        actionFilter.addAction("1051a7b6-52e7-4882-934f-523edd54059a");
        actionFilter.addAction("5c3ef9bc-0242-42c3-969f-9cf3ad509c1f");
        actionFilter.addAction("b22acfee-edc6-4bbc-82a7-d031f458b739");
        actionFilter.addAction("348f4da6-4e44-4893-9268-fe1da6e97f67");
        actionFilter.addAction("5ae2492a-3fc1-41aa-bc78-afaed68e155c");
        actionFilter.addAction("2dc19233-078f-4f54-8fda-7559a2cb18a9");
        actionFilter.addAction("a8405c7c-e049-416c-89ae-51c1982b50aa");
        actionFilter.addAction("5aa6b1fa-7604-4ec8-ba36-a54fbd842290");
        // App actions require AppConstants.PERMISSION of senders and are not exported. onReceive
        // runs on the main thread.
        registerReceiverCompat(this, this.actionReceiver, actionFilter, AppConstants.PERMISSION, null, false);
        this.bandConnection.commandReceiver = new CommandReceiver(this);
        // The command receiver gets its own looper thread, so its broadcasts are handled off the
        // main thread. onDestroy quits this thread.
        HandlerThread thread = new HandlerThread("0d384d31-db11-47b8-b4c6-cb656e5ef123");
        this.commandThread = thread;
        thread.start();
        Looper looper = thread.getLooper();
        Handler handler = new Handler(looper);
        CommandReceiver commandReceiver = this.bandConnection.commandReceiver;
        registerReceiverCompat(this, commandReceiver, commandReceiver.getFilter(), AppConstants.PERMISSION, handler, false);
        // The alarm-dismiss and snooze receivers listen for one app action each and are not
        // exported.
        registerReceiverCompat(this, this.alarmOffReceiver, new IntentFilter("53702d5c-90b2-4770-9156-1b1c19ca77d9"), null, null, false);
        registerReceiverCompat(this, this.alarmOnReceiver, new IntentFilter("2d47be8c-a3a7-4e01-bb48-a3895874ece1"), null, null, false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.device.action.FOUND");
        intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        intentFilter.addAction("c7d3edd7-bc63-4013-88a0-7776b8bd2139");
        intentFilter.addAction("android.intent.action.AIRPLANE_MODE");
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        intentFilter.addAction("android.intent.action.TIME_SET");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        intentFilter.addAction("b9994a4e-88d3-49e3-aace-d0a1d11bef9a");
        // Registers the Bluetooth, battery, screen, airplane and time actions, plus two app
        // actions, all for bluetoothReceiver. The TIMEZONE_CHANGED and TIME_SET broadcasts reach
        // the receiver but match no branch in it.
        registerReceiverCompat(this, this.bluetoothReceiver, intentFilter, null, null, false);
        // Tells the mode widget to refresh once the service is up.
        Intent i = AppUtils.newPackageIntent(getApplicationContext(), SwitchModeWidget.class);
        i.setAction(AppConstants.getWidgetUpdateAction());
        AppUtils.sendAppBroadcast(getApplicationContext(), i);
        IntentFilter taskerFilter = new IntentFilter();
        taskerFilter.addAction(AppConstants.getTaskerProfileAction());
        taskerFilter.addAction(AppConstants.getTaskerStopAction());
        taskerFilter.addAction(AppConstants.getTaskerStartAction());
        taskerFilter.addAction(AppConstants.getTaskerBandAction());
        taskerFilter.addAction(AppConstants.getTaskerAlternateModeAction());
        taskerFilter.addAction(AppConstants.getTaskerResetModeAction());
        taskerFilter.addAction(AppConstants.getTaskerToggleAction());
        taskerFilter.addAction(AppConstants.getTaskerExtraAction());
        // INTERRUPTION_FILTER_CHANGED is added only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            taskerFilter.addAction("android.app.action.INTERRUPTION_FILTER_CHANGED");
        }
        taskerFilter.addAction("android.intent.action.AIRPLANE_MODE");
        // The only receiver registered as exported, with no permission required of senders.
        registerReceiverCompat(this, this.taskerReceiver, taskerFilter, null, null, true);
        this.syncManager = new AnalyticsTracker(getApplicationContext());
    }

    /**
     * Unregisters the six receivers from onCreate in turn, quits the command thread and stops the
     * notify server. bandConnection must still be set here, since its command receiver is
     * unregistered through it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.actionReceiver);
        unregisterReceiver(this.bandConnection.commandReceiver);
        unregisterReceiver(this.taskerReceiver);
        unregisterReceiver(this.alarmOffReceiver);
        unregisterReceiver(this.alarmOnReceiver);
        unregisterReceiver(this.bluetoothReceiver);
        if (this.commandThread != null) {
            this.commandThread.quit();
        }
        this.bandConnection = null;
        if (this.connectionHelper != null) {
            this.connectionHelper.stop();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Refreshes the foreground state first. This build passes no connection, and a null
        // notification stops the foreground state instead of falling back.
        UserPreferences uPref = UserPreferences.getInstance(getApplicationContext());
        if (uPref == null || uPref.isServiceNotificationEnabled()) {
            Notification notification = NotificationFactory.getInstance().build(getApplicationContext(), null, null);
            if (notification != null) {
                startForeground(15, notification);
            } else {
                stopForeground(true);
            }
        } else {
            stopForeground(true);
        }
        StartupTasks.run(getApplicationContext());
        // A null intent, as sent by the Bluetooth-on handler or a system restart, reads as
        // exitAppMode 0 and skipInit false.
        int exitAppMode = intent != null ? intent.getIntExtra("exitAppMode", 0) : 0;
        boolean skipInit = intent != null && intent.getBooleanExtra("skipInit", false);
        // Example: an intent with skipInit arriving 4 s after onCreate is treated as a full start;
        // at 12 s the skip is honoured.
        if (skipInit && System.currentTimeMillis() - this.startTime < 10000L) {
            skipInit = false;
        }
        // exitAppMode 2 clears the initialized flag. If the flag was set, skipInit is also
        // cancelled, so the full start-up path below runs.
        if (exitAppMode == 2) {
            if (ApplicationMC.initialized) {
                skipInit = false;
            }
            ApplicationMC.initialized = false;
        }
        try {
            if (this.bandConnection == null) {
                this.bandConnection = new BandConnection(this);
            }
        } catch (Exception e) {
        }
        // With the flag already set, the method returns START_NOT_STICKY after creating the
        // connection object if needed and skips everything below.
        if (ApplicationMC.initialized) {
            return START_NOT_STICKY;
        }
        checkNotificationServiceRunning();
        if (!skipInit) {
            new Thread(this.periodicTask).start();
        }
        if (uPref == null || uPref.isServiceNotificationEnabled()) {
            // Rebuilt now with the connection, so the notification can reflect its state.
            Notification notification = NotificationFactory.getInstance().build(getApplicationContext(), this.bandConnection, null);
            if (notification != null) {
                startForeground(15, notification);
            } else {
                stopForeground(true);
            }
        } else {
            stopForeground(true);
        }
        AppUtils.sendAction(getApplicationContext(), AppConstants.SERVICE_STARTED_ACTION);
        // Reconnects the media browser when that stored setting is 1.
        if (MiBandPrefs.getInt(getApplicationContext(), "8f51c1a7-4498-4705-92f6-236da8565e87", 0) == 1) {
            ActionHandler.getInstance().connectMediaBrowser(getApplicationContext());
        }
        boolean newService = false;
        if (this.connectionHelper == null) {
            this.connectionHelper = new WatchNotifyServer();
            newService = true;
        }
        // The server is started on a worker thread when newly created or no longer running. A
        // start failure is printed.
        if (newService || !this.connectionHelper.isRunning()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BaseService.this.connectionHelper.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // START_STICKY asks the system to restart the service after it is killed, which delivers a
        // null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final void startBackup(boolean settings) {
        startBackupThread(settings, false);
    }

    public final void startBackupThread(boolean settings, boolean verbose) {
        if (!settings) {
            UserPreferences.getInstance(getApplicationContext());
        }
        // The settings flag only decides whether the preferences are fetched first. The backup
        // task always gets the verbose flag.
        new Thread(new SettingsBackupTask(this, verbose)).start();
    }

    /**
     * Builds an Application under the app's own package with the given name, text and logging
     * flag, then sends it like any other notification.
     */
    public final void sendApplicationNotification(String applicationName, String description, boolean logging) {
        UserPreferences.getInstance(getApplicationContext());
        Application notification = new Application("com.mc.notify");
        notification.setName(applicationName);
        notification.setText(description);
        notification.setLogging(logging);
        sendNotification(notification);
    }

    public final void scheduleAutoBackup() {
        // The next backup is due 48 hours (172,800,000 ms) after the later of the last backup and
        // 48 hours ago, so the due time is never in the past by more than that.
        long leastTime = Math.max(new Date().getTime() - 172800000, MiBandPrefs.getLastAutoBackup(getApplicationContext()));
        Calendar calendar2 = GregorianCalendar.getInstance();
        calendar2.setTimeInMillis(leastTime + 172800000);
        // Fields 11, 12 and 6 are HOUR_OF_DAY, MINUTE and DAY_OF_YEAR. Example: a due time of
        // 14:30 is moved to 02:00 the same day; if that has passed, it moves to 02:00 the next
        // day.
        if (calendar2.get(11) > 5) {
            calendar2.set(11, 2);
            calendar2.set(12, 0);
        }
        if (calendar2.getTimeInMillis() < new Date().getTime()) {
            calendar2.add(6, 1);
        }
        AppUtils.scheduleAlarmWhileIdle(getApplicationContext(), calendar2.getTimeInMillis(), autoBackupIntent());
    }

    public final void toggleNotificationService() {
        ComponentName receiver = new ComponentName(this, NotificationService.class);
        PackageManager pm = getPackageManager();
        // Values 2 and 1 are COMPONENT_ENABLED_STATE_DISABLED and ENABLED. Disabling and then
        // re-enabling the listener component leaves it enabled, without killing the app.
        pm.setComponentEnabledSetting(receiver, 2, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(receiver, 1, PackageManager.DONT_KILL_APP);
    }

    public void refreshNotificationWith(String refreshText) {
        showServiceNotification(refreshText, false);
    }

    /**
     * Builds the service notification on a worker thread and posts it as id 15 on the main thread.
     * It does nothing when the notification is disabled, or when a connection exists and the app
     * is initialized.
     */
    public void showServiceNotification(final String refreshText, final boolean toast) {
        if (UserPreferences.getInstance(getApplicationContext()) != null
                && UserPreferences.getInstance(getApplicationContext()).isServiceNotificationEnabled()) {
            if (this.bandConnection != null && ApplicationMC.initialized) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Notification notification = NotificationFactory.getInstance().build(BaseService.this.getApplicationContext(), BaseService.this.bandConnection, refreshText);
                    if (notification == null) {
                        return;
                    }
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            NotificationManager mNotifyMgr = (NotificationManager) BaseService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                            if (mNotifyMgr != null) {
                                mNotifyMgr.notify(15, notification);
                            }
                            // With toast set, the notification is rebuilt 1.6 s later with no
                            // refresh text.
                            if (toast) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BaseService.this.refreshNotification();
                                    }
                                }, 1600);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    public final void sendNotification(final Application n) {
        postNotification(n, false);
    }

    public final void sendBroadcastIntent(Intent intent) {
        sendIntentDefault(getApplicationContext(), intent);
    }

    public void refreshNotification() {
        refreshNotificationWith(null);
    }

    /**
     * Default path: sends with result true, so the caller does not wait for a reply.
     */
    public static void sendIntentDefault(Context context, Intent actionIntent) {
        sendIntentSafe(context.getApplicationContext(), actionIntent, true);
    }

    /**
     * Any Throwable from sending is printed and discarded.
     */
    public static void sendIntentSafe(Context context, Intent actionIntent, boolean result) {
        try {
            sendIntentWithResult(context.getApplicationContext(), actionIntent, result);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Sends actionIntent to GlobalMainReceiver with a one-off reply action. It then reloads the
     * preferences after a reply or after a 4 s timeout. With result false, the caller waits up to
     * 4 s for either. It does nothing while the preferences are temporary.
     */
    public static void sendIntentWithResult(final Context context, Intent actionIntent, final boolean result) {
        if (UserPreferences.getInstance(context).temporary) {
            return;
        }
        // A random UUID is used as the reply action, so each call's receiver sees only the reply
        // to its own intent.
        final String actionToken = UUID.randomUUID().toString();
        final long lastEventTime = UserPreferences.getInstance(context).getSaveTime();
        final CountDownLatch countLatch = new CountDownLatch(1);
        IntentFilter filter = new IntentFilter();
        filter.addAction(actionToken);

        // Reloads the preferences unless the receiver answered after they were saved
        final ItemClickListener<Intent, Boolean> listener = new ItemClickListener<Intent, Boolean>() {
            @Override
            public void onItemClick(Intent param1Intent, Boolean action) {
                // Example: with a save time of 1,000 captured before sending, a reply that finds a
                // last update of 1,200 skips the reload, while 900 or a timeout reloads. Reload
                // failures are ignored.
                if (!action || UserPreferences.getInstance(context).getLastUpdate() <= lastEventTime) {
                    try {
                        UserPreferences.getInstance(context).reload(context);
                    } catch (Exception exception) {
                    }
                }
                // The latch is released only in wait mode; with result true nothing awaits it.
                if (!result) {
                    try {
                        if (countLatch.getCount() > 0L) {
                            countLatch.countDown();
                        }
                    } catch (Exception exception) {
                    }
                }
            }
        };

        final BroadcastReceiver[] receivers = new BroadcastReceiver[1];
        final Handler handler = new Handler(context.getMainLooper());
        // Timeout path: after 4 s the receiver is unregistered and the listener runs with FALSE. A
        // reply removes this callback first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacksAndMessages(null);
                try {
                    context.unregisterReceiver(receivers[0]);
                } catch (Exception exception) {
                }
                listener.onItemClick(new Intent(), Boolean.FALSE);
            }
        }, 4000L);
        // Reply path: intents flagged by isForeignIntent are ignored. Otherwise the listener runs
        // with TRUE, the timeout is cancelled and the one-off receiver unregisters itself.
        receivers[0] = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent param1Intent) {
                if (AppUtils.isForeignIntent(param1Intent)) {
                    return;
                }
                listener.onItemClick(param1Intent, Boolean.TRUE);
                handler.removeCallbacksAndMessages(null);
                try {
                    context.unregisterReceiver(receivers[0]);
                } catch (Exception exception) {
                }
            }
        };
        // The receiver is registered before the intent is sent, so a fast reply is not missed.
        registerReceiverCompat(context, receivers[0], filter, AppConstants.PERMISSION, null, false);
        actionIntent.putExtra("8e73ec14-53b0-48ad-8243-5a672a51d269", actionToken);
        actionIntent.setClass(context, GlobalMainReceiver.class);
        AppUtils.sendAppBroadcast(context, actionIntent);
        // In wait mode the caller blocks until the listener releases the latch or 4,000 ms pass.
        // An interrupt is printed and the call returns.
        if (!result) {
            try {
                countLatch.await(4000L, TimeUnit.MILLISECONDS);
            } catch (Exception interruptedException) {
                interruptedException.printStackTrace();
            }
        }
    }
}
