/*
 * Shows the general settings screen and ties each control to a field of the UserPreferences
 * singleton. onCreate applies the language and sets up the toolbar, then runs setupViews. After
 * that it may hide views that match a name or tag filter, and it may highlight rows chosen by an
 * intent extra. setupViews fills each switch, checkbox, time field and value label from the stored
 * preferences and attaches a listener. Each listener writes one field and calls savePreferences
 * straight away, so every change is stored on its own. The update…Visibility methods read the
 * switches' checked states rather than the preferences, so they give correct results only after
 * those switches have been seeded.
 */
package com.mc.notify.ui.appsettings;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.WebBrowserActivity;
import com.mc.notify.ui.settings.ReplaceTextActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import codec.ByteTables;
import androidx.core.content.ContextCompat;
import app.codec2.AppConstants;
import app.strings5.IntSetter;
import app.strings5.IntValueSupplier;
import app.strings5.ViewDialogs;
import status.StatusTables;
import app.storage.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Declares no fields; all state lives in UserPreferences, Prefs and the views, and every listener
 * looks the singleton up again through getApplicationContext().
 */
public class AppGeneralSettingsActivity extends AppCompatActivity {

    /**
     * Turns the index chosen in the zen mode list back into the stored snooze count: indexes 1 to
     * 4 map to themselves, and any other index, including 0 or a negative one, gives 0. For
     * example, index 3 stores 3 and index 6 stores 0. The supplier given to bindSingleChoice in
     * setupViews does the reverse mapping, so the two must be changed together.
     */
    public int toZenModeValue(int relativeIndex) {
        if (relativeIndex == 1) {
            return 1;
        }
        if (relativeIndex == 2) {
            return 2;
        }
        if (relativeIndex == 3) {
            return 3;
        }
        // Only 4 gets past this test; every value other than 1 to 4 returns 0 here.
        if (relativeIndex != 4) {
            return 0;
        }
        return 4;
    }

    /**
     * Opens WebBrowserActivity on a help page whose address is the base URL from AppConstants
     * followed by a path decoded from Base64 each time the method runs. It is static, so it works
     * with any Context that can start an activity, not just this screen.
     */
    public static void openNotificationsHelp(Context context) {
        String url = AppConstants.getBaseUrl() + new String(Base64.decode("YXBwX25vdGlmaWNhdGlvbnMucGhw", 0));
        Intent intent = new Intent(context, WebBrowserActivity.class);
        // The three extras use fixed key strings that the receiving activity has to read with the
        // same keys: a title from the help string, the int 2, and the built URL.
        intent.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", context.getString(R.string.help));
        intent.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
        intent.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", url);
        context.startActivity(intent);
    }

    /**
     * Runs after a sleeping time start or end is picked. When isBandLock is on, it builds today's
     * date at 03:00:00 and asks isInQuietHours, passing true, whether that moment lies in the
     * stored range. If it does not, a warning alert is shown. The new times are already saved by
     * then, so the alert only informs and rolls nothing back. When the flag is off, no check is
     * made.
     */
    public void checkSleepingTime() {
        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
        if (userPreferences.isBandLock()) {
            // The calendar starts from the current moment; fields 11, 12 and 13 are
            // Calendar.HOUR_OF_DAY, MINUTE and SECOND. The probe therefore becomes 03:00:00 on
            // today's date, and milliseconds keep their current value.
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.set(11, 3);
            calendar.set(12, 0);
            calendar.set(13, 0);
            if (!userPreferences.isInQuietHours(calendar.getTimeInMillis(), true)) {
                // The positive button has an empty listener, so clicking it only dismisses the
                // dialog.
                new AlertDialog.Builder(this).setTitle(getString(R.string.notice_alert_title)).setMessage(getString(R.string.settings_sleepingtime_wrong_warning)).setPositiveButton(getString(17039370), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        }
    }

    /**
     * The same probe as checkSleepingTime, for the second sleeping time range. It runs only when
     * isDailyReminder is on, tests 03:00:00 today with isInSleepWindow and false, and shows the
     * same warning text when that call returns false.
     */
    public void checkSleepingTimeWeekend() {
        UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
        if (userPreferences.isDailyReminder()) {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.set(11, 3);
            calendar.set(12, 0);
            calendar.set(13, 0);
            if (!userPreferences.isInSleepWindow(calendar.getTimeInMillis(), false)) {
                // As in checkSleepingTime, the button only closes the dialog and leaves the stored
                // times unchanged.
                new AlertDialog.Builder(this).setTitle(getString(R.string.notice_alert_title)).setMessage(getString(R.string.settings_sleepingtime_wrong_warning)).setPositiveButton(getString(17039370), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        }
    }

    /**
     * Must run after setContentView, because every findViewById here expects the inflated layout;
     * onCreate catches any exception thrown here. The prefs captured at the top is used only for
     * the starting states. Each listener fetches the singleton again, sets one field and saves, so
     * no batching or separate save step is needed.
     */
    public final void setupViews() {
        final UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
        // The help row calls the static helper with this activity as the Context.
        findViewById(R.id.relativeNotificationsHelp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppGeneralSettingsActivity.openNotificationsHelp(AppGeneralSettingsActivity.this);
            }
        });
        // Resetting the app list asks for confirmation first; only the positive button changes
        // stored data.
        findViewById(R.id.relativeResetAppList).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(AppGeneralSettingsActivity.this, R.style.MyAlertDialogStyle).setTitle(AppGeneralSettingsActivity.this.getString(R.string.notice_alert_title)).setMessage(AppGeneralSettingsActivity.this.getString(R.string.app_list_reset_default_hint)).setPositiveButton(AppGeneralSettingsActivity.this.getString(17039370), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Both Prefs flags are set to false before reloadDefaults runs.
                        // savePreferences then runs after reloadDefaults, so the defaults are what
                        // gets written.
                        Prefs.getInstance().putBoolean(AppGeneralSettingsActivity.this.getApplicationContext(), "e8337c54-edb1-4faa-93e5-78c6639323f8", false);
                        Prefs.getInstance().putBoolean(AppGeneralSettingsActivity.this.getApplicationContext(), "2ce7f641-6071-46d7-9f80-becc7b16470e", false);
                        UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                        prefs.reloadDefaults(AppGeneralSettingsActivity.this.getApplicationContext());
                        prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
                        // The action built from "10001" is sent through LocalBroadcastManager, so
                        // only receivers in this process that registered for it get it. The screen
                        // then closes, because its controls still show the values from before the
                        // reset.
                        LocalBroadcastManager.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).sendBroadcast(app.util2.AppUtils.newActionIntent("10001"));
                        AppGeneralSettingsActivity.this.finish();
                    }
                }).setNegativeButton(AppGeneralSettingsActivity.this.getString(17039360), new DialogInterface.OnClickListener() {
                    // The negative button's listener is empty; cancelling only closes the dialog
                    // and nothing is written.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });
        // bindCheckedChangeDefault receives the row, its switch, the starting state and a
        // listener. Here the starting state comes from hasTimer, and each toggle stores and saves
        // the new value straight away.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeResendLastNotifFailed), findViewById(R.id.switchResendLastNotifFailed), prefs.hasTimer(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setHasTimer(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        });
        // The label view is passed both as the first and as the later view argument, with the
        // seconds unit both times. The supplier reads getReminderMinutes when a current value is
        // needed, and the setter stores the entered int and saves it.
        ViewDialogs.getInstance().bindNumberInputDefault(findViewById(R.id.textViewResendLastNotifFailedDelayValue), this, getString(R.string.seconds), new IntValueSupplier() {
            public int get() {
                return UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getReminderMinutes();
            }
        }, new IntSetter() {
            public void set(int value) {
                UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).setReminderMinutes(value);
                UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        }, findViewById(R.id.textViewResendLastNotifFailedDelayValue), getString(R.string.seconds));
        // Toggling the main sleeping time switch stores isBandLock and then refreshes which time
        // rows are visible, because updateSleepingTimeVisibility reads this switch's new state.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeSleepingTime), findViewById(R.id.switchSleepingTime), prefs.isBandLock(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setBandLock(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
                AppGeneralSettingsActivity.this.updateSleepingTimeVisibility();
            }
        });
        // This first call runs before switchSleepingTimeWeekend has been seeded, so the weekend
        // half shows the layout's default state until the second call after that switch is bound.
        updateSleepingTimeVisibility();
        // The additional silent time switch stores isQuietHoursEnabled and shows or hides its own
        // start and end container.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeAdditionalSilentTime), findViewById(R.id.switchAdditionalSilentTime), prefs.isQuietHoursEnabled(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setQuietHoursEnabled(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
                AppGeneralSettingsActivity.this.updateAdditionalSilentTimeVisibility();
            }
        });
        // As with the sleeping time refresh, the weekend switch read here is not yet seeded; the
        // later call after its binding fixes that half.
        updateAdditionalSilentTimeVisibility();
        // Both values are read once and shared by all eight time fields. The pickers use the
        // device's 12 or 24 hour setting, and the text written back after a pick uses the same fmt
        // as the initial text, so the format stays the same.
        final boolean is24hour = DateFormat.is24HourFormat(this);
        final java.text.DateFormat fmt = app.util2.AppUtils.getTimeFormatter(this, 3);
        ((EditText) findViewById(R.id.editTextSleepingTimeStart)).setText(fmt.format(prefs.getQuietStart().getTime()));
        ((EditText) findViewById(R.id.editTextSleepingTimeEnd)).setText(fmt.format(prefs.getQuietEnd().getTime()));
        ((EditText) findViewById(R.id.editTextSleepingTimeStartWeekend)).setText(fmt.format(prefs.getWeekdayQuietStart().getTime()));
        ((EditText) findViewById(R.id.editTextSleepingTimeEndWeekend)).setText(fmt.format(prefs.getWeekdayQuietEnd().getTime()));
        ((EditText) findViewById(R.id.editTextAdditionalSilentTimeStart)).setText(fmt.format(prefs.getQuietStartAlt().getTime()));
        ((EditText) findViewById(R.id.editTextAdditionalSilentTimeEnd)).setText(fmt.format(prefs.getQuietEndAlt().getTime()));
        ((EditText) findViewById(R.id.editTextAdditionalSilentTimeStartWeekend)).setText(fmt.format(prefs.getWeekendStart().getTime()));
        ((EditText) findViewById(R.id.editTextAdditionalSilentTimeEndWeekend)).setText(fmt.format(prefs.getWeekendEnd().getTime()));
        // All eight time fields follow one pattern. The picker opens at the stored hour and
        // minute. On confirmation, a calendar for today with the chosen hour, chosen minute and
        // zero seconds replaces the field text, is stored with the matching setter and is saved.
        findViewById(R.id.editTextSleepingTimeStart).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TimePickerDialog tpd = new TimePickerDialog(AppGeneralSettingsActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        GregorianCalendar selected = new GregorianCalendar();
                        selected.set(11, hourOfDay);
                        selected.set(12, minute);
                        selected.set(13, 0);
                        ((EditText) AppGeneralSettingsActivity.this.findViewById(R.id.editTextSleepingTimeStart)).setText(fmt.format(selected.getTime()));
                        UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                        prefs.setQuietStart(selected);
                        prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
                        // The check runs after the save, so a time that fails the 03:00 probe
                        // stays stored and the user only sees the warning.
                        AppGeneralSettingsActivity.this.checkSleepingTime();
                    }
                }, UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getQuietStart().get(11), UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getQuietStart().get(12), is24hour);
                tpd.show();
            }
        });
        findViewById(R.id.editTextSleepingTimeEnd).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TimePickerDialog tpd = new TimePickerDialog(AppGeneralSettingsActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        GregorianCalendar selected = new GregorianCalendar();
                        selected.set(11, hourOfDay);
                        selected.set(12, minute);
                        selected.set(13, 0);
                        ((EditText) AppGeneralSettingsActivity.this.findViewById(R.id.editTextSleepingTimeEnd)).setText(fmt.format(selected.getTime()));
                        UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                        prefs.setQuietEnd(selected);
                        prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
                        // The end time gets the same after-save check as the start time.
                        AppGeneralSettingsActivity.this.checkSleepingTime();
                    }
                }, UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getQuietEnd().get(11), UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getQuietEnd().get(12), is24hour);
                tpd.show();
            }
        });
        findViewById(R.id.editTextSleepingTimeStartWeekend).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TimePickerDialog tpd = new TimePickerDialog(AppGeneralSettingsActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        GregorianCalendar selected = new GregorianCalendar();
                        selected.set(11, hourOfDay);
                        selected.set(12, minute);
                        selected.set(13, 0);
                        ((EditText) AppGeneralSettingsActivity.this.findViewById(R.id.editTextSleepingTimeStartWeekend)).setText(fmt.format(selected.getTime()));
                        UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                        // This field stores through setWeekdayQuietStart and is then checked with
                        // checkSleepingTimeWeekend, which tests the isDailyReminder range.
                        prefs.setWeekdayQuietStart(selected);
                        prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
                        AppGeneralSettingsActivity.this.checkSleepingTimeWeekend();
                    }
                }, UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getWeekdayQuietStart().get(11), UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getWeekdayQuietStart().get(12), is24hour);
                tpd.show();
            }
        });
        findViewById(R.id.editTextSleepingTimeEndWeekend).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TimePickerDialog tpd = new TimePickerDialog(AppGeneralSettingsActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        GregorianCalendar selected = new GregorianCalendar();
                        selected.set(11, hourOfDay);
                        selected.set(12, minute);
                        selected.set(13, 0);
                        ((EditText) AppGeneralSettingsActivity.this.findViewById(R.id.editTextSleepingTimeEndWeekend)).setText(fmt.format(selected.getTime()));
                        UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                        // Pairs with the start field above: it saves with setWeekdayQuietEnd and
                        // runs the same second-range check afterwards.
                        prefs.setWeekdayQuietEnd(selected);
                        prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
                        AppGeneralSettingsActivity.this.checkSleepingTimeWeekend();
                    }
                }, UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getWeekdayQuietEnd().get(11), UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getWeekdayQuietEnd().get(12), is24hour);
                tpd.show();
            }
        });
        findViewById(R.id.editTextAdditionalSilentTimeStart).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TimePickerDialog tpd = new TimePickerDialog(AppGeneralSettingsActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        GregorianCalendar selected = new GregorianCalendar();
                        selected.set(11, hourOfDay);
                        selected.set(12, minute);
                        selected.set(13, 0);
                        ((EditText) AppGeneralSettingsActivity.this.findViewById(R.id.editTextAdditionalSilentTimeStart)).setText(fmt.format(selected.getTime()));
                        UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                        // The additional silent time pickers only store and save; no warning check
                        // follows them.
                        prefs.setQuietStartAlt(selected);
                        prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
                    }
                }, UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getQuietStartAlt().get(11), UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getQuietStartAlt().get(12), is24hour);
                tpd.show();
            }
        });
        findViewById(R.id.editTextAdditionalSilentTimeEnd).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TimePickerDialog tpd = new TimePickerDialog(AppGeneralSettingsActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        GregorianCalendar selected = new GregorianCalendar();
                        selected.set(11, hourOfDay);
                        selected.set(12, minute);
                        selected.set(13, 0);
                        ((EditText) AppGeneralSettingsActivity.this.findViewById(R.id.editTextAdditionalSilentTimeEnd)).setText(fmt.format(selected.getTime()));
                        UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                        prefs.setQuietEndAlt(selected);
                        prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
                    }
                }, UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getQuietEndAlt().get(11), UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getQuietEndAlt().get(12), is24hour);
                tpd.show();
            }
        });
        findViewById(R.id.editTextAdditionalSilentTimeStartWeekend).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TimePickerDialog tpd = new TimePickerDialog(AppGeneralSettingsActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        GregorianCalendar selected = new GregorianCalendar();
                        selected.set(11, hourOfDay);
                        selected.set(12, minute);
                        selected.set(13, 0);
                        ((EditText) AppGeneralSettingsActivity.this.findViewById(R.id.editTextAdditionalSilentTimeStartWeekend)).setText(fmt.format(selected.getTime()));
                        UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                        // Stores the additional weekend start through setWeekendStart, with no
                        // check after saving.
                        prefs.setWeekendStart(selected);
                        prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
                    }
                }, UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getWeekendStart().get(11), UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getWeekendStart().get(12), is24hour);
                tpd.show();
            }
        });
        findViewById(R.id.editTextAdditionalSilentTimeEndWeekend).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TimePickerDialog tpd = new TimePickerDialog(AppGeneralSettingsActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        GregorianCalendar selected = new GregorianCalendar();
                        selected.set(11, hourOfDay);
                        selected.set(12, minute);
                        selected.set(13, 0);
                        ((EditText) AppGeneralSettingsActivity.this.findViewById(R.id.editTextAdditionalSilentTimeEndWeekend)).setText(fmt.format(selected.getTime()));
                        UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                        prefs.setWeekendEnd(selected);
                        prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
                        // After saving the additional weekend end, the second-range check runs, so
                        // a warning can appear here as well.
                        AppGeneralSettingsActivity.this.checkSleepingTimeWeekend();
                    }
                }, UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getWeekendEnd().get(11), UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getWeekendEnd().get(12), is24hour);
                tpd.show();
            }
        });
        // setChecked is called before the listener is attached, so seeding the checkbox does not
        // trigger a write back to the preferences.
        CompoundButton checkboxSleepingTimeWeekendFriday = (CompoundButton) findViewById(R.id.checkboxSleepingTimeWeekendFriday);
        checkboxSleepingTimeWeekendFriday.setChecked(prefs.isWeekendEnabled());
        checkboxSleepingTimeWeekendFriday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setWeekendEnabled(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        });
        // The second sleeping time switch stores isDailyReminder. It refreshes the same visibility
        // method, which handles both sleeping time switches.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeSleepingTimeWeekend), findViewById(R.id.switchSleepingTimeWeekend), prefs.isDailyReminder(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setDailyReminder(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
                AppGeneralSettingsActivity.this.updateSleepingTimeVisibility();
            }
        });
        // Both sleeping time switches are seeded by now, so this call sets the final visibility
        // for both containers and both additional silent time rows.
        updateSleepingTimeVisibility();
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeAdditionalSilentTimeWeekend), findViewById(R.id.switchAdditionalSilentTimeWeekend), prefs.isWeekendQuietEnabled(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setWeekendQuietEnabled(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
                AppGeneralSettingsActivity.this.updateAdditionalSilentTimeVisibility();
            }
        });
        // Both additional silent time switches are now bound, so this call reflects both stored
        // states.
        updateAdditionalSilentTimeVisibility();
        ((CompoundButton) findViewById(R.id.switchZenMode)).setChecked(prefs.isShakeToDismiss());
        ((CompoundButton) findViewById(R.id.switchZenMode)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // The zen mode switch was seeded by setChecked before this listener was attached, so
            // only later user toggles reach setShakeToDismiss.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setShakeToDismiss(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        });
        // A mutable copy is needed because Arrays.asList returns a fixed-size list, and add would
        // throw on it. Inserting zenmode_all at index 1 shifts every later array entry up by one,
        // so the list indexes are what toZenModeValue and the supplier below work with.
        List<String> zenmodeList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.zenmode_array)));
        zenmodeList.add(1, getString(R.string.zenmode_all));
        ViewDialogs.getInstance().bindSingleChoice(this, findViewById(R.id.relativeZenMode), new IntValueSupplier() {
            public int get() {
                // Stored counts 1 to 4 select the list entry at the same index; any other count,
                // such as 0 or 7, selects index 0.
                int effective = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getSnoozeCount();
                int relIndex = 0;
                if (effective == 1) {
                    relIndex = 1;
                } else if (effective == 2) {
                    relIndex = 2;
                } else if (effective == 3) {
                    relIndex = 3;
                } else if (effective == 4) {
                    relIndex = 4;
                }
                return relIndex;
            }
        }, (String[]) zenmodeList.toArray(new String[0]), 0, findViewById(R.id.textViewZenModeValue), new IntSetter() {
            // The chosen index passes through toZenModeValue before being stored, so an index
            // outside 1 to 4 is saved as 0.
            public void set(int checkedIndex) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setSnoozeCount(AppGeneralSettingsActivity.this.toZenModeValue(checkedIndex));
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        }, false, getString(R.string.help), new Runnable() {
            // This Runnable is handed to bindSingleChoice together with the help label and starts
            // ZenModeHelpActivity when ViewDialogs runs it.
            public void run() {
                AppGeneralSettingsActivity.this.startActivity(new Intent(AppGeneralSettingsActivity.this, ZenModeHelpActivity.class));
            }
        });
        // A switch bound like the others: the starting state comes from isVibrateLocked, and each
        // toggle goes through setBandVibrate and is saved.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeIgnoreRingMode), findViewById(R.id.switchIgnoreRingMode), prefs.isVibrateLocked(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setBandVibrate(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        });
        // The starting state comes from isBandDisplayText, and a toggle saves the same field.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeIgnoreVibrateMode), findViewById(R.id.switchIgnoreVibrateMode), prefs.isBandDisplayText(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setBandDisplayText(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        });
        // Seeded from isBandAlerts, with changes saved to it straight away.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeIgnoreSilenceMode), findViewById(R.id.switchIgnoreSilenceMode), prefs.isBandAlerts(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setBandAlerts(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        });
        // Here a lone checkbox is bound through setCheckedSafely instead of a row and switch pair.
        // Its state is isNotifyOnTap.
        ViewDialogs.getInstance().setCheckedSafely(findViewById(R.id.checkBoxIgnoreNotifAndroidAuto), prefs.isNotifyOnTap(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setNotifyOnTap(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        });
        // Besides saving isShowBandIcon, toggling refreshes the visibility of the screen-unlocked
        // checkbox, which depends on this switch.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeIgnoreAllNotificationScreenOn), findViewById(R.id.switchIgnoreAllNotificationScreenOn), prefs.isShowBandIcon(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setShowBandIcon(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
                AppGeneralSettingsActivity.this.updateIgnoreScreenOnVisibility();
            }
        });
        // Runs after the switch is seeded, so the dependent checkbox starts out visible or hidden
        // to match.
        updateIgnoreScreenOnVisibility();
        ((CompoundButton) findViewById(R.id.checkIgnoreAllNotificationScreenUnlocked)).setChecked(prefs.isShowCallerId());
        ((CompoundButton) findViewById(R.id.checkIgnoreAllNotificationScreenUnlocked)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // That checkbox was seeded with setChecked before this listener was set, so only user
            // clicks save isShowCallerId.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setShowCallerId(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        });
        // Seeded from isScheduleEnabled, and each change is saved as is.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeRemindScreenOn), findViewById(R.id.switchRemindScreenOn), prefs.isScheduleEnabled(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setScheduleEnabled(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        });
        // Seeded from isFlashOn, and each change is saved as is.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeContinueRemindAfterUnlock), findViewById(R.id.switchContinueRemindAfterUnlock), prefs.isFlashOn(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setFlashOn(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        });
        // The switch shows the inverse of isAutoRetry and stores the inverse of its checked state.
        // For example, a stored false shows the switch on, and turning it off stores true. The two
        // negations must stay paired.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeNotificationRemovedSupport), findViewById(R.id.switchNotificationRemovedSupport), !prefs.isAutoRetry(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setAutoRetry(!isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        });
        // Seeded from isMuteNotifications, and each change is saved as is.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeCleanUpText), findViewById(R.id.switchCleanUpText), prefs.isMuteNotifications(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setMuteNotifications(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        });
        // Seeded from hasCalendar, and each change is saved through setHasCalendar.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeReplaceEmoji), findViewById(R.id.switchReplaceEmoji), prefs.hasCalendar(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setHasCalendar(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        });
        // Stores isSilentMode and then shows or hides containerRTL, whose visibility follows this
        // switch.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeRTLText), findViewById(R.id.switchRTLText), prefs.isSilentMode(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setSilentMode(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
                AppGeneralSettingsActivity.this.updateRtlVisibility();
            }
        });
        // A number entry with the characters unit: the value is read from getVibrationCount, and
        // an entered int is stored and saved.
        ViewDialogs.getInstance().bindNumberInputDefault(findViewById(R.id.textViewTextRTLNumberCharactersLineValue), this, getString(R.string.characters), new IntValueSupplier() {
            public int get() {
                return UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext()).getVibrationCount();
            }
        }, new IntSetter() {
            public void set(int value) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setVibrationCount(value);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        }, findViewById(R.id.textViewTextRTLNumberCharactersLineValue), getString(R.string.characters));
        // The checkbox is passed as both the row and the button, so it has no separate clickable
        // row. Its state is isVibrateWhenLocked.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.checkBoxRTLRightAlign), findViewById(R.id.checkBoxRTLRightAlign), prefs.isVibrateWhenLocked(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setVibrateWhenLocked(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        });
        // Inverted like the switch above: the box is checked when isVibrateOnCall is false, and
        // the inverse is stored on change.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.checkBoxRTLArabic), findViewById(R.id.checkBoxRTLArabic), !prefs.isVibrateOnCall(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setVibrateOnCall(!isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        });
        // Another checkbox passed as its own row; its state is isCallEnabled.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.checkBoxRTLAlignOnly), findViewById(R.id.checkBoxRTLAlignOnly), prefs.isCallEnabled(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setCallEnabled(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        });
        // Runs once the RTL switch is seeded, so containerRTL starts out matching the stored
        // state.
        updateRtlVisibility();
        // Seeded from isVibrateOnReminder, and each change is saved as is.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeUpperCaseText), findViewById(R.id.switchUpperCaseText), prefs.isVibrateOnReminder(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                prefs.setVibrateOnReminder(isChecked);
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        });
        // The replace text row opens ReplaceTextActivity and writes nothing here.
        findViewById(R.id.relativeReplaceText).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppGeneralSettingsActivity.this.startActivity(new Intent(AppGeneralSettingsActivity.this, ReplaceTextActivity.class));
            }
        });
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeTurnScreenOnNotification), findViewById(R.id.switchTurnScreenOn), prefs.isMediaMuted(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance(AppGeneralSettingsActivity.this.getApplicationContext());
                // When the StatusTables status equals entry 26 of firstTable, false is stored
                // whatever the switch shows; otherwise the switch's state is stored.
                if (new StatusTables().getStatus(AppGeneralSettingsActivity.this.getApplicationContext()) != StatusTables.firstTable[26]) {
                    prefs.setMediaMuted(isChecked);
                } else {
                    prefs.setMediaMuted(false);
                }
                prefs.savePreferences(AppGeneralSettingsActivity.this.getApplicationContext());
            }
        });
        // Called last, so the relativeRTLText row and its line end up hidden with visibility 8
        // (View.GONE) after the bindings above. Its controls stay bound even though the row is
        // hidden.
        ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeRTLText), 8);
    }

    /**
     * Visibility 0 is View.VISIBLE and 8 is View.GONE. Each sleeping time switch shows or hides
     * its own time container and its matching additional silent time row, so the additional option
     * is offered only while its range is on. For example, main on and weekend off shows
     * relativeSleepingTimeContainer and relativeAdditionalSilentTime, and hides both weekend
     * views.
     */
    public void updateSleepingTimeVisibility() {
        boolean enabled = ((CompoundButton) findViewById(R.id.switchSleepingTime)).isChecked();
        findViewById(R.id.relativeSleepingTimeContainer).setVisibility(enabled ? 0 : 8);
        boolean weekendEnabled = ((CompoundButton) findViewById(R.id.switchSleepingTimeWeekend)).isChecked();
        findViewById(R.id.relativeSleepingTimeWeekendContainer).setVisibility(weekendEnabled ? 0 : 8);
        ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeAdditionalSilentTime), enabled ? 0 : 8);
        ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeAdditionalSilentTimeWeekend), weekendEnabled ? 0 : 8);
    }

    /**
     * Each additional silent time container follows only its own switch, regardless of whether the
     * parent row is currently hidden.
     */
    public void updateAdditionalSilentTimeVisibility() {
        findViewById(R.id.relativeAdditionalSilentTimeContainer).setVisibility(((CompoundButton) findViewById(R.id.switchAdditionalSilentTime)).isChecked() ? 0 : 8);
        findViewById(R.id.relativeAdditionalSilentTimeWeekendContainer).setVisibility(((CompoundButton) findViewById(R.id.switchAdditionalSilentTimeWeekend)).isChecked() ? 0 : 8);
    }

    /**
     * The unlocked checkbox is shown only while the screen-on switch is checked; an unchecked
     * switch sets hidden and gives visibility 8.
     */
    public void updateIgnoreScreenOnVisibility() {
        View view = findViewById(R.id.checkIgnoreAllNotificationScreenUnlocked);
        boolean hidden = false;
        if (!((CompoundButton) findViewById(R.id.switchIgnoreAllNotificationScreenOn)).isChecked()) {
            hidden = true;
        }
        view.setVisibility(!hidden ? 0 : 8);
    }

    /**
     * Shows containerRTL while switchRTLText is checked and hides it otherwise, reading the switch
     * rather than the stored value.
     */
    public void updateRtlVisibility() {
        UserPreferences.getInstance(getApplicationContext());
        findViewById(R.id.containerRTL).setVisibility(((CompoundButton) findViewById(R.id.switchRTLText)).isChecked() ? 0 : 8);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass onCreate runs first, as AppCompatActivity requires, before the language
        // is applied or the layout is inflated.
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so it takes effect before the layout and its strings are
        // inflated.
        app.util.AppUtils.applyLanguage(this);
        setContentView(R.layout.activity_app_general_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar's action bar only after setSupportActionBar,
        // which is why this follows it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.settings));
        // One color is read and applied to both the status bar and the toolbar so they match.
        int color = ContextCompat.getColor(this, R.color.toolbarTab);
        app.util2.AppUtils.applyStatusBarColor(getWindow(), color);
        toolbar.setBackgroundColor(color);
        View rootView = findViewById(R.id.rootView);
        // If setupViews throws partway, the trace is printed and the screen still opens, with the
        // controls bound before the failure working and the rest left at their layout defaults.
        try {
            setupViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // When the ByteTables code equals entry 50 of table1, every view under rootView whose
        // resource name or tag contains the AppConstants filter text is set to 8 (View.GONE).
        if (new ByteTables().getCode(getApplicationContext()) == ByteTables.table1[50]) {
            List<View> hiddenViews = app.util2.AppUtils.findViewsByResourceNameContains(this, (ViewGroup) rootView, AppConstants.getHiddenViewFilter());
            for (View view : hiddenViews) {
                view.setVisibility(8);
            }
            // The second pass matches on tags, so views without a resource id can still be hidden.
            for (View taggedView : app.util2.AppUtils.findViewsByTagContains((ViewGroup) rootView, AppConstants.getHiddenViewFilter())) {
                taggedView.setVisibility(8);
            }
        }
        // Highlight the setting requested by the opening intent
        if (getIntent() != null) {
            // The extra defaults to -1 when it is absent. Only 3, 4, 5, 7 and 8 lead to a
            // highlight; any other value does nothing.
            int jumpMode = getIntent().getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", -1);
            if (jumpMode == 3) {
                ((ViewGroup) rootView).post(new Runnable() {
                    public void run() {
                        app.util.AppUtils.highlightView(AppGeneralSettingsActivity.this, R.id.relativeResendLastNotifFailed);
                    }
                });
            } else if (jumpMode == 4) {
                ((ViewGroup) rootView).post(new Runnable() {
                    public void run() {
                        app.util.AppUtils.highlightView(AppGeneralSettingsActivity.this, R.id.relativeRTLText);
                    }
                });
            } else if (jumpMode == 7) {
                ((ViewGroup) rootView).post(new Runnable() {
                    public void run() {
                        app.util.AppUtils.highlightView(AppGeneralSettingsActivity.this, R.id.relativeCleanUpText);
                    }
                });
            } else if (jumpMode == 5) {
                ((ViewGroup) rootView).post(new Runnable() {
                    public void run() {
                        // Mode 5 highlights two rows at once, the sleeping time row and the
                        // screen-on row.
                        app.util.AppUtils.highlightViews(AppGeneralSettingsActivity.this, R.id.relativeSleepingTime, R.id.relativeIgnoreAllNotificationScreenOn);
                    }
                });
            } else if (jumpMode == 8) {
                ((ViewGroup) rootView).post(new Runnable() {
                    public void run() {
                        app.util.AppUtils.highlightView(AppGeneralSettingsActivity.this, R.id.relativeReplaceEmoji);
                    }
                });
            }
            // After the jump is handled the intent is cleared, so later getIntent() calls on this
            // instance return null.
            setIntent(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item id other than this one goes to the superclass; this id sets a result and
        // closes the screen.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        // -1 is Activity.RESULT_OK, which the caller receives before finish closes the screen.
        setResult(-1);
        finish();
        return true;
    }
}
