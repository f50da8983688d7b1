package com.mc.notify.ui.reminder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.mc.notify.R;
import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.model.Reminder;
import com.mc.notify.model.Timer;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.QuickNoteActivity;
import com.mc.notify.ui.alarms.WakeUpActivity;
import com.mc.notify.ui.timepickermc.McTimePickerDialog;
import com.mc.notify.ui.timer.TimerSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReminderScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void firstRun() {
        // what the welcome screen does on first start: store fresh preferences
        new UserPreferences(app, false).savePreferences(app);
    }

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    private Notification posted(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void aReminderSavedOnItsScreenIsScheduledAndItsAlarmReachesTheService() throws Exception {
        Robolectric.buildService(BaseService.class).create();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BaseService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        Intent intent = ReminderSettingsBaseActivity.createIntent(app).putExtra("isNew", true);
        ReminderSettingsV2Activity activity = Robolectric.buildActivity(ReminderSettingsV2Activity.class, intent).setup().get();
        activity.setReminderName("Pills");
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

        UserPreferences prefs = UserPreferences.getInstance(app);
        String key = prefs.getReminderKey(activity.reminder);
        assertEquals("Pills", prefs.getReminders().get(key).getLabel());
        assertTrue(activity.isFinishing());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (int i = 0; i < 50 && alarms.peekNextScheduledAlarm() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(activity.reminder.getStartTime(), alarm.getTriggerAtMs());

        alarm.operation.send();
        for (int i = 0; i < 50 && lastBroadcast("377ac2ff-1a6d-4d00-a78e-f3742684f03b") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(key, lastBroadcast("377ac2ff-1a6d-4d00-a78e-f3742684f03b").getStringExtra("name"));
    }

    @Test
    public void theRepeatIntervalPickedOnTheScreenIsSaved() {
        Intent intent = ReminderSettingsBaseActivity.createIntent(app).putExtra("isNew", true);
        ReminderSettingsV2Activity activity = Robolectric.buildActivity(ReminderSettingsV2Activity.class, intent).setup().get();
        activity.repeatEvery = 600;
        activity.repeatMode = 3;
        ((CompoundButton) activity.findViewById(R.id.switchFilterSunday)).setChecked(true);
        activity.saveReminder();
        assertEquals(600, activity.reminder.getIntervalSeconds());
        assertEquals(3, activity.reminder.getType());
        assertTrue(activity.reminder.isRepeatSunday());
    }

    @Test
    public void aRepeatingReminderNotificationShowsItsNextTimeAndAStopAction() {
        Reminder reminder = Reminder.createDefault(app);
        reminder.setIntervalSeconds(600);
        UserPreferences.getInstance(app).getReminders().put("r1", reminder);

        ReminderSettingsBaseActivity.showReminderNotification(app, "r1", "Pills", "Take two");

        Notification n = posted(16);
        assertEquals("Pills", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).startsWith(app.getString(R.string.reminder_notification_next_remind)));
        assertEquals(app.getString(R.string.reminder_notificationbar_stoprepeat), n.actions[0].title.toString());
    }

    @Test
    public void aCustomDayReminderWithNoDayIsNotSaved() {
        Intent intent = ReminderSettingsBaseActivity.createIntent(app).putExtra("isNew", true);
        ReminderSettingsV2Activity activity = Robolectric.buildActivity(ReminderSettingsV2Activity.class, intent).setup().get();
        activity.repeatMode = 3;
        int before = UserPreferences.getInstance(app).getReminders().size();
        activity.saveReminder();
        assertEquals(before, UserPreferences.getInstance(app).getReminders().size());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aTimerSetOnItsScreenIsSavedWithThePickedDuration() {
        TimerSettingsActivity activity = Robolectric.buildActivity(TimerSettingsActivity.class).setup().get();
        activity.findViewById(R.id.editTextTimerTime).performClick();
        McTimePickerDialog dialog = (McTimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getTimePicker().setCurrentHour(0);
        dialog.getTimePicker().setCurrentMinute(5);
        dialog.getTimePicker().setCurrentSecond(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5:30", ((EditText) activity.findViewById(R.id.editTextTimerTime)).getText().toString());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(10031, shadowOf(activity).getResultCode());
        Timer timer = Timer.getTimer(app, 0);
        assertEquals(330, timer.getDurationSeconds());
        timer.start();
        assertTrue(Math.abs(timer.getExpiryTime() - (System.currentTimeMillis() + 330000L)) < 2000);
    }

    @Test
    public void aVibrationPatternTypedOnTheTimerScreenIsSaved() {
        TimerSettingsActivity activity = Robolectric.buildActivity(TimerSettingsActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextVibrateCustomPattern)).setText("100,200,300");

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertArrayEquals(new int[]{100, 200, 300}, Timer.getTimer(app, 0).getVibrationPattern());
    }

    @Test
    public void aTimerWithoutItsOwnTextDoesNotTakeItsDurationAsText() {
        TimerSettingsActivity activity = Robolectric.buildActivity(TimerSettingsActivity.class).setup().get();
        assertEquals("", ((EditText) activity.findViewById(R.id.editTextDisplayText)).getText().toString());
    }

    @Test
    public void theWakeUpScreenSnoozesThroughTheService() throws Exception {
        Robolectric.buildService(BaseService.class).create();
        WakeUpActivity.launch(app, new Date());
        Intent started = shadowOf(app).getNextStartedActivity();
        WakeUpActivity activity = Robolectric.buildActivity(WakeUpActivity.class, started).setup().get();

        activity.findViewById(R.id.buttonWakeUpSnooze).performClick();
        for (int i = 0; i < 50 && posted(14) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        assertTrue(activity.isFinishing());
        assertNotNull(posted(14));
        long snoozeEnd = System.currentTimeMillis() + UserPreferences.getInstance(app).getSnoozeMinutes() * 60000L;
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertTrue(Math.abs(alarm.getTriggerAtMs() - snoozeEnd) < 5000);
    }

    @Test
    public void aTextSharedFromAnotherAppIsSentAsAQuickNote() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "buy milk");
        assertEquals(QuickNoteActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(share, 0).get(0).activityInfo.name);

        QuickNoteActivity activity = Robolectric.buildActivity(QuickNoteActivity.class, share.setClass(app, QuickNoteActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.fabButton).performClick();

        assertEquals("buy milk", UserPreferences.getInstance(app).getReminderCategory());
        assertNotNull(lastBroadcast("ef2491ea-f6d6-4f4c-9efa-bdcafe7f6a2a"));
        assertTrue(activity.isFinishing());
    }
}
