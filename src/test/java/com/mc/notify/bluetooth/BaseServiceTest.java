package com.mc.notify.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;

import com.mc.notify.NotificationService;
import com.mc.notify.R;
import com.mc.notify.model.Timer;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.receiver.StartupReceiver;
import com.mc.notify.ui.timer.TimerSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.action.Action;
import app.reflect5.MiBandPrefs;
import app.tables8.NotificationData;
import app.tables8.TaskWorker;
import com.mc.notify.bluetooth.action.WritePhoneVibrateAction;

import app.codec2.AppConstants;
import app.util2.AppUtils;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BaseServiceTest {
    private Application app;
    private BaseService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppConstants.PERMISSION);
        // the app's preferences are set up (first run done); before that, tasks are discarded
        UserPreferences.replaceCurrent(UserPreferences.createDefault(app));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildService(NotificationService.class).create();
        service = Robolectric.buildService(BaseService.class).create().startCommand(0, 1).get();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BaseService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
    }

    /** Waits for the command threads, letting the main looper run what they post. */
    private Notification waitForPosted(String title, int tries) throws InterruptedException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                    return n;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void bootStartsTheServiceInTheForeground() {
        new StartupReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BaseService.class.getName(), started.getComponent().getClassName());
        Notification status = shadowOf(service).getLastForegroundNotification();
        assertEquals(15, shadowOf(service).getLastForegroundNotificationId());
        // the mode, button and profile controls: a custom layout or the notification's actions
        assertTrue(status.contentView != null || (status.actions != null && status.actions.length > 0));
    }

    @Test
    public void testNotificationBroadcastPostsAPhoneNotification() throws Exception {
        Intent intent = AppUtils.newActionIntent("b510b092-10fd-424c-828c-7d2dfebed3d6");
        AppUtils.sendAppBroadcast(app, intent);
        Notification posted = waitForPosted(app.getString(R.string.test_band_display), 100);
        assertNotNull(posted);
    }

    @Test
    public void noNotificationWhileBluetoothIsOff() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        AppUtils.sendAppBroadcast(app, AppUtils.newActionIntent("b510b092-10fd-424c-828c-7d2dfebed3d6"));
        assertNull(waitForPosted(app.getString(R.string.test_band_display), 30));
    }

    @Test
    public void vibrateCommandVibratesThePhone() throws Exception {
        Intent intent = AppUtils.newActionIntent("e2cadd4c-959a-4a1b-914c-2a69aeb1bda7");
        intent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", new int[]{300, 100, 300});
        AppUtils.sendAppBroadcast(app, intent);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        for (int i = 0; i < 50 && shadowOf(vibrator).getPattern() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(4, shadowOf(vibrator).getPattern().length);
    }

    @Test
    public void eachTimerHasItsAlarmAndAlertsWhenItRunsOut() throws Exception {
        // the Tools timer (0) and a band button's timer (1000) are started through the save-timer command
        UserPreferences prefs = UserPreferences.getInstance(app);
        prefs.getTimerInstance(app).setDisplayText("Tea");
        prefs.getButtonSettings().get(0).getTimer(app).setDisplayText("Pasta");
        for (int id : new int[]{0, 1000}) {
            Intent save = AppUtils.newActionIntent("2666bb07-d535-4500-b528-700ffb0eab36");
            save.putExtra("saveTimer", true);
            save.putExtra("timerID", id);
            save.putExtra("disabled", false);
            save.putExtra("nextTime", System.currentTimeMillis() + 60000 + id);
            AppUtils.sendAppBroadcast(app, save);
        }
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<PendingIntent> timerAlarms = new ArrayList<>();
        for (int i = 0; i < 50 && timerAlarms.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            timerAlarms.clear();
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
                if ("REMIND_TIMER".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                    timerAlarms.add(alarm.operation);
                }
            }
        }
        assertEquals(2, timerAlarms.size());
        // Tea's alarm fires: RemindReceiver hands it to the service, which alerts with its text and ends that timer only
        sendTimerAlarm(timerAlarms, 0);
        assertNotNull(waitForPosted("Tea", 50));
        Timer tea = Timer.getTimer(app, 0);
        assertEquals(0, tea.getExpiryTime());
        assertTrue(tea.isDisabled());
        assertTrue(Timer.getTimer(app, 1000).getExpiryTime() > 0);
        sendTimerAlarm(timerAlarms, 1000);
        assertNotNull(waitForPosted("Pasta", 50));
    }

    private static void sendTimerAlarm(List<PendingIntent> alarms, int timerId) throws PendingIntent.CanceledException {
        for (PendingIntent alarm : alarms) {
            if (shadowOf(alarm).getSavedIntent().getIntExtra("timerID", -1) == timerId) alarm.send();
        }
    }

    @Test
    public void timerScreensTestWithoutDisplayTextShowsTimer() throws Exception {
        TimerSettingsActivity screen = Robolectric.buildActivity(TimerSettingsActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editTextDisplayText)).setText("");
        screen.findViewById(R.id.relativeTest).performClick();
        assertNotNull(waitForPosted(app.getString(R.string.timer), 50));
    }

    @Test
    public void processCommandActionReachesItsTask() throws Exception {
        MiBandPrefs.setLastAutoBackup(app, 1234L);
        Intent intent = AppUtils.newActionIntent("17346cb6-3627-4b28-8a14-0ffbfa1a01e1");
        intent.putExtra("commands", "auto0");
        AppUtils.sendAppBroadcast(app, intent);
        for (int i = 0; i < 50 && MiBandPrefs.getLastAutoBackup(app) != 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(0L, MiBandPrefs.getLastAutoBackup(app));
    }

    @Test
    public void aRepeatFromTheSameAppWithin400msIsDropped() throws Exception {
        TaskWorker worker = service.bandConnection.taskWorker;
        worker.enqueue(vibration("com.example.chat", 100), false);
        worker.enqueue(vibration("com.example.chat", 250), false);
        Thread.sleep(1500);
        assertEquals(100L, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern()[1]);
        worker.enqueue(vibration("com.example.mail", 250), false);
        Thread.sleep(1500);
        assertEquals(250L, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern()[1]);
    }

    private NotificationData vibration(String packageName, int duration) {
        List<Action> actions = new ArrayList<>();
        actions.add(WritePhoneVibrateAction.create(0, new int[]{duration}));
        return new NotificationData(new com.mc.notify.model.Application(packageName), actions, false);
    }
}
