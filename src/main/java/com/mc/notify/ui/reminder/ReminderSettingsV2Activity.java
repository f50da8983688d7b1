/*
 * Edits a reminder with extra options on top of ReminderSettingsBaseActivity: remind mode, fixed
 * interval, repeat count, a custom vibration switch and pattern, and the reminder text. onCreate
 * loads the reminder's values into the views and into the fields repeatTimes, mode and
 * vibrationPattern, and the dialog bindings update those fields as the user edits. For saving and
 * testing, applyCustomSettings and prepareTestReminder copy the fields and views back into a
 * Reminder. The vibration pattern travels through its text field: the picker result is written
 * there, and both methods read it back by parsing that text.
 */
package com.mc.notify.ui.reminder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mc.notify.R;
import com.mc.notify.model.CustomVibration;
import com.mc.notify.model.Reminder;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.customVibration.CustomVibrationBuilderActivity;

import app.strings5.IntSetter;
import app.strings5.IntValueSupplier;
import app.strings5.OnStringValueChangedListener;
import app.strings5.StringValueSupplier;
import app.strings5.ViewDialogs;
import app.util2.AppUtils;

public class ReminderSettingsV2Activity extends ReminderSettingsBaseActivity {

    /**
     * Values edited through dialogs; they are seeded from the reminder in onCreate and copied back
     * into it on save or test.
     */
    public int repeatTimes;
    /**
     * Takes the values 0, 1 or 2; updateRemindVisibility shows which rows each one reveals.
     */
    public int mode;
    public int[] vibrationPattern;

    /**
     * Set only when the vibration picker is opened, and null before that.
     */
    public CustomVibration customVibration;

    @Override
    public void applyCustomSettings(Reminder reminder) {

        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());

        int interval = 0;
        // An empty or non-numeric field leaves interval at 0; the text "15" gives 15.
        try {
            String intervalStr = ((EditText) findViewById(R.id.editTextRemindFixed)).getText().toString();
            interval = Integer.parseInt(intervalStr);
        } catch (Exception e) {
            // Nothing
        }
        boolean wakeupStaysOn = ((CompoundButton) findViewById(R.id.switchAddCustomVibration)).isChecked();
        String text = ((TextView) findViewById(R.id.textViewReminderTextValue)).getText().toString();
        // The same title and text go into both the name/text and the title/text fields of the
        // reminder. A blank name takes the default, as in the base's save.
        String title = ((TextView) findViewById(R.id.textViewReminderNameValue)).getText().toString().trim();
        if (title.isEmpty()) {
            title = getString(R.string.home_reminder);
        }

        reminder.setRemindMode(mode);
        reminder.setRemindFixedInterval(interval);
        reminder.setAddCustomVibration(wakeupStaysOn);
        reminder.setRepeatTimes(repeatTimes);
        reminder.setReminderName(title);
        reminder.setReminderText(text);
        reminder.setTitle(title);
        reminder.setText(text);
        // The pattern comes from parsing the text field rather than from vibrationPattern, so text
        // typed there by hand is what gets saved.
        reminder.setCustomVibrationPattern(CustomVibration.fromString(((EditText) findViewById(R.id.editTextVibrateCustomPattern)).getText().toString()).getPattern());

        // Every save resets lastRemindTime to 0.
        reminder.setLastRemindTime(0);

    }

    @Override
    public void prepareTestReminder(Reminder reminder) {

        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());

        int interval = 0;
        try {
            String intervalStr = ((EditText) findViewById(R.id.editTextRemindFixed)).getText().toString();
            interval = Integer.parseInt(intervalStr);
        } catch (Exception e) {
            // Nothing
        }
        boolean wakeupStaysOn = ((CompoundButton) findViewById(R.id.switchAddCustomVibration)).isChecked();
        String text = ((TextView) findViewById(R.id.textViewReminderTextValue)).getText().toString();
        String title = ((TextView) findViewById(R.id.textViewReminderNameValue)).getText().toString();

        reminder.setRemindMode(mode);
        reminder.setRemindFixedInterval(interval);
        reminder.setAddCustomVibration(wakeupStaysOn);
        reminder.setRepeatTimes(repeatTimes);
        reminder.setReminderName(title);
        reminder.setReminderText(text);
        reminder.setTitle(title);
        reminder.setText(text);
        reminder.setCustomVibrationPattern(CustomVibration.fromString(((EditText) findViewById(R.id.editTextVibrateCustomPattern)).getText().toString()).getPattern());

        showReminderNotification(getApplicationContext(), "test", title, text);

    }

    @Override
    public boolean checkRepeatDays(Reminder reminder) {
        if (!super.checkRepeatDays(reminder)) return false;
        boolean repeatPreviousDay = repeatMode == 1;
        if (repeatPreviousDay && System.currentTimeMillis() > reminderTime) {
            AlertDialog.Builder alert = new AlertDialog.Builder(ReminderSettingsV2Activity.this, R.style.MyAlertDialogStyle);
            alert.setTitle(getString(R.string.notice_alert_title))
                    .setMessage(R.string.choose_valid_start_date_time)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Nothing
                        }
                    })
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Mode 0 hides both the fixed-interval row and the every row, 1 shows only the every row, and
     * 2 shows both; any other value leaves them as they are.
     */
    public final void updateRemindVisibility() {
        switch (mode) {
            case 0:
                findViewById(R.id.relativeRemindFixed).setVisibility(View.GONE);
                findViewById(R.id.relativeRemindEvery).setVisibility(View.GONE);
                break;
            case 1:
                findViewById(R.id.relativeRemindFixed).setVisibility(View.GONE);
                findViewById(R.id.relativeRemindEvery).setVisibility(View.VISIBLE);
                break;
            case 2:
                findViewById(R.id.relativeRemindFixed).setVisibility(View.VISIBLE);
                findViewById(R.id.relativeRemindEvery).setVisibility(View.VISIBLE);
                break;
        }
    }

    public final void updateVibrationVisibility() {
        View switchViewV = findViewById(R.id.switchAddCustomVibration);
        // The switch can be absent from the layout, in which case nothing changes.
        if (switchViewV != null) {
            CompoundButton switchView = (CompoundButton) switchViewV;
            // The icon is shown only while the custom vibration switch is on.
            if (switchView.isChecked()) {
                ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.imageViewIconText), View.VISIBLE);
            } else {
                ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.imageViewIconText), View.GONE);
            }
        }
    }
    
    /**
     * Writes vibrationPattern into the text field, which is the value applyCustomSettings parses
     * back.
     */
    public final void refreshVibrationPatternText() {
        ((EditText) findViewById(R.id.editTextVibrateCustomPattern)).setText(CustomVibration.patternToString(vibrationPattern));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10084 is the request code used by the vibration picker button below.
        if (requestCode == 10084) {
            // Takes the pattern from the customVibration object created when the picker was
            // opened; the returned Intent is not read. The null check covers a result arriving
            // when this instance never opened the picker.
            if (resultCode == Activity.RESULT_OK && customVibration != null) {
                vibrationPattern = customVibration.getPattern();
                refreshVibrationPatternText();
            }
        }
    }

    @Override
    public void onSettingsLoaded() {

    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_reminder_settings_v2);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // The lookups below use the layout and the reminder field, so both must be in place once
        // super.onCreate returns.
        super.onCreate(savedInstanceState);

        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());

        // Each call links a show-more row to the container it expands and collapses.
        ViewDialogs.getInstance().bindExpandCollapseSimple(this, findViewById(R.id.relativeBasicsShowMore), findViewById(R.id.containerBasics));
        ViewDialogs.getInstance().bindExpandCollapseSimple(this, findViewById(R.id.relativeAdvancedShowMore), findViewById(R.id.containerAdvanced));

        ((EditText) findViewById(R.id.editTextRemindFixed)).setText(String.valueOf(reminder.getRemindFixedInterval()));

        // The number dialog reads and writes repeatTimes through this supplier and setter pair.
        repeatTimes = reminder.getRepeatTimes();
        ViewDialogs.getInstance().bindNumberInputDefault(findViewById(R.id.relativeIconRepeat), this, getString(R.string.times), new IntValueSupplier() {
            @Override
            public int get() {
                return repeatTimes;
            }
        }, new IntSetter() {
            @Override
            public void set(int value) {
                repeatTimes = value;
            }
        }, findViewById(R.id.textViewIconRepeatValue), getString(R.string.times));

        mode = reminder.getRemindMode();
        String[] remindModes = getResources().getStringArray(R.array.v2_repeat_modes_array);
        // Only the copy shown in the mode dialog gets this replaced first label.
        remindModes[0] = getString(R.string.main_screen_app_repeat);
        ViewDialogs.getInstance().bindSingleChoiceDefault(this, findViewById(R.id.relativeRemindMode), new IntValueSupplier() {
            @Override
            public int get() {
                return mode;
            }
        }, remindModes, findViewById(R.id.textViewRemindModeValue), new IntSetter() {
            @Override
            public void set(int value) {
                // Stores the picked mode and updates the rows. If automatic repeat is switched on,
                // modes 1 and 2 are refused with a warning, and mode goes back to 0 with its label
                // and rows updated again. For example, picking 2 while the switch is on ends with
                // mode 0 and both rows hidden.
                mode = value;
                updateRemindVisibility();
                View switchViewV = findViewById(R.id.switchRepeatAutomatically);
                // Layouts without the switch skip the compatibility check.
                if (switchViewV == null) return;
                CompoundButton switchView = (CompoundButton) switchViewV;
                if (switchView.isChecked()) {
                    if (mode == 1 || mode == 2) {
                        Toast.makeText(getApplicationContext(), R.string.app_incompatible_mode_warning, Toast.LENGTH_LONG).show();
                        mode = 0;
                        ((TextView) findViewById(R.id.textViewRemindModeValue)).setText(getResources().getStringArray(R.array.v2_repeat_modes_array)[mode]);
                        updateRemindVisibility();
                    }
                }
            }
        });
        // Applies the loaded mode to the rows before the user picks anything.
        updateRemindVisibility();

        View textViewCustomPatternHintV = findViewById(R.id.textViewCustomPatternHint);
        if (textViewCustomPatternHintV != null) {
            TextView textViewCustomPatternHint = (TextView) textViewCustomPatternHintV;
            // Shows the hint with every "/" and ";" written as a comma.
            textViewCustomPatternHint.setText(getString(R.string.wakeup_vibration_pattern_hint).replace("/", ",").replace(";", ","));
        }

        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeAddCustomVibrationAfter), findViewById(R.id.switchAddCustomVibration), reminder.isAddCustomVibration(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateVibrationVisibility();
            }
        });
        // Matches the icon to the switch's starting checked state.
        updateVibrationVisibility();

        vibrationPattern = reminder.getCustomVibrationPattern();
        refreshVibrationPatternText();
        findViewById(R.id.buttonCustomVibrationPicker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures the pattern currently typed in the field and hands it to the builder
                // through storeExtra under the key "customVibration".
                customVibration = CustomVibration.fromString(((EditText) findViewById(R.id.editTextVibrateCustomPattern)).getText().toString());
                Intent intent = AppUtils.newPackageIntent(ReminderSettingsV2Activity.this, CustomVibrationBuilderActivity.class);
                intent.putExtra("customVibration", UserPreferences.getInstance(getApplicationContext()).storeExtra(customVibration));
                startActivityForResult(intent, 10084);
            }
        });

        ((TextView) findViewById(R.id.textViewReminderTextValue)).setText(reminder.getReminderText());
        // The text dialog edits textViewReminderTextValue. The change listener does nothing,
        // because saving and testing read the text back from that view.
        ViewDialogs.getInstance().bindTextInputWithUnit(findViewById(R.id.relativeDisplayTextReminder), this, getString(R.string.reminder_settings_text), new StringValueSupplier() {
            @Override
            public String getValue() {
                return ((TextView) findViewById(R.id.textViewReminderTextValue)).getText().toString();
            }

            @Override
            public boolean isEmpty() {
                return false;
            }
        }, new OnStringValueChangedListener() {
            @Override
            public void onValueChanged(String newValue) {

            }
        }, findViewById(R.id.textViewReminderTextValue), "");

    }

}
