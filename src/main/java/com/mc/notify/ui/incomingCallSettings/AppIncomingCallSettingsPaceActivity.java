/*
 * Edits the NotificationRule that UserPreferences holds as the current rule for incoming calls.
 * onCreate loads that rule, creating and registering a new one if none exists, and binds each
 * switch, time field and spinner to its stored value. Zen mode and initial delay picks stay in
 * fields until save. Leaving through the back key or the up button calls saveSettingsAndFinish,
 * which copies the switch states and both fields onto the rule, sets several fixed values, saves
 * the preferences and returns RESULT_OK. The two tip buttons finish with result codes 10085 or
 * 10060 without saving, and sendTestCall broadcasts a separate rule built from the current picks.
 */
package com.mc.notify.ui.incomingCallSettings;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.mc.notify.R;
import com.mc.notify.helper.DebugLog;
import com.mc.notify.model.NotificationRule;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.appsettings.ZenModeHelpActivity;
import app.strings5.ViewDialogs;
import app.strings5.IntValueSupplier;
import app.strings5.IntSetter;

import calls.VoipApps;


import screens.BaseSettingsActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;


public class AppIncomingCallSettingsPaceActivity extends BaseSettingsActivity {
    public final String tag = getClass().getSimpleName();

    /**
     * The rule being edited. The time pickers change it as soon as a time is set, while switch
     * states reach it only in saveSettingsAndFinish.
     */
    public NotificationRule settings;
    public boolean firstLaunch = true;
    public int color;
    public int remindMode;
    /**
     * These hold the spinner picks until save: initialDelay is the selected list index, used
     * directly as the delay, and zenMode is the stored zen value 0 to 4.
     */
    public int initialDelay;
    public int zenMode;

    public DateFormat timeFormat;


    private void saveSettingsAndFinish() {
        // Each value is read from its switch's current checked state, so this must run while the
        // layout is still in place, before finish.
        try {
            boolean remindAlways = ((CompoundButton) findViewById(R.id.switchRemindAlways)).isChecked();
            boolean disabledByUser =
                    ((CompoundButton) findViewById(R.id.switchDisabled)).isChecked();
            boolean ignoreSilenceMode =
                    ((CompoundButton) findViewById(R.id.switchIgnoreSilenceMode)).isChecked();
            boolean ignoreVibrateMode =
                    ((CompoundButton) findViewById(R.id.switchIgnoreVibrateMode)).isChecked();
            boolean ignoreRingMode =
                    ((CompoundButton) findViewById(R.id.switchIgnoreRingMode)).isChecked();
            boolean ignoreSleepingTime =
                    ((CompoundButton) findViewById(R.id.switchIgnoreSleepingTime)).isChecked();
            boolean ignoreSilenceModeNotify = ((CompoundButton) findViewById(R.id.switchIgnoreSilenceModeNotify)).isChecked();
            boolean isZenModeEnabled =
                    ((CompoundButton) findViewById(R.id.switchZenMode)).isChecked();
            boolean isVoip =
                    ((CompoundButton) findViewById(R.id.switchVoipCalls)).isChecked();


            UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());

            settings.setRemindAlways(remindAlways);
            // Fields without a matching control are set to fixed values on each save: schedule
            // slot 0 on, remind type 1, remind-between off, reminding enabled, calls not allowed,
            // and the rule active.
            settings.setRemindSchedule(0, true);
            settings.setDisabled(disabledByUser);
            settings.setRemindType(1);
            settings.setIgnoreRingMode(ignoreRingMode);
            settings.setIgnoreVibrateMode(ignoreVibrateMode);
            settings.setIgnoreSilenceMode(ignoreSilenceMode);
            settings.setIgnoreSleepingTime(ignoreSleepingTime);
            settings.setIgnoreSilenceModeNotify(ignoreSilenceModeNotify);
            settings.setRemindMode(remindMode);
            settings.setRemindBetween(false);
            settings.setRemindEnabled(true);
            settings.setAllowCalls(false);
            settings.setActive(true);
            settings.setInitialDelay(initialDelay);
            settings.setZenModeEnabled(isZenModeEnabled);
            settings.setZenMode(zenMode);
            settings.setVoipEnabled(isVoip);
            // Only the preferences object is saved, not the rule directly; the edited rule is the
            // one onCreate read from preferences, or set on it, as the current rule.
            preferences.savePreferences(getApplicationContext());
            setResult(RESULT_OK);
            finish();
        } catch (Exception exception) {
            // A failure anywhere above is swallowed, so no result is set and the activity is not
            // finished from here; the back-key path still calls finish afterwards.
            exception.toString();
        }
    }

    /**
     * Builds a separate rule, not the edited one, and names it with the current epoch milliseconds
     * so each test gets a distinct name. The rule is broadcast as a Parcelable under the extra
     * "app", and neither the edited rule nor the preferences change.
     */
    private void sendTestCall() {
        NotificationRule rule = new NotificationRule(getApplicationContext());
        long time = new Date().getTime();
        rule.setName("incomingCallTest" + time);
        rule.setKey("incomingCallTest");
        rule.setRemindSchedule(0, true);
        rule.setRemindType(1);
        rule.setRemindMode(remindMode);
        rule.setRemindBetween(false);
        rule.setRemindEnabled(true);
        rule.setReplyEnabled(true);
        rule.setSound("123");
        rule.setText(getString(R.string.test_notify_button));
        rule.setInitialDelay(initialDelay);
        Intent intent = app.util2.AppUtils.newActionIntent("25e2dc3e-a50e-422d-bd2b-0006e4e5c992");
        intent.putExtra("app", (Parcelable) rule);
        app.util2.AppUtils.sendAppBroadcast(getApplicationContext(), intent);
    }

    /**
     * The remind-between block is visible only while remind-always is off.
     */
    private void updateRemindBetweenVisibility() {
        boolean remindAlways = ((CompoundButton) findViewById(R.id.switchRemindAlways)).isChecked();
        if (remindAlways) {
            findViewById(R.id.relativeRemindBetween).setVisibility(View.GONE);
        } else {
            findViewById(R.id.relativeRemindBetween).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static bridge that lets the anonymous checked-change listener in onCreate reach the private
     * visibility update.
     */
    public static void refreshRemindVisibility(final AppIncomingCallSettingsPaceActivity activity) {
        activity.updateRemindBetweenVisibility();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.util.AppUtils.applyLanguage(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_app_incoming_call_settings_pace);
        DebugLog.init(this, DebugLog.getSettingsTag());
        timeFormat = app.util2.AppUtils.getTimeFormatter(this, 3);
        Toolbar t = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(t);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UserPreferences preferences = UserPreferences.getInstance(getApplicationContext());
        // If preferences has no current rule, a fresh one is created and stored as current, so the
        // later save has a rule to persist.
        settings = preferences.getCurrentRule();
        if (settings == null) {
            settings = new NotificationRule(getApplicationContext());
            preferences.setCurrentRule(settings);
        }
        Drawable icon = settings.getIcon(this);
        // The rule's icon is scaled to 32 by 32 before it becomes the up indicator.
        icon = app.util2.AppUtils.scaleDrawable(this, icon, 32, 32);
        getSupportActionBar().setHomeAsUpIndicator(icon);
        getSupportActionBar().setTitle(settings.getTitle());
        ViewDialogs.getInstance().bindSwitch(findViewById(R.id.relativeVoipCalls), findViewById(R.id.switchVoipCalls), settings.isVoipEnabled());
        TextView appListTextView = (TextView) findViewById(R.id.textViewVoipCallsAppList);
        if (appListTextView != null) {
            appListTextView.setText(VoipApps.getAppListText());
        }
        ViewDialogs.getInstance().bindCheckedChangeDefault(
                findViewById(R.id.relativeRemindAlways),
                findViewById(R.id.switchRemindAlways),
                settings.isRemindAlways(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Runs on every toggle; the call right after this binding applies the same
                        // check once for the initial state.
                        refreshRemindVisibility(AppIncomingCallSettingsPaceActivity.this);
                    }
                });
        updateRemindBetweenVisibility();
        // The base colour is fixed at white. applyToolbarColor clamps it before tinting the icon
        // backgrounds.
        color = Color.WHITE;
        applyToolbarColor();
        new android.text.format.DateFormat();
        // The time pickers follow the device's 12 or 24-hour setting, while the text fields use
        // timeFormat from getTimeFormatter.
        boolean is24h = android.text.format.DateFormat.is24HourFormat(this);
        ((EditText) findViewById(R.id.startTimeTextField)).setText(timeFormat.format(settings.getStartDate()));
        ((EditText) findViewById(R.id.endTimeTextField)).setText(timeFormat.format(settings.getEndDate()));
        findViewById(R.id.startTimeTextField).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog dialog =
                        new TimePickerDialog(AppIncomingCallSettingsPaceActivity.this, R.style.DialogDefaultTheme, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hour, int min) {
                                // Starts from the current time and overwrites only hour, minute
                                // and second, so the date part is today's. For example, picking
                                // 07:30 stores today at 07:30:00.
                                Calendar cal = new GregorianCalendar();
                                cal.set(Calendar.HOUR_OF_DAY, hour);
                                cal.set(Calendar.MINUTE, min);
                                cal.set(Calendar.SECOND, 0);
                                ((EditText) findViewById(R.id.startTimeTextField)).setText(timeFormat.format(cal.getTime()));
                                // Written to the rule at once, so the new start time is already on
                                // the rule object even if the screen is left through a path that
                                // does not save.
                                settings.setStartCalendar(cal);
                            }
                        }, settings.getStartCalendar().get(Calendar.HOUR_OF_DAY),
                                settings.getStartCalendar().get(Calendar.MINUTE), is24h);
                dialog.show();
            }
        });
        findViewById(R.id.endTimeTextField).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog dialog =
                        new TimePickerDialog(AppIncomingCallSettingsPaceActivity.this, R.style.DialogDefaultTheme,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker timePicker, int hour, int min) {
                                        // Same steps as the start picker, applied to the end of
                                        // the window.
                                        Calendar cal = new GregorianCalendar();
                                        cal.set(Calendar.HOUR_OF_DAY, hour);
                                        cal.set(Calendar.MINUTE, min);
                                        cal.set(Calendar.SECOND, 0);
                                        ((EditText) findViewById(R.id.endTimeTextField)).setText(timeFormat.format(cal.getTime()));
                                        settings.setEndCalendar(cal);
                                    }
                                },
                                settings.getEndCalendar().get(Calendar.HOUR_OF_DAY),
                                settings.getEndCalendar().get(Calendar.MINUTE), is24h);
                dialog.show();
            }
        });
        ViewDialogs.getInstance().bindSwitch(findViewById(R.id.relativeDisabled),
                findViewById(R.id.switchDisabled), settings.isDisabled());
        ViewDialogs.getInstance().bindSwitch(findViewById(R.id.relativeIgnoreRingMode),
                findViewById(R.id.switchIgnoreRingMode), settings.isIgnoreRingMode());
        ViewDialogs.getInstance().bindSwitch(findViewById(R.id.relativeIgnoreVibrateMode),
                findViewById(R.id.switchIgnoreVibrateMode), settings.isIgnoreVibrateMode());
        ViewDialogs.getInstance().bindSwitch(findViewById(R.id.relativeIgnoreSilenceMode),
                findViewById(R.id.switchIgnoreSilenceMode), settings.isIgnoreSilenceMode());
        ((CompoundButton) findViewById(R.id.switchZenMode)).setChecked(settings.isZenModeEnabled());
        // Copied into a field so the spinner can read and change it without touching the rule
        // until save.
        zenMode = settings.getZenMode();
        ViewDialogs.getInstance().setupZenModeSpinner(this, findViewById(R.id.relativeZenMode), new IndexProvider() {
                    // Stored zen modes 1..4 map to list positions 0..3.
                    @Override
                    public int get() {
                        // Values other than 2, 3 and 4, including 0, all map to position 0.
                        switch (zenMode) {
                            case 2:
                                return 1;
                            case 3:
                                return 2;
                            case 4:
                                return 3;
                        }
                        return 0;
                    }
                }, getResources().getStringArray(R.array.zenmode_array),
                0, findViewById(R.id.textViewZenModeValue), new IndexSelectListener() {
                    @Override
                    public void set(int index) {
                        // Inverse of the mapping above: position p becomes zen value p+1, so
                        // position 2 stores 3. Positions outside 0 to 3 store 0, which the getter
                        // maps back to position 0.
                        if (index == 0) {
                            zenMode = 1;
                        } else if (index == 1) {
                            zenMode = 2;
                        } else if (index == 2) {
                            zenMode = 3;
                        } else if (index == 3) {
                            zenMode = 4;
                        } else {
                            zenMode = 0;
                        }
                    }
                }, false, getString(R.string.help), new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(AppIncomingCallSettingsPaceActivity.this, ZenModeHelpActivity.class));
                    }
                });
        ViewDialogs.getInstance().bindSwitch(findViewById(R.id.relativeIgnoreSleepingTime), findViewById
                (R.id.switchIgnoreSleepingTime), settings.isIgnoreSleepingTime());
        ViewDialogs.getInstance().bindSwitch(findViewById(R.id.relativeIgnoreSilenceModeNotify),
                findViewById(R.id.switchIgnoreSilenceModeNotify), settings.isIgnoreSilenceModeNotify());
        // The stored delay is used directly as the spinner index, and the picked index is stored
        // back unchanged, so choosing index 5 saves a delay of 5, shown with the seconds label.
        this.initialDelay = settings.getInitialDelay();
        ViewDialogs.getInstance().setupDelaySpinner(findViewById(R.id.relativeInitialDelay), this, getString(R.string.seconds), new IndexProvider() {
                    @Override
                    public int get() {
                        return initialDelay;
                    }
                }, new IndexSelectListener() {
                    @Override
                    public void set(int index) {
                        AppIncomingCallSettingsPaceActivity.this.initialDelay = index;
                    }
                }, findViewById(R.id.textViewInitialDelayLabelValue), getString(R.string.seconds));


        Button addCustomCallContactButton = findViewById(R.id.buttonTipsAddCustomCallContact);
        if (addCustomCallContactButton != null) {
            ViewDialogs.getInstance().styleButton(this, addCustomCallContactButton);
            addCustomCallContactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes with result code 10085 and an intent built from "10085"; the switch
                    // states are not saved on this path.
                    Intent intent = app.util2.AppUtils.newActionIntent("10085");
                    setResult(10085, intent);
                    finish();
                }
            });
        }
        Button disableCallContactButton = findViewById(R.id.buttonTipsDisableCallContact);
        if (disableCallContactButton != null) {
            ViewDialogs.getInstance().styleButton(this, disableCallContactButton);
            disableCallContactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the button above, but with code 10060, and nothing is saved either.
                    Intent intent = app.util2.AppUtils.newActionIntent("10060");
                    setResult(10060, intent);
                    finish();
                }
            });
        }
        // The hint container is hidden when this preference flag is set; otherwise its layout
        // default applies.
        if (preferences.isZeppOsHintHidden()) {
            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.containerZeppOSButtonHint), View.GONE);
        }
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app, menu);
        // The shared menu's test item is hidden on this screen.
        menu.findItem(R.id.action_app_test).setVisible(false);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves first. finish is then called again, so the screen closes even if
        // saving threw, and returning false leaves the event unconsumed.
        if (keyCode == 4) {
            saveSettingsAndFinish();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Method for applying toolbar color to views
    public final void applyToolbarColor() {
        float[] hsv = new float[3];
        Paint paint = new Paint();
        Color.colorToHSV(color, hsv);
        // If either saturation or value is above 0.85, both are set to 0.85. For example, white
        // (hue 0, s 0, v 1) becomes s 0.85, v 0.85, about RGB 217,33,33.
        if (hsv[1] > 0.85f || hsv[2] > 0.85f) {
            hsv[1] = 0.85f;
            hsv[2] = 0.85f;
        }
        final int toolbarColor = Color.HSVToColor(hsv);
        // The toolbar and status bar use the fixed toolbarTab colour; the clamped colour only
        // tints views tagged "IconBack".
        int statusBarColor = ContextCompat.getColor(this, R.color.toolbarTab);
        app.util2.AppUtils.applyStatusBarColor(getWindow(), statusBarColor);
        ((Toolbar) findViewById(R.id.toolbar)).setBackgroundColor(statusBarColor);

        final ViewGroup pageContainer = (ViewGroup) findViewById(R.id.scrollViewMain);
        for (View iconContainer : (ArrayList<View>) app.util2.AppUtils.findViewsByTagEquals(pageContainer, "IconBack")) {
            iconContainer.setBackgroundColor(toolbarColor);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int iD = menuItem.getItemId();
        if (iD == R.id.action_app_test) {
            sendTestCall();
            return true;
        } else if (iD == android.R.id.home) {
            // The up arrow saves and finishes, like the back key.
            saveSettingsAndFinish();
            return true;

        }
        return super.onOptionsItemSelected(menuItem);
    }

}
