/*
 * Edits one reminder. onCreate loads the reminder from UserPreferences, or creates a default one
 * when none is found, and binds every settings row to the working fields reminderTime,
 * repeatEvery, repeatMode and repeatOffset. saveReminder copies the switch states and those fields
 * back into the reminder, saves the preferences, broadcasts result "10015" and finishes.
 * Subclasses build the layout in initViews, adjust the reminder in applyCustomSettings and
 * prepareTestReminder, and finish setup in onSettingsLoaded. The static showReminderNotification
 * posts the reminder notification with hide and stop-repeat actions aimed at RemindReceiver.
 */
package com.mc.notify.ui.reminder;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.mc.notify.R;
import com.mc.notify.model.Reminder;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.receiver.RemindReceiver;
import com.mc.notify.ui.CustomViewPager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.SectionItem;
import app.util.SectionPagerAdapter;
import app.util2.AppUtils;

import app.codec2.AppConstants;

import picker.DateTimePickerDialog;

import app.strings5.IntSetter;
import app.strings5.IntValueSupplier;
import app.strings5.LongValueSupplier;
import app.strings5.StringValueSupplier;
import app.strings5.ViewDialogs;

import tables.ByteTables;

import actions.ActivityThemeHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.UUID;

// Base screen for editing a reminder's settings.
public abstract class ReminderSettingsBaseActivity extends AppCompatActivity {
    /**
     * Working start time in milliseconds. onCreate seeds it from the reminder, and the time,
     * start-time and date-time pickers all write to this one field, so picking any of them changes
     * the others. saveReminder copies it back. A value of 0 makes updateTimeText show the first
     * zenmode_array entry instead of a time.
     */
    public long reminderTime;
    /**
     * Taken from the "isNew" extra, and also forced true when no stored reminder is found. When
     * set, saveReminder puts the reminder into the map under a fresh random key, and Back asks
     * before saving instead of saving at once.
     */
    public boolean isNewReminder;
    // Whether the screen was opened from a shortcut
    public boolean fromShortcut;
    /**
     * The one reminder object this screen edits. The end-time picker writes into it straight away;
     * every other value waits for saveReminder.
     */
    public Reminder reminder;
    /**
     * Used only by the Back-key listener of the unsaved-changes dialog. Showing the dialog resets
     * it to true. The first Back key event in the dialog sets it to false, and the next Back event
     * dismisses the dialog and finishes without saving.
     */
    public boolean canDiscard = true;
    /**
     * Repeat interval in seconds, stored as the reminder's interval seconds. With 0,
     * updateRepeatEveryLayout shows the single time row; any other value hides it and shows the
     * start, end and repeat-automatically rows.
     */
    public int repeatEvery;
    public int extraValue;
    /**
     * Reminder type as stored by setType. Mode 1 hides the offset row and forces the reminder
     * enabled on save. Modes 2 and 3 show the time-only row instead of the date-time row. Mode 3
     * shows the day switches, needs at least one day, and moves the start date to today on save.
     */
    public int repeatMode;
    /**
     * Repeat offset in seconds. saveReminder writes it to both the extra delay and the accumulated
     * offset.
     */
    public int repeatOffset;

    /**
     * Each prefix is stripped at most once, in this order: "00:", then one "0", then ":". For
     * example "0:15" becomes ":15" and then "15", and "09:30:00" becomes "9:30:00". "00:00:30"
     * ends as "0:30", because the ":" check comes after the single zero is removed.
     */
    public static String stripLeadingZeros(String value) {
        if(value.startsWith("00:")) {
            value = value.substring(3);
        }
        if(value.startsWith("0")) {
            value = value.substring(1);
        }
        if(value.startsWith(":")) {
            value = value.substring(1);
        }
        return value;
    }

    /**
     * The reminder is looked up by id, and title and text are normalised. The notification then
     * gets either a next-time line with a stop-repeat action, when the reminder has an interval,
     * or an OK action. It is posted under a fixed id, so each call replaces the previous reminder
     * notification.
     */
    public static void showReminderNotification(Context context, String reminderId, String title, String text) {
        // The millisecond clock is cast to int and masked to its low 28 bits, giving a
        // non-negative request code. Both PendingIntents share it but have different actions, so
        // the system keeps them apart.
        int id = ((int) System.currentTimeMillis()) & 0xFFFFFFF;
        Intent intent = AppUtils.newPackageIntent(context, RemindReceiver.class);
        intent.setAction("reminderHide");
        intent.putExtra("type", 42);
        intent.putExtra("reminderID", reminderId);
        PendingIntent hidePendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        intent = AppUtils.newPackageIntent(context, RemindReceiver.class);
        intent.setAction("reminderDisable");
        intent.putExtra("type", 41);
        intent.putExtra("reminderID", reminderId);
        PendingIntent disablePendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

         // The bitmap is decoded at full size and scaled to 128 by 128 pixels further down, when
         // it is attached as the large icon.
         Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
         R.drawable.reminder);
        // May be null when the id is not in the reminders map. The notification then gets no
        // content intent, no next-time line and only the OK action.
        Object reminderObject = UserPreferences.getInstance(context).getReminders().get(reminderId);
        // Missing parts are filled in order. Empty text falls back to the default reminder string;
        // then an empty title takes over the text and the text is cleared. With both empty, the
        // title becomes the default string and no content text is set.
        if(TextUtils.isEmpty(text)) {
            text = context.getString(R.string.home_reminder);
        }
        if(TextUtils.isEmpty(title)) {
            title = text;
            text = "";
        }
        if(text.equals(title)) {
            // Do not show the same text twice
            text = "";
        }
        // The channel id "reminder" is read back from the built notification when the channel is
        // created below, so the two always match.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "reminder").setContentTitle(title);
        if(!TextUtils.isEmpty(text)) {
            builder.setContentText(text);
        }
        builder.setLargeIcon(Bitmap.createScaledBitmap(largeIcon, 128, 128, false)).setSmallIcon(2131231484).setAutoCancel(false).setOngoing(false).setPriority(2);
        // Tapping hides the notification unless the reminder repeats automatically
        if (reminderObject != null) {
            if (!((Reminder) reminderObject).isEnabled2() || ((Reminder) reminderObject).getIntervalSeconds() == 0) {
                builder.setContentIntent(hidePendingIntent);
            }
        }

        // For a repeating reminder, the next-time line overrides any content text set above, and
        // the stop-repeat action replaces OK.
        if (reminderObject != null && ((Reminder) reminderObject).getIntervalSeconds() > 0) {
            long nextTime = ((Reminder) reminderObject).computeIntervalTime();
            String formattedNextTime = DateFormat.getTimeInstance().format(nextTime);
            // Only a two-digit hour's leading zero goes ("09:30:00" to "9:30:00"); the hour stays.
            String nextTimeText = formattedNextTime.matches("0[1-9].*") ? stripLeadingZeros(formattedNextTime) : formattedNextTime;
            builder.setContentText(context.getString(R.string.reminder_notification_next_remind) + " " + nextTimeText);
            builder.addAction(2131231910, context.getString(R.string.reminder_notificationbar_stoprepeat), disablePendingIntent);
        } else {
            builder.addAction(2131231628, context.getString(R.string.reminder_notificationbar_ok), hidePendingIntent);
        }

        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Channels exist only from Android O on. createNotificationChannel is called on every
            // post, and re-creating an existing channel leaves its importance as the user set it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(notification.getChannelId(), "Reminder", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationManager.notify(16, notification);
        }
    }

    /**
     * Adds no extras. onCreate reads "reminder", "isNew" and "shortcut", so callers set those on
     * the returned intent.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ReminderSettingsV2Activity.class);
    }

    /**
     * Reads the whole form into the reminder and then saves. If no repeat day is chosen in mode 3,
     * it returns with an alert and the screen stays open. An exception anywhere is only printed,
     * and because finish is never reached the screen also stays open.
     */
    public final void saveReminder() {
        try {
            if (!checkRepeatDays(reminder)) {
                return;
            }
            // An empty or non-numeric field leaves the delay at 0 instead of aborting the save.
            int remindDelay = 0;
            try {
                remindDelay = Integer.parseInt(((EditText) findViewById(R.id.editTextRemindDelay)).getText().toString());
            } catch (Exception ex) {
            }
            int initialDelay = 0;
            try {
                initialDelay = Integer.parseInt(((EditText) findViewById(R.id.editTextInitialDelay)).getText().toString());
            } catch (Exception ex) {
            }
            boolean disabled = ((CompoundButton) findViewById(R.id.switchDisabled)).isChecked();
            boolean muted = ((CompoundButton) findViewById(R.id.switchNotShowAppNotification)).isChecked();
            boolean ignoreSilent = ((CompoundButton) findViewById(R.id.switchIgnoreSilenceMode)).isChecked();
            boolean ignoreVibrate = ((CompoundButton) findViewById(R.id.switchIgnoreVibrateMode)).isChecked();
            boolean ignoreRinger = ((CompoundButton) findViewById(R.id.switchIgnoreRingMode)).isChecked();
            boolean ignoreSleepingTime = ((CompoundButton) findViewById(R.id.switchIgnoreSleepingTime)).isChecked();
            // The ignore flags are the inverse of the same day switches that set the repeat flags
            // further down, so each day is stored both ways from one switch.
            boolean ignoreMonday = !((CompoundButton) findViewById(R.id.switchFilterMonday)).isChecked();
            boolean ignoreTuesday = !((CompoundButton) findViewById(R.id.switchFilterTuesday)).isChecked();
            boolean ignoreWednesday = !((CompoundButton) findViewById(R.id.switchFilterWednesday)).isChecked();
            boolean ignoreThursday = !((CompoundButton) findViewById(R.id.switchFilterThursday)).isChecked();
            boolean ignoreFriday = !((CompoundButton) findViewById(R.id.switchFilterFriday)).isChecked();
            boolean ignoreSaturday = !((CompoundButton) findViewById(R.id.switchFilterSaturday)).isChecked();
            boolean ignoreSunday = !((CompoundButton) findViewById(R.id.switchFilterSunday)).isChecked();
            String reminderName = getString(R.string.home_reminder);
            View reminderNameView = findViewById(R.id.textViewReminderNameValue);
            if (reminderNameView != null) {
                reminderName = ((TextView) reminderNameView).getText().toString();
            }
            // Surrounding spaces are trimmed, and a name left blank falls back to the default
            // string. Label, app label and body text all receive this same name.
            reminderName = reminderName.trim();
            if (reminderName.isEmpty()) {
                reminderName = getString(R.string.home_reminder);
            }
            View repeatAutomatically = findViewById(R.id.switchRepeatAutomatically);
            View sundayView = findViewById(R.id.switchFilterSunday);
            View mondayView = findViewById(R.id.switchFilterMonday);
            View tuesdayView = findViewById(R.id.switchFilterTuesday);
            View wednesdayView = findViewById(R.id.switchFilterWednesday);
            View thursdayView = findViewById(R.id.switchFilterThursday);
            View fridayView = findViewById(R.id.switchFilterFriday);
            View saturdayView = findViewById(R.id.switchFilterSaturday);

            UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());

            reminder.setRemindDelay(remindDelay, true);
            reminder.setActive(true);
            try
            {
                // Kept in its own try, so a layout without the custom vibration field still saves
                // the rest.
                String vibrateText = ((EditText) findViewById(R.id.editTextVibrateCustomPattern)).getText().toString();
                reminder.setVibrationPattern(vibrateText);
            }
            catch(Exception ex)
            {}
            reminder.setDisabled(disabled);
            reminder.setMuted(muted);
            reminder.setInitialDelay(initialDelay);
            // These four values are reset to fixed defaults on every save, whatever the reminder
            // held before.
            reminder.setIgnoreOngoing(false);
            reminder.setPriority(0);
            reminder.setSticky(false);
            reminder.setExcludeFilterEnabled(false);
            reminder.setIgnoreRingMode(ignoreRinger);
            reminder.setIgnoreVibrateMode(ignoreVibrate);
            reminder.setIgnoreSilentMode(ignoreSilent);
            // The sleeping-time switch is stored through setIgnoreUnlocked.
            reminder.setIgnoreUnlocked(ignoreSleepingTime);
            reminder.setIgnoreMonday(ignoreMonday);
            reminder.setIgnoreTuesday(ignoreTuesday);
            reminder.setIgnoreWednesday(ignoreWednesday);
            reminder.setIgnoreThursday(ignoreThursday);
            reminder.setIgnoreFriday(ignoreFriday);
            reminder.setIgnoreSaturday(ignoreSaturday);
            reminder.setIgnoreSunday(ignoreSunday);
            reminder.setLabel(reminderName);
            reminder.setAppLabel(reminderName);
            reminder.setBodyText(reminderName);
            if(repeatMode == 3)
            {
                // Keep the chosen time of day but move it to today's date
                Calendar todayCal = GregorianCalendar.getInstance();
                // Example: a time stored as 08:15 on an earlier date becomes 08:15 on today's
                // date. Only the day of year and the year change.
                Calendar selectedCal = GregorianCalendar.getInstance();
                selectedCal.setTimeInMillis(reminderTime);
                selectedCal.set(Calendar.DAY_OF_YEAR, todayCal.get(Calendar.DAY_OF_YEAR));
                selectedCal.set(Calendar.YEAR, todayCal.get(Calendar.YEAR));

                reminderTime = selectedCal.getTimeInMillis();
            }
            reminder.setStartTime(reminderTime);
            reminder.setIntervalSeconds(repeatEvery);
            reminder.setEnabled2(((CompoundButton) repeatAutomatically).isChecked());
            reminder.setExtraDelay(repeatOffset);
            reminder.setAccumulatedOffset(repeatOffset);
            reminder.setRepeatMonday(((CompoundButton) mondayView).isChecked());
            reminder.setRepeatTuesday(((CompoundButton) tuesdayView).isChecked());
            reminder.setRepeatWednesday(((CompoundButton) wednesdayView).isChecked());
            reminder.setRepeatThursday(((CompoundButton) thursdayView).isChecked());
            reminder.setRepeatFriday(((CompoundButton) fridayView).isChecked());
            reminder.setRepeatSaturday(((CompoundButton) saturdayView).isChecked());
            reminder.setRepeatSunday(((CompoundButton) sundayView).isChecked());
            reminder.setType(repeatMode);
            // Runs after every base setter, so a subclass can override any of them. It runs before
            // resetCounter and before the mode-1 override, which therefore always win.
            applyCustomSettings(reminder);
            reminder.resetCounter();
            // Mode 1 always saves as enabled, even when the disabled switch or the subclass hook
            // said otherwise.
            if(repeatMode == 1) {
                reminder.setDisabled(false);
            }
            // A reminder being edited is changed in place and not put into the map again; only a
            // new one is added, under a random UUID key.
            if(isNewReminder) {
                prefs.getReminders().put(UUID.randomUUID().toString(), reminder);
            }
            prefs.savePreferences(getApplicationContext());


            // The same intent serves as the activity result, code 10015, and as a local broadcast.
            // The paths that leave without saving set the same result.
            Intent broadcastIntent = AppUtils.newActionIntent("10015");
            broadcastIntent.putExtra("shortcut", fromShortcut);
            setResult(10015, broadcastIntent);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
            // A null key means the reminder was not found in the preferences, and then no
            // running-reminder broadcast is sent.
            String reminderKey = prefs.getReminderKey(reminder);
            if(reminderKey != null)
            {
                Intent timelineReminderRunningIntent = AppUtils.newActionIntent("88dbb40c-51c7-4ea6-8b3a-90fa37d2e97a");
                timelineReminderRunningIntent.putExtra("reminderID", reminderKey);
                timelineReminderRunningIntent.putExtra("userPresence", true);
                AppUtils.sendAppBroadcast(getApplicationContext(), timelineReminderRunningIntent);
            }
            finish();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a throwaway reminder with id "test" plus the current milliseconds, which is never
     * added to the preferences. The subclass fills it in, and it is broadcast as the Parcelable
     * "app" extra so it can fire at once.
     */
    public final void sendTestReminder() {
        final UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
        Reminder reminder = new Reminder();
        Date dt=new Date();
        reminder.setId("test" + dt.getTime());
        reminder.setLabel("Test");

        // The second argument comes from the auto-start preference here, while saveReminder always
        // passes true.
        reminder.setRemindDelay(0, prefs.isAutoStart());
        try
        {
            String vibrateText = ((EditText) findViewById(R.id.editTextVibrateCustomPattern)).getText().toString();
            reminder.setVibrationPattern(vibrateText);
        }
        catch(Exception ex)
        {}
        reminder.setEnabled2(false);
        reminder.setIgnoreScreenState(true);
        prepareTestReminder(reminder);
        Intent intent = AppUtils.newActionIntent("25e2dc3e-a50e-422d-bd2b-0006e4e5c992");
        intent.putExtra("app", (Parcelable) reminder);
        AppUtils.sendAppBroadcast(getApplicationContext(), intent);

    }

    /**
     * Shared listener, so the test row and the test menu item both run sendTestReminder.
     */
    public View.OnClickListener testClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendTestReminder();
        }
    };

    /**
     * While the repeat-automatically switch is on, the relative mode and fixed rows are hidden;
     * otherwise they are shown. Views missing from the layout are skipped. It runs once in
     * onCreate and again on every toggle of the switch.
     */
    public final void updateRelativeRemindVisibility() {
        final UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
        boolean enabled2 = false;
        View expressDaysDelayRelative = findViewById(R.id.switchRepeatAutomatically);
        if (expressDaysDelayRelative != null) {
            enabled2 = ((CompoundButton) expressDaysDelayRelative).isChecked();
        }
        if(enabled2) {
            if(findViewById(R.id.relativeRemindMode) != null) {
                findViewById(R.id.relativeRemindMode).setVisibility(View.GONE);
            }
            if(findViewById(R.id.relativeRemindFixed) != null) {
                findViewById(R.id.relativeRemindFixed).setVisibility(View.GONE);
            }
        }
        else {
            if(findViewById(R.id.relativeRemindMode) != null) {
                findViewById(R.id.relativeRemindMode).setVisibility(View.VISIBLE);
            }
            if(findViewById(R.id.relativeRemindFixed) != null) {
                findViewById(R.id.relativeRemindFixed).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps repeatMode to row visibility. Example: mode 2 hides the day switches, shows the
     * time-only row, hides the date-time row and shows the offset row. A non-zero repeatEvery then
     * hides both time rows, whatever the mode. The texts are refreshed last, so they match the
     * current reminderTime.
     */
    public final void updateRepeatVisibility()
    {
        boolean isCustomMode = repeatMode == 3;
        boolean isMonthlyMode = repeatMode == 3 ||
                repeatMode == 2;
        ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.repeatDays), isCustomMode ? View.VISIBLE : View.GONE);
        ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeReminderTime), isMonthlyMode ? View.VISIBLE : View.GONE);
        ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeReminderDateTime), isMonthlyMode ? View.GONE : View.VISIBLE);
        ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeRepeatOffset), repeatMode == 1 ? View.GONE : View.VISIBLE);
        if(repeatEvery != 0)
        {
            // Uses plain setVisibility, not setVisibilityWithLine, so only the row itself is
            // hidden here.
            findViewById(R.id.relativeReminderTime).setVisibility(View.GONE);
            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeReminderDateTime), View.GONE);
        }
        updateTimeText();
        updateDateTimeText();
    }

    public void updateDateTimeText() {
        View reminderDateTimeText = findViewById(R.id.textViewReminderDateTimeValue);
        if(reminderDateTimeText != null)
        {
            ((TextView) reminderDateTimeText).setText(AppUtils.formatDateAndTime(reminderTime, this, 3));
        }
    }

    /**
     * Shows reminderTime as a time of day. A value of 0 shows the first zenmode_array entry
     * instead, and any failure reading that array leaves the old text unchanged.
     */
    public final void updateTimeText()
    {
        DateFormat timeFormat = AppUtils.getTimeFormatter(this, 3);
        View reminderTimeText = findViewById(R.id.textViewReminderTimeValue);
        if(reminderTimeText != null)
        {
            if(reminderTime == 0)
            {
                try
                {
                    ((TextView) reminderTimeText).setText(getResources().getStringArray(R.array.zenmode_array)[0]);
                }
                catch(Exception ex)
                {}
            }
            else {
                ((TextView) reminderTimeText).setText(timeFormat.format(reminderTime));
            }
        }
    }

    /**
     * Called on every change of the repeat interval. With an interval of 0 it shows the single
     * time row and hides the interval rows, then calls updateRepeatVisibility, which has the final
     * say on the time rows for the current mode. A non-zero interval hides both time rows and
     * shows the start, end and repeat-automatically rows without consulting the mode.
     */
    public void updateRepeatEveryLayout()
    {
        if(repeatEvery == 0)
        {
            findViewById(R.id.relativeReminderTime).setVisibility(View.VISIBLE);
            ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeReminderStartTime), View.GONE);
            ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeReminderEndTime), View.GONE);
            ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeRepeatAutomatically), View.GONE);
            updateRepeatVisibility();
        }
        else
        {
            findViewById(R.id.relativeReminderTime).setVisibility(View.GONE);
            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeReminderDateTime), View.GONE);
            ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeReminderStartTime), View.VISIBLE);
            ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeReminderEndTime), View.VISIBLE);
            ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeRepeatAutomatically), View.VISIBLE);
        }
    }

    /**
     * Binds the time and start-time rows to the same reminderTime field. Each setter stores the
     * picked value and calls this method again, binding both rows afresh against the new value.
     */
    public final void bindTimePickers()
    {
        ViewDialogs.getInstance().bindTimePicker(findViewById(R.id.relativeReminderTime), this, getString(R.string.reminder_time),
                new LongValueSupplier() {
                    @Override
                    public long get() {
                        return reminderTime;
                    }
                },
                (key) -> {
                    reminderTime = key;
                    bindTimePickers();
                }, findViewById(R.id.textViewReminderTimeValue), "");

        ViewDialogs.getInstance().bindTimePicker(findViewById(R.id.relativeReminderStartTime), this, getString(R.string.setting_sleep_time_start),
                new LongValueSupplier() {
                    @Override
                    public long get() {
                        return reminderTime;
                    }
                },
                (key) -> {
                    reminderTime = key;
                    bindTimePickers();
                }, findViewById(R.id.textViewReminderStartTimeValue), "");

    }
    /**
     * Called from saveReminder after every base field is set, and before resetCounter and the
     * mode-1 override.
     */
    public abstract void applyCustomSettings(Reminder reminder);

    /**
     * Receives the throwaway test reminder just before it is broadcast.
     */
    public abstract void prepareTestReminder(Reminder reminder);

    /**
     * Called from onCreate after the language is applied and before any view lookup. The toolbar
     * and every row found afterwards must exist once it returns, and tabPages must be set if the
     * layout has a container.
     */
    public abstract void initViews();

    /**
     * Last step of onCreate, after every row is bound and the working fields are seeded.
     */
    public abstract void onSettingsLoaded();

    /**
     * Passing null makes setReminderName read the name from the view instead of writing one.
     */
    public String loadReminderName()
    {
        return setReminderName(null);
    }

    /**
     * A non-empty argument is written into the name view; an empty one means the name is read back
     * from that view. Either way an empty result falls back to the default string. The result also
     * becomes the toolbar title and is returned.
     */
    public String setReminderName(String customValue)
    {
        String actionLabelValue = customValue;
        if(TextUtils.isEmpty(actionLabelValue))
        {
            View actionLabel = findViewById(R.id.textViewReminderNameValue);
            if(actionLabel != null)
            {
                actionLabelValue = ((TextView) actionLabel).getText().toString();
            }
        }
        else
        {
            View actionLabel = findViewById(R.id.textViewReminderNameValue);
            if(actionLabel != null) {
                ((TextView) actionLabel).setText(actionLabelValue);
            }
        }
        if(TextUtils.isEmpty(actionLabelValue))
        {
            actionLabelValue = getString(R.string.home_reminder);
        }
        // Mirror the name into the text field while it is empty or still matches the title
        View question = findViewById(R.id.textViewReminderTextValue);
        if(question != null)
        {
            String questionText = ((TextView) question).getText().toString().trim();
            // Compared with the title before the title is changed below. Example: with title
            // "Reminder" and text "Reminder", renaming to "Pills" sets both to "Pills". Text the
            // user typed differently is kept.
            if(questionText.isEmpty() || questionText.equals(getSupportActionBar().getTitle().toString().trim()))
            {
                ((TextView) question).setText(actionLabelValue);
            }
        }
        getSupportActionBar().setTitle(actionLabelValue);
        return actionLabelValue;
    }

    /**
     * Blocks saving only in mode 3 when all seven day switches are off. It shows an alert and
     * returns false; every other case returns true.
     */
    public boolean checkRepeatDays(Reminder reminder)
    {
        boolean ignoreMonday = !((CompoundButton) findViewById(R.id.switchFilterMonday)).isChecked();
        boolean ignoreTuesday = !((CompoundButton) findViewById(R.id.switchFilterTuesday)).isChecked();
        boolean ignoreWednesday = !((CompoundButton) findViewById(R.id.switchFilterWednesday)).isChecked();
        boolean ignoreThursday = !((CompoundButton) findViewById(R.id.switchFilterThursday)).isChecked();
        boolean ignoreFriday = !((CompoundButton) findViewById(R.id.switchFilterFriday)).isChecked();
        boolean ignoreSaturday = !((CompoundButton) findViewById(R.id.switchFilterSaturday)).isChecked();
        boolean ignoreSunday = !((CompoundButton) findViewById(R.id.switchFilterSunday)).isChecked();
        if(repeatMode == 3 && ignoreMonday && ignoreTuesday && ignoreWednesday && ignoreThursday && ignoreFriday && ignoreSaturday && ignoreSunday)
        {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                            .setTitle(getString(R.string.notice_alert_title))
                            .setMessage(R.string.choose_repeat_days)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
            builder.show();
            return false;
        }
        return true;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The language is applied before initViews inflates the layout, the
        // theme after it, and the views are looked up only once they exist.
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        app.util.AppUtils.applyLanguage(this);
        initViews();
        ActivityThemeHelper.applyTheme(this, ActivityThemeHelper.getCurrentTheme());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tapping the toolbar opens the same rename dialog as the name row. An empty name is
        // offered as the default string.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewDialogs.getInstance().showTextInputDialog((Activity) ReminderSettingsBaseActivity.this,
                        getString(R.string.reminder_name), new StringValueSupplier() {
                            @Override
                            public String getValue() {
                                String reminderName = ((TextView) findViewById(R.id.textViewReminderNameValue)).getText().toString();
                                if(reminderName.isEmpty())
                                {
                                    reminderName = getString(R.string.home_reminder);
                                }
                                return reminderName;
                            }

                            @Override
                            public boolean isEmpty() {
                                return false;
                            }
                        }, (String newValue) -> setReminderName(newValue), null, "", null,
                        null);

            }


        });

        View container = findViewById(R.id.container);
        if (container != null) {
            // The offscreen limit equals the number of pages, so every tab's page is kept alive,
            // not only the neighbours of the current one.
            pagerAdapter = new SectionPagerAdapter(tabPages, true);
            ((CustomViewPager) container).setOffscreenPageLimit(tabPages.length);
            ((CustomViewPager) container).setAdapter(pagerAdapter);
            TabLayout tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager((CustomViewPager) container);
        }

        isNewReminder = getIntent().getBooleanExtra("isNew", false);
        fromShortcut = getIntent().getBooleanExtra("shortcut", false);

        // When the lookup finds nothing, a default reminder is used and the screen is treated as
        // new, whatever the "isNew" extra said.
        reminder = (Reminder) UserPreferences.getInstance(getApplicationContext()).getExtra(getIntent().getStringExtra("reminder"));
        if(reminder == null)
        {
            reminder = Reminder.createDefault(this);
            isNewReminder = true;
        }

        try
        {
            // A custom up icon tinted to the toolbar colour. If building it fails, the default
            // arrow stays.
            Drawable upArrow = AppUtils.scaleDrawable(this, ContextCompat.getDrawable(this, R.drawable.reminder), 32, 32);
            upArrow.setTint(ContextCompat.getColor(this, R.color.toolbarIcon));
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
        catch(Exception ex)
        {}
        String reminderDisplayText = reminder.getDisplayText(this);

        getSupportActionBar().setTitle(reminderDisplayText);
        // From here on, edits live in the working fields until saveReminder copies them back.
        reminderTime = reminder.getStartTime();
        ((EditText) findViewById(R.id.editTextRemindDelay)).setText(String.valueOf(reminder.getSnoozeMinutes()));

        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeDisabled), findViewById(R.id.switchDisabled), reminder.isDisabled());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeNotShowAppNotification), findViewById(R.id.switchNotShowAppNotification), reminder.isMuted());
        ((EditText) findViewById(R.id.editTextInitialDelay)).setText(String.valueOf(reminder.getInitialDelay()));

        new android.text.format.DateFormat();

        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeIgnoreRingMode), findViewById(R.id.switchIgnoreRingMode), reminder.isIgnoreRingMode());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeIgnoreVibrateMode), findViewById(R.id.switchIgnoreVibrateMode), reminder.isIgnoreVibrateMode());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeIgnoreSilenceMode), findViewById(R.id.switchIgnoreSilenceMode), reminder.isIgnoreSilentMode());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeIgnoreSleepingTime), findViewById(R.id.switchIgnoreSleepingTime), reminder.isIgnoreUnlocked());

        View reminderName = findViewById(R.id.textViewReminderNameValue);
        if (reminderName != null) {
            ((TextView) reminderName).setText(reminder.getAppLabel());
        }
        ViewDialogs.getInstance().bindTextInputWithUnit(findViewById(R.id.relativeReminderName), this, getString(R.string.reminder_name), new StringValueSupplier() {
            @Override
            public String getValue() {
                String reminderName = getString(R.string.home_reminder);
                View reminderNameView = findViewById(R.id.textViewReminderNameValue);
                if (reminderNameView != null) {
                    reminderName = ((TextView) reminderNameView).getText().toString();
                }
                if (reminderName.isEmpty()) {
                    reminderName = getString(R.string.home_reminder);
                }
                return reminderName;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }
        }, (String newValue) -> setReminderName(newValue), findViewById(R.id.textViewReminderNameValue), "");
        loadReminderName();
        ViewDialogs.getInstance().bindTimePicker(findViewById(R.id.relativeReminderTime), this, getString(R.string.reminder_time),
                new LongValueSupplier() {
                    @Override
                    public long get() {
                        return reminderTime;
                    }
                },
                (key) -> {
                    reminderTime = key;
                    bindTimePickers();
                }, findViewById(R.id.textViewReminderTimeValue), "");
        findViewById(R.id.relativeReminderDateTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateTimePickerDialog picker = new DateTimePickerDialog(ReminderSettingsBaseActivity.this, R.style.MyAlertDialogStyle, new DateTimePickerDialog.OnDateTimeSetListener() {
                    @Override
                    public void accept(long timeInMillis) {
                        reminderTime = timeInMillis;
                        updateDateTimeText();
                    }
                }, reminderTime);
                picker.setTitle(getString(R.string.reminder_time));
                picker.show();
            }
        });
        updateDateTimeText();


        SimpleDateFormat sdfStartAt = new SimpleDateFormat("HH:mm:ss");
        sdfStartAt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Seeded before its row is bound. The setter relays out the rows at once, and the call
        // after the binding sets the first layout.
        repeatEvery = reminder.getIntervalSeconds();
        ViewDialogs.getInstance().bindDurationPicker(findViewById(R.id.relativeRemindRepeatEvery), this, getString(R.string.reminder_repeat_every), new IntValueSupplier() {
            @Override
            public int get() {
                return repeatEvery;
            }
        }, new IntSetter() {
            @Override
            public void set(int key) {
                repeatEvery = key;
                updateRepeatEveryLayout();
            }
        }, findViewById(R.id.textViewRemindRepeatValue), getString(R.string.time_unit_mm_ss), true);
        updateRepeatEveryLayout();

        ViewDialogs.getInstance().bindTimePicker(findViewById(R.id.relativeReminderStartTime), this, getString(R.string.setting_sleep_time_start),
                new LongValueSupplier() {
                    @Override
                    public long get() {
                        return reminderTime;
                    }
                },
                (key) -> {
                    reminderTime = key;
                    bindTimePickers();
                }, findViewById(R.id.textViewReminderStartTimeValue), "");
        // Binds the time and start-time rows again through the shared helper, so both use its
        // rebinding setters.
        this.bindTimePickers();
        // The end time has no working field; the picker reads and writes the reminder directly.
        ViewDialogs.getInstance().bindTimePicker(findViewById(R.id.relativeReminderEndTime), this, getString(R.string.setting_sleep_time_end),
                new LongValueSupplier() {
                    @Override
                    public long get() {
                        return reminder.getEndTime();
                    }
                },
                (key) -> {
                    reminder.setEndTime(key);
                }, findViewById(R.id.textViewReminderEndTimeValue), "");
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeRepeatAutomatically), findViewById(R.id.switchRepeatAutomatically), reminder.isEnabled2());
        CompoundButton expressReminderEnabledSwitch = (CompoundButton) findViewById(R.id.switchRepeatAutomatically);
        expressReminderEnabledSwitch.setChecked(reminder.isEnabled2());
        // The listener is attached after the initial state is set, so the explicit call below does
        // the first visibility update.
        expressReminderEnabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                updateRelativeRemindVisibility();
            }
        });

        updateRelativeRemindVisibility();
        repeatMode = reminder.getType();
        String[] repeatModes = new String[] {getString(R.string.alarm_repeat_day_hint),
        getString(R.string.alarm_repeat_every_day),
        getString(R.string.alarm_repeat_multiple_days),
        getString(R.string.alarm_repeat_every_month),
        getString(R.string.alarm_repeat_every_year)};
        // The picker lists the five labels with an offset of 1, and the setter adds 1 to the
        // chosen index. Example: picking the third label, index 2, sets repeatMode to 3.
        ViewDialogs.getInstance().bindSingleChoiceWithOffset(this, findViewById(R.id.relativeRepeatMode), new IntValueSupplier() {
            @Override
            public int get() {
                return repeatMode;
            }
        }, repeatModes, 1, findViewById(R.id.textViewRepeatModeValue), new IntSetter() {
            @Override
            public void set(int key) {
                repeatMode = key + 1;
                updateRepeatVisibility();
            }
        });
        updateRepeatVisibility();
        repeatOffset = reminder.getExtraDelay();
        ViewDialogs.getInstance().bindNumberInput(findViewById(R.id.relativeRepeatOffset), this,
                getString(R.string.app_repeat_offset_title),  new IntValueSupplier() {
            @Override
            public int get() {
                return repeatOffset;
            }
        }, new IntSetter() {
            @Override
            public void set(int key) {
                repeatOffset = key;
            }
        }, findViewById(R.id.textViewRepeatOffsetValue), getString(R.string.seconds), null, true);
        // Day switches are seeded from the repeat flags. saveReminder later stores both these
        // flags and their inverse as ignore flags.
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeRemindSunday), findViewById(R.id.switchFilterSunday), reminder.isRepeatSunday());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeRemindMonday), findViewById(R.id.switchFilterMonday), reminder.isRepeatMonday());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeRemindTuesday), findViewById(R.id.switchFilterTuesday), reminder.isRepeatTuesday());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeRemindWednesday), findViewById(R.id.switchFilterWednesday), reminder.isRepeatWednesday());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeRemindThursday), findViewById(R.id.switchFilterThursday), reminder.isRepeatThursday());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeRemindFriday), findViewById(R.id.switchFilterFriday), reminder.isRepeatFriday());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeRemindSaturday), findViewById(R.id.switchFilterSaturday), reminder.isRepeatSaturday());
        findViewById(R.id.relativeTest).setOnClickListener(testClickListener);
        // When the value ByteTables gives for this context equals entry 106 of its table, every
        // view under rootView tagged with AppConstants.getRootTag() is hidden.
        if(new ByteTables().getValue(this) == ByteTables.table[106])
        {
            for(View cooperativeView: AppUtils.findViewsByTagEquals(findViewById(R.id.rootView), AppConstants.getRootTag()))
            {
                cooperativeView.setVisibility(View.GONE);
            }
        }
        onSettingsLoaded();
    }
    /**
     * Pages for the tab adapter. A subclass must fill this in initViews when its layout has a
     * container.
     */
    public SectionItem[] tabPages;
    public SectionPagerAdapter pagerAdapter;
    /**
     * Holds the unsaved-changes dialog, so onDestroy can dismiss it if it is still showing.
     */
    public AlertDialog dialog;
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super here. An existing reminder is saved, and saveReminder finishes
        // the screen unless the repeat-day check or an exception stops it. A new reminder gets a
        // yes/no dialog: yes saves, and no finishes with the result but without saving.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(!isNewReminder) {
                saveReminder();
            } else {
                canDiscard = true;
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                                .setTitle(getString(R.string.alert_save_settings))
                                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        saveReminder();
                                    }
                                })
                                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            if (dialog != null) {
                                                if (!canDiscard) {
                                                    dialog.dismiss();
                                                    Intent broadcastIntent = AppUtils.newActionIntent("10015");
                                                    broadcastIntent.putExtra("shortcut", fromShortcut);
                                                    setResult(10015, broadcastIntent);
                                                    finish();
                                                    return false;
                                                }
                                            }
                                            canDiscard = false;
                                        }
                                        return false;
                                    }
                                })
                                .setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent broadcastIntent = AppUtils.newActionIntent("10015");
                                        broadcastIntent.putExtra("shortcut", fromShortcut);
                                        setResult(10015, broadcastIntent);
                                        finish();
                                    }
                                });

                dialog = builder.show();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_app, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up always saves at once, even for a new reminder, so it skips the question that Back
        // asks.
        if(id == android.R.id.home) {
            saveReminder();
        }
        else {
            if(id == R.id.action_app_test) {
                sendTestReminder();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
