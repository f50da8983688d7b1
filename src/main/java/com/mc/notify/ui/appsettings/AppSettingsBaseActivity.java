/*
 * Provides the shared settings screen for one notification rule, with subclasses supplying the
 * layout and extra rows through four abstract hooks. onCreate resolves the rule from a key in the
 * "app" extra, falling back to the last or first stored rule, and finishes at once if none is
 * found. It then binds every row to either a field of this class or a switch, and keeps dependent
 * rows shown or hidden through the update...Visibility helpers. Most edits stay in the fields and
 * views until persistSettings copies them into the rule, stores the preferences, sets a result and
 * finishes. That happens on back, on home, and before any child settings screen is opened.
 */
package com.mc.notify.ui.appsettings;

import androidx.core.content.ContextCompat;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mc.notify.R;
import com.mc.notify.model.Application;
import com.mc.notify.model.ApplicationCall;
import com.mc.notify.model.ApplicationCallCustom;
import com.mc.notify.model.ApplicationCallMissed;
import com.mc.notify.model.ApplicationCustom;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.button.ButtonFragment;

import app.strings5.IntSetter;
import app.strings5.IntValueSupplier;
import app.strings5.OnStringValueChangedListener;
import app.strings5.StringValueSupplier;
import app.strings5.ViewDialogs;
import app.codec2.AppConstants;
import app.tables13.ByteTables;
import actions.ActivityThemeHelper;
import calls.VoipApps;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.regex.Pattern;

public abstract class AppSettingsBaseActivity extends AppCompatActivity {
    public final String LOG_TAG = getClass().getSimpleName();
    public final long launchTime = System.currentTimeMillis();

    /**
     * Always targets AppSettingsV2Activity. Both child screens opened from here (the weekend copy
     * and the new custom contact rule) use request code 10001.
     */
    public static Intent createSettingsIntent(Context context) {
        return new Intent(context, AppSettingsV2Activity.class);
    }

    /**
     * Holds the number edited in the ignore-repeated-notification row. persistSettings writes it
     * with setPriority and sets priority enabled only when it is non-zero, so 0 stores as disabled
     * and 30 stores as enabled with 30.
     */
    public int priority;
    /**
     * Value of the row shown under the ignore-same-notification switch. It is bound with
     * bindNumberInputNoRange, which also gets the "always" string, and is saved with setMaxLines.
     */
    public int maxLines;
    /**
     * Value of the initial-delay row, saved with setMinWords.
     */
    public int minWords;
    /**
     * Read from the "isNew" extra, default false. It decides whether persistSettings adds the rule
     * to one of the preference collections before saving.
     */
    public boolean isNew;
    /**
     * The rule under edit. Every method after onCreate dereferences it, which holds because
     * onCreate finishes and returns when it cannot be resolved.
     */
    public Application ap;
    /**
     * Value of the smart-change words row, saved with setDisplayMode.
     */
    public int displayMode;
    /**
     * Value of the remind-every row. It is saved through setSnoozeMinutes together with the
     * auto-start preference.
     */
    public int snoozeTime;
    /**
     * Only assigned for rules that are not ApplicationCall, so for call rules it stays null until
     * the name row reports a change. updateTitle checks for null before use.
     */
    public String ruleName;
    /**
     * Stored as 1 to 4. The zen-mode list works with indexes 0 to 3, and the supplier and setter
     * in onCreate translate between the two.
     */
    public int dndThreshold;
    /**
     * Starts empty. It stays empty when the package-manager lookup in onCreate fails, in which
     * case updateTitle builds on an empty base.
     */
    public String appName = "";

    /**
     * Launches the system contact picker only when ButtonFragment's permission check returns true.
     * The chosen contact comes back in onActivityResult under request code 10018.
     */
    public final View.OnClickListener contactPickerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ButtonFragment.checkContactsPermission(AppSettingsBaseActivity.this)) {
                return;
            }
            startActivityForResult(
                    new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                    10018
            );
        }
    };

    // stores the current rule for weekdays and opens a copy of it for the weekend
    public View.OnClickListener addCustomClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // persistSettings already writes the UI into ap, saves and calls finish. The day flags
            // set below therefore change ap after that save, which is why preferences are saved
            // again right after.
            persistSettings();

            ap.setIgnoreMonday(false);
            ap.setIgnoreTuesday(false);
            ap.setIgnoreWednesday(false);
            ap.setIgnoreThursday(false);
            ap.setIgnoreFriday(false);
            // After this step the current rule covers Monday to Friday only, whatever days were
            // switched on in the UI.
            ap.setIgnoreSaturday(true);
            ap.setIgnoreSunday(true);

            UserPreferences.getInstance(getApplicationContext()).savePreferences(getApplicationContext());

            // The copy gets the opposite days, so the weekday rule and the weekend copy together
            // cover all seven days with no overlap.
            Application newApp = ap.copy();

            newApp.setIgnoreMonday(true);
            newApp.setIgnoreTuesday(true);
            newApp.setIgnoreWednesday(true);
            newApp.setIgnoreThursday(true);
            newApp.setIgnoreFriday(true);
            newApp.setIgnoreSaturday(false);
            newApp.setIgnoreSunday(false);

            Intent settingsIntent = createSettingsIntent(getApplicationContext());
            // isNew makes the child screen register the copy when it saves. customizeWeekend makes
            // the child's onCreate refresh its title after layout.
            settingsIntent.putExtra("isNew",true);
            settingsIntent.putExtra("app", UserPreferences.getInstance(getApplicationContext()).storeExtra(newApp));
            settingsIntent.putExtra("customizeWeekend",true);
            startActivityForResult(settingsIntent, 10001);
        }
    };

    public View.OnClickListener testClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            testNotification();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard from opening on the first EditText when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        app.util.AppUtils.applyLanguage(this);

        // Must run before any findViewById, because every lookup below, starting with
        // R.id.toolbar, depends on the subclass layout being set here.
        initContentView();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // opened without an explicit app: fall back to the last or the first stored one
        if(getIntent() != null && getIntent().getParcelableExtra("99fdc503-93dd-480e-9b3a-cde48108e6bc") != null) {
            UserPreferences up = UserPreferences.getInstance(getApplicationContext());

            // Looks up the entry stored under AppConstants.lastAppKey. If there is none, it takes
            // the first key in the map's keySet iteration order. With an empty map item stays null
            // and "app" is left as it was.
            Object item = up.getApplicationMap().get(AppConstants.lastAppKey.get());
            if(item == null && up.getApplicationMap().keySet().size() > 0)
                item = up.getApplicationMap().get(up.getApplicationMap().keySet().toArray()[0]);

            if(item != null)
                getIntent().putExtra("app",up.storeExtra(item));
        }

        // The "app" extra holds a key from UserPreferences.storeExtra, not the rule itself.
        // getExtra resolves that key back to the object.
        ap = (Application) UserPreferences.getInstance(getApplicationContext()).getExtra(getIntent().getStringExtra("app"));

        // Everything after this point dereferences ap, so the screen closes here rather than
        // binding rows to nothing.
        if (ap == null) {
            Toast.makeText(this, "Unable get application. Please retry.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Tapping the toolbar opens the rule-name editor by clicking that row, but only when the
        // row exists and is visible. Call rules hide it, so for them the tap does nothing.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(findViewById(R.id.relativeRuleName) != null
                        && findViewById(R.id.relativeRuleName).getVisibility() == View.VISIBLE)
                    findViewById(R.id.relativeRuleName).callOnClick();
            }
        });

        UserPreferences instance = UserPreferences.getInstance(getApplicationContext());
        isNew = getIntent().getBooleanExtra("isNew",false);

        if(ap instanceof ApplicationCall) {
            ActivityThemeHelper.applyTheme(this,ActivityThemeHelper.getCallTheme());
        } else {
            ActivityThemeHelper.applyTheme(this,ActivityThemeHelper.getAppTheme());
        }

        String packageName = ap.getPackageName();
        Drawable icon = null;
        PackageManager pm = getPackageManager();

        // Hidden by default. Only the two call branches below show it again.
        ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeVoipCalls),View.GONE);

        // Exactly one branch picks the icon and title: missed-call rule, custom call rule, the
        // native SMS package, the generic package, or else the installed app found through the
        // package manager. Icons are scaled to 32 by 32.
        if (ap instanceof ApplicationCallMissed) {
            Drawable icon2 = app.util2.AppUtils.scaleDrawable(this, ((ApplicationCallMissed) ap).loadIcon(this), 32, 32);
            getSupportActionBar().setIcon(icon2);
            ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeVoipCalls),View.VISIBLE);
            getSupportActionBar().setTitle(ap.getLabel());
        } else if (ap instanceof ApplicationCallCustom) {
            Drawable icon2 = app.util2.AppUtils.scaleDrawable(this, ((ApplicationCallCustom) ap).loadDrawable(this), 32, 32);
            // The icon is set only when the scaled drawable is non-null and has a bitmap.
            // Otherwise the action bar gets no icon.
            if(icon2 != null && ((BitmapDrawable) icon2).getBitmap() != null)
                getSupportActionBar().setIcon(icon2);
            ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeVoipCalls),View.VISIBLE);
            getSupportActionBar().setTitle(ap.getLabel());
        } else if(ap.getPackageName().equals(AppConstants.smsNativePackage)) {
            Drawable shareIcon;
            shareIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_sms_native);
            Drawable icon2 = app.util2.AppUtils.scaleDrawable(this, shareIcon, 32, 32);
            if(icon2 != null && ((BitmapDrawable) icon2).getBitmap() != null)
                getSupportActionBar().setIcon(icon2);
            appName = getString(R.string.app_sms_native);
            getSupportActionBar().setTitle(appName);
        } else if(ap.getPackageName().equals(AppConstants.genericPackage)) {
            Drawable shareIcon;
            shareIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_app_generic);
            Drawable icon2 = app.util2.AppUtils.scaleDrawable(this, shareIcon, 32, 32);
            if(icon2 != null && ((BitmapDrawable) icon2).getBitmap() != null)
                getSupportActionBar().setIcon(icon2);
            appName = getString(R.string.app_generic);
            getSupportActionBar().setTitle(appName);
        } else {
            // Any exception here, for example when the package is not installed, is swallowed.
            // That leaves no icon and appName empty.
            try {
                ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                icon = pm.getApplicationIcon(ai);
                icon = app.util2.AppUtils.scaleDrawable(this, icon, 32, 32);
                getSupportActionBar().setIcon(icon);
                appName = pm.getApplicationLabel(ai).toString();
            } catch (Exception ignored) {
            }
        }

        // The VoIP switch starts from isSuppressHeadsUp and is read back in persistSettings into
        // setSuppressHeadsUp. A null switch there saves false.
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeVoipCalls), findViewById(R.id.switchVoipCalls), ap.isSuppressHeadsUp());

        TextView vcsApp = (TextView) findViewById(R.id.textViewVoipCallsAppList);
        if (vcsApp != null) {
            vcsApp.setText(VoipApps.getAppListText());
        }

        // The value is copied into a field first, so the row edits the field and not ap. Nothing
        // reaches ap until persistSettings runs.
        snoozeTime = ap.getSnoozeMinutes();
        ViewDialogs.getInstance().bindNumberInputDefault(findViewById(R.id.relativeRemindEvery), this, getString(R.string.app_remind_sec), new IntValueSupplier() {
            @Override
            public int get() {
                return snoozeTime;
            }
        }, new IntSetter() {
            @Override
            public void set(int value) {
                snoozeTime = value;
            }
        },findViewById(R.id.textViewRemindValue),getString(R.string.app_remind_sec));

        // Call rules have no rule name, so both the row and its divider line are hidden.
        if(ap instanceof ApplicationCall) {
            if(findViewById(R.id.relativeRuleName) != null) {
                findViewById(R.id.relativeRuleName).setVisibility(View.GONE);
                findViewById(R.id.lineRuleName).setVisibility(View.GONE);
            }
        } else {
            // When ruleName is empty, the displayed value falls back to the label in parentheses,
            // with the custom title appended for custom rules. For label "Mail" on a custom rule
            // it shows "(Mail - " plus the custom title and ")". usedDefault then makes isEmpty
            // report true.
            ruleName = ap.getRuleName();
            ViewDialogs.getInstance().bindTextInputWithUnit(findViewById(R.id.relativeRuleName), this, getString(R.string.rule_name), new StringValueSupplier() {
                public boolean usedDefault;
                @Override
                public String getValue() {
                    String s = ruleName;
                    if(s.isEmpty()) {
                        s = ap.getLabel();
                        if(ap instanceof ApplicationCustom) {
                            s += " - " + getString(R.string.app_custom_title);
                        }
                        s = "(" + s + ")";
                        usedDefault = true;
                    }
                    return s;
                }

                @Override
                public boolean isEmpty() {
                    return usedDefault;
                }
            }, new OnStringValueChangedListener() {
                @Override
                public void onValueChanged(String newValue) {
                    // Each accepted edit updates the field and the action-bar title at once. The
                    // rule itself only changes when persistSettings runs.
                    ruleName = newValue;
                    updateTitle();
                }
            }, findViewById(R.id.textViewRuleNameValue),"");
        }

        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeDisabled), findViewById(R.id.switchDisabled), ap.isDisabled());

        priority = ap.getPriority();
        ViewDialogs.getInstance().bindNumberInputDefault(findViewById(R.id.relativeIgnoreRepeatedNotification), this, getString(R.string.seconds), new IntValueSupplier() {
            @Override
            public int get() {
                return priority;
            }
        }, new IntSetter() {
            @Override
            public void set(int value) {
                priority = value;
            }
        },findViewById(R.id.textViewIgnoreRepeatedNotificationValue),getString(R.string.seconds));

        // The listener only fires on later changes, so updateSmartChangeVisibility is also called
        // once directly to match the initial switch state.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeNotificationSmartChangeText), findViewById(R.id.switchNotificationSmartChangeText), ap.isNavigationMode(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSmartChangeVisibility();
            }
        });
        updateSmartChangeVisibility();

        displayMode = ap.getDisplayMode();
        // Here the value text view is both the clickable target and the display. It is the same
        // view that updateSmartChangeVisibility shows or hides.
        ViewDialogs.getInstance().bindNumberInputDefault(findViewById(R.id.textViewNotificationSmartChangeValue), this, getString(R.string.words), new IntValueSupplier() {
            @Override
            public int get() {
                return displayMode;
            }
        }, new IntSetter() {
            @Override
            public void set(int value) {
                displayMode = value;
            }
        },findViewById(R.id.textViewNotificationSmartChangeValue),getString(R.string.words));

        // Same pattern as above: the listener covers later toggles and the direct call sets the
        // initial visibility of the value row.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeIgnoreSameNotification), findViewById(R.id.switchIgnoreSameNotification), ap.isIgnoreBatterySaver(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateIgnoreSameNotificationVisibility();
            }
        });
        updateIgnoreSameNotificationVisibility();

        // Unlike the other number rows, this one uses the no-range binder and passes an extra
        // "always" label.
        maxLines = ap.getMaxLines();
        ViewDialogs.getInstance().bindNumberInputNoRange(findViewById(R.id.textViewIgnoreSameNotificationValue), this, getString(R.string.seconds), new IntValueSupplier() {
            @Override
            public int get() {
                return maxLines;
            }
        }, new IntSetter() {
            @Override
            public void set(int value) {
                maxLines = value;
            }
        },findViewById(R.id.textViewIgnoreSameNotificationValue),getString(R.string.seconds),getString(R.string.always));

        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeForceNotifications), findViewById(R.id.switchForceNotifications), ap.isIgnoreAutoDismissPlaceholder());

        minWords = ap.getMinWords();
        ViewDialogs.getInstance().bindNumberInputDefault(findViewById(R.id.relativeInitialDelay), this, getString(R.string.seconds), new IntValueSupplier() {
            @Override
            public int get() {
                return minWords;
            }
        }, new IntSetter() {
            @Override
            public void set(int value) {
                minWords = value;
            }
        },findViewById(R.id.textViewInitialDelayLabelValue),getString(R.string.seconds));

        // When this switch is checked, the remind-between row is hidden.
        // updateRemindBetweenVisibility applies the initial state.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeRemindAlways), findViewById(R.id.switchRemindAlways), ap.isAlwaysOn(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateRemindBetweenVisibility();
            }
        });
        updateRemindBetweenVisibility();

        // Taken from the system 12/24-hour setting and passed to both time pickers.
        final boolean is24Hour = DateFormat.is24HourFormat(this);

        final java.text.DateFormat tf = app.util2.AppUtils.getTimeFormatter(this,java.text.DateFormat.SHORT);
        final View startTimePickerInput = findViewById(R.id.startTimeTextField);
        final View endTimePickerInput = findViewById(R.id.endTimeTextField);
        // Both fields are null-checked because a subclass layout may leave them out.
        if (startTimePickerInput != null) {
            EditText startTimePicker = (EditText) startTimePickerInput;

            String formattedDate = tf.format(ap.getQuietStart());
            startTimePicker.setText(formattedDate);

            startTimePicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens at the hour and minute currently stored in ap's quiet-start
                    // calendar.
                    new TimePickerDialog(AppSettingsBaseActivity.this, R.style.DialogDefaultTheme,new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                            // The new calendar starts at the current moment and only hour, minute
                            // and second are replaced, so picking 22:30 yields today at 22:30:00.
                            GregorianCalendar cal = new GregorianCalendar();
                            cal.set(java.util.Calendar.HOUR_OF_DAY,hour);
                            cal.set(java.util.Calendar.MINUTE,minute);
                            cal.set(java.util.Calendar.SECOND,0);
                            String formattedDate = tf.format(cal.getTime());
                            EditText startTimeTextField = (EditText) findViewById(R.id.startTimeTextField);
                            startTimeTextField.setText(formattedDate);
                            // Unlike most rows, this writes straight into ap. The change is stored
                            // when persistSettings saves the preferences.
                            ap.setQuietStart(cal);
                        }
                    }, ap.getQuietStartCalendar().get(java.util.Calendar.HOUR_OF_DAY), ap.getQuietStartCalendar().get(java.util.Calendar.MINUTE), is24Hour).show();
                }
            });

        }

        if (endTimePickerInput != null) {
            EditText endTimePicker = (EditText) endTimePickerInput;

            String formattedDate = tf.format(ap.getQuietEnd());
            endTimePicker.setText(formattedDate);

            endTimePicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new TimePickerDialog(AppSettingsBaseActivity.this, R.style.DialogDefaultTheme,new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                            // Same steps as the start picker, applied to the end field and
                            // setQuietEnd.
                            GregorianCalendar cal = new GregorianCalendar();
                            cal.set(java.util.Calendar.HOUR_OF_DAY,hour);
                            cal.set(java.util.Calendar.MINUTE,minute);
                            cal.set(java.util.Calendar.SECOND,0);
                            String formattedDate = tf.format(cal.getTime());
                            EditText startTimeTextField = (EditText) findViewById(R.id.endTimeTextField);
                            startTimeTextField.setText(formattedDate);
                            ap.setQuietEnd(cal);
                        }
                    }, ap.getQuietEndCalendar().get(java.util.Calendar.HOUR_OF_DAY), ap.getQuietEndCalendar().get(java.util.Calendar.MINUTE), is24Hour).show();
                }
            });
        }

        // These four flags go straight from ap into switches. persistSettings reads each switch
        // back into the matching setter.
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeIgnoreRingMode), findViewById(R.id.switchIgnoreRingMode), ap.isIgnoreRingMode());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeIgnoreVibrateMode), findViewById(R.id.switchIgnoreVibrateMode), ap.isIgnoreVibrateMode());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeIgnoreSilenceMode), findViewById(R.id.switchIgnoreSilenceMode), ap.isIgnoreSilentMode());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeIgnoreSilenceModeNotify), findViewById(R.id.switchIgnoreSilenceModeNotify), ap.isIgnoreAndroidAuto());

        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeDisplayUnknownNumbers), findViewById(R.id.switchDisplayUnknownNumbers), ap.isShowPreview());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeIgnoreUnknownNumbers), findViewById(R.id.switchIgnoreUnknownNumbers), ap.isIgnoreCharging());

        // Turning either of these switches on sets the other one off.
        final CompoundButton ch_show_preview = (CompoundButton) findViewById(R.id.switchDisplayUnknownNumbers);
        final CompoundButton ch_ignore_unknown_numbers = (CompoundButton) findViewById(R.id.switchIgnoreUnknownNumbers);

        if(ch_ignore_unknown_numbers != null) {
            // Each switch gets its value from ap before any listener is attached, so this initial
            // setChecked cannot clear the partner switch.
            ch_ignore_unknown_numbers.setChecked(ap.isIgnoreCharging());
            ch_ignore_unknown_numbers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only turning a switch on affects the other one. Turning it off leaves the
                    // partner as it was, so both may end up off.
                    if(isChecked)
                        ch_show_preview.setChecked(false);
                }
            });
        }

        if(ch_show_preview != null) {
            ch_show_preview.setChecked(ap.isShowPreview());
            ch_show_preview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                        ch_ignore_unknown_numbers.setChecked(false);
                }
            });
        }

        // Only missed-call rules show the unknown-number rows. The display row additionally
        // requires isSupportedDevice from the preferences.
        if(ap instanceof ApplicationCallMissed) {
            findViewById(R.id.relativeIgnoreUnknownNumbers).setVisibility(View.VISIBLE);
            if(instance.isSupportedDevice()) {
                findViewById(R.id.relativeDisplayUnknownNumbers).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.relativeDisplayUnknownNumbers).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.relativeIgnoreUnknownNumbers).setVisibility(View.GONE);
            findViewById(R.id.relativeDisplayUnknownNumbers).setVisibility(View.GONE);
        }

        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeIgnoreAllNotificationScreenUnlockedForce), findViewById(R.id.switchIgnoreAllNotificationScreenUnlockedForce), ap.isUnlockedOnly(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateScreenUnlockedVisibility();
            }
        });
        updateScreenUnlockedVisibility();
        ViewDialogs.getInstance().setCheckedFlagOnly(findViewById(R.id.switchIgnoreAllNotificationScreenUnlocked), ap.isIgnoreWhenPhoneCall());
        ViewDialogs.getInstance().setCheckedFlagOnly(findViewById(R.id.switchIgnoreAllNotificationScreenOn), ap.isScreenOnOnly());

        // The contact-name row is shown only for ApplicationCustom rules, and persistSettings
        // saves the contact filter only for them.
        if(!(ap instanceof ApplicationCustom)) {
            ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeContactName), View.GONE);
        }
        final View switchContactName = findViewById(R.id.switchContactName);
        if(switchContactName != null) {
            CompoundButton chSwitchContactName = (CompoundButton) switchContactName;
            // The checked state is set before the listener is attached, so
            // updateContactNameEnabled is called once explicitly after the text is filled.
            chSwitchContactName.setChecked(ap.isContactFilterEnabled());
            chSwitchContactName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                               @Override
                                                               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                                   updateContactNameEnabled();
                                                               }
                                                           });
        }

        // Losing focus refreshes the title, so a typed contact name appears in the action bar once
        // the user leaves the field.
        findViewById(R.id.editTextContactName).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus)
                    updateTitle();
            }
        });
        ((EditText)findViewById(R.id.editTextContactName)).setText(String.valueOf(ap.getContactName()));
        updateContactNameEnabled();
        findViewById(R.id.buttonPickContactName).setOnClickListener(contactPickerClick);

        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeIgnoreSleepingTime), findViewById(R.id.switchIgnoreSleepingTime), ap.isIgnoreUnlocked());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeClearable), findViewById(R.id.switchClearable), ap.isTimeFilterEnabled());

        ((CompoundButton)findViewById(R.id.switchZenMode)).setChecked(ap.isIgnoreDndMode());

        // dndThreshold is copied from ap before the single-choice row is bound to it.
        dndThreshold = ap.getDndThreshold();

        ViewDialogs.getInstance().bindSingleChoice(this, findViewById(R.id.relativeZenMode), new IntValueSupplier() {
            @Override
            public int get() {
                // Maps stored 1..4 to list index 0..3, so a stored 3 selects index 2. Any other
                // stored value, such as 0, selects index 0.
                switch(dndThreshold) {
                    case 1:
                        return 0;
                    case 2:
                        return 1;
                    case 3:
                        return 2;
                    case 4:
                        return 3;
                    default:
                        return 0;
                }
            }
        }, getResources().getStringArray(R.array.zenmode_array),0,findViewById(R.id.textViewZenModeValue), new IntSetter() {
            @Override
            public void set(int value) {
                // The inverse mapping: index 2 stores 3. An index outside 0..3 stores 0.
                if(value == 0) dndThreshold = 1;
                else if(value == 1) dndThreshold = 2;
                else if(value == 2) dndThreshold = 3;
                else if(value == 3) dndThreshold = 4;
                else dndThreshold = 0;
            }
        },false, getString(R.string.help), new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(AppSettingsBaseActivity.this,ZenModeHelpActivity.class));
            }
        });

        // The switch is the negation of isShowOnLockScreen. persistSettings negates it again when
        // saving.
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeFilterContentSmart), findViewById(R.id.switchFilterContentSmart), !ap.isShowOnLockScreen());

        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeFilterContentIgnoreChatGroups), findViewById(R.id.switchFilterContentIgnoreChatGroups), ap.isDismissible(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The notice only appears when the switch is turned on for a package that
                    // Application.isMessengerApp rejects. The switch stays on, and OK only
                    // dismisses the dialog.
                    if(isChecked && !Application.isMessengerApp(ap.getPackageName())) {
                        new AlertDialog.Builder(AppSettingsBaseActivity.this, R.style.MyAlertDialogStyle)
                                .setMessage(getString(R.string.app_filter_ignore_chat_groups_warning))
                                .setTitle(getString(R.string.notice_alert_title))
                                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                    }
            }
        });

        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeFilterContentIgnoreWeb), findViewById(R.id.switchFilterContentIgnoreWeb), ap.isGroupSummary());

        // For non-messenger packages the row is hidden, but its switch is still read and saved by
        // persistSettings.
        if(!Application.isMessengerApp(ap.getPackageName())) {
            ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeFilterContentIgnoreWeb), View.GONE);
        }

        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeFilterContentInclusive), findViewById(R.id.switchFilterContentInclusive), ap.isSticky(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateInclusiveFilterVisibility();
            }
        });
        // The visibility is applied before the rows are loaded into the container, so an unchecked
        // filter never shows its rows.
        updateInclusiveFilterVisibility();

        loadInclusiveFilters();

        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeFilterContentExclusive), findViewById(R.id.switchFilterContentExclusive), ap.isExcludeFilterEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateExclusiveFilterVisibility();
            }
        });
        updateExclusiveFilterVisibility();

        loadExclusiveFilters();

        // Each switch is checked when the day is not ignored. persistSettings negates it back into
        // the ignore flags.
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeRemindMonday), findViewById(R.id.switchFilterMonday), !ap.isIgnoreMonday());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeRemindTuesday), findViewById(R.id.switchFilterTuesday), !ap.isIgnoreTuesday());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeRemindWednesday), findViewById(R.id.switchFilterWednesday), !ap.isIgnoreWednesday());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeRemindThursday), findViewById(R.id.switchFilterThursday), !ap.isIgnoreThursday());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeRemindFriday), findViewById(R.id.switchFilterFriday), !ap.isIgnoreFriday());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeRemindSaturday), findViewById(R.id.switchFilterSaturday), !ap.isIgnoreSaturday());
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeRemindSunday), findViewById(R.id.switchFilterSunday), !ap.isIgnoreSunday());

        final View testButtonLayout = findViewById(R.id.relativeTest);
        // persistSettings is not called here. The test reads the current switches directly.
        testButtonLayout.setOnClickListener(testClick);

        // Hides the week section for call rules and wires the add-weekend button.
        initWeekSettings();

        if (!(ap instanceof ApplicationCall)) {
            // Call rules keep the title set by the icon branch above.
            updateTitle();
        }

        // Runs after every base row is bound, so the subclass sees a fully initialised screen and
        // ap.
        initExtraViews();

        // When the value resolved by ByteTables for this context equals the given tableE entry,
        // every view under appSettingsActivity carrying either AppConstants tag is hidden, along
        // with textViewFREEWarning.
        if(new ByteTables().resolveDefault(this) == ByteTables.tableE[48]) {
            Iterator<View> proBandsToRemoveI = app.util2.AppUtils.findViewsByTagEquals((ViewGroup) findViewById(R.id.appSettingsActivity), AppConstants.getProBandTag()).iterator();
            while (proBandsToRemoveI.hasNext()) {
                View view1 = proBandsToRemoveI.next();
                view1.setVisibility(View.GONE);
            }

            Iterator<View> proBandsToRemoveI2 = app.util2.AppUtils.findViewsByTagEquals((ViewGroup) findViewById(R.id.appSettingsActivity), AppConstants.getFreeWarningTag()).iterator();
            while (proBandsToRemoveI2.hasNext()) {
                View view1 = proBandsToRemoveI2.next();
                view1.setVisibility(View.GONE);
            }

            if (findViewById(R.id.textViewFREEWarning) != null)
                findViewById(R.id.textViewFREEWarning).setVisibility(View.GONE);
        }

        if(getIntent() != null) {
            // addCustomContact takes precedence: a screen opened with both flags only performs the
            // contact-picker step.
            if(getIntent().getBooleanExtra("addCustomContact",false)) {
                // Posting defers the work until after onCreate returns and layout has run, so
                // fullScroll has real sizes. The picker is then launched through the same listener
                // the button uses.
                findViewById(R.id.appSettingsActivity).post(new Runnable() {
                    @Override
                    public void run() {
                        View scrollBasics = findViewById(R.id.scrollViewBasics);
                        if (scrollBasics != null)
                            ((ScrollView) scrollBasics).fullScroll(ScrollView.FOCUS_DOWN);
                        contactPickerClick.onClick(findViewById(R.id.buttonPickContactName));
                    }
                });
            } else if(getIntent().getBooleanExtra("customizeWeekend",false)) {
                findViewById(R.id.appSettingsActivity).post(new Runnable() {
                    @Override
                    public void run() {
                        updateTitle();
                    }
                });
            }
        }
    }

    /**
     * Splits the stored words on the literal separator and adds one row per piece, so "a;;;||;;;b"
     * gives rows "a" and "b". Null gives a single empty row.
     */
    public final void loadInclusiveFilters() {
        String words = ap.getIncludeWords();
        String[] ks = new String[0];
        if(words != null) ks = words.split(Pattern.quote(";;;||;;;"));
        // split drops trailing empty pieces, so a value made only of separators yields an empty
        // array. This guard still creates one empty row in that case.
        if(ks.length == 0) ks = new String[]{""};
        for(String s : ks)
            addInclusiveFilterRow(s);
    }

    /**
     * Mirrors loadInclusiveFilters for the exclude words and the exclusive container.
     */
    public final void loadExclusiveFilters() {
        String words = ap.getExcludeWords();
        String[] ks = new String[0];
        if(words != null) ks = words.split(Pattern.quote(";;;||;;;"));
        if(ks.length == 0) ks = new String[]{""};
        for(String s : ks) {
            addExclusiveFilterRow(s);
        }
    }

    /**
     * Seeds the exclude list with placeholder group entries when it is empty, then redraws the
     * exclusive rows and scrolls to the chat-groups row.
     */
    public void fillChatGroupFilters() {
        // When the table value matches, the toast is shown but the method carries on.
        if(new ByteTables().resolveDefault(getApplicationContext()) == ByteTables.seventhTable[91]) {
            Toast.makeText(this, getString(R.string.pro_only), Toast.LENGTH_SHORT).show();
        }

        // Seeding only happens when the stored exclude words are empty. In that case the exclusive
        // switch is also turned on so the rows become visible.
        if(ap.getExcludeWords().isEmpty()) {
            ap.setExcludeWords(
                    "groupName 1" +
                            ";;;||;;;" +
                            "groupName 2" +
                            ";;;||;;;" +
                            "@"
            );
            CompoundButton b = (CompoundButton) findViewById(R.id.switchFilterContentExclusive);
            b.setChecked(true);
        }

        updateExclusiveFilterVisibility();

        ((ViewGroup)findViewById(R.id.filterExclusiveContainer)).removeAllViews();

        // Rows are rebuilt from ap's stored words, so row edits not yet saved by persistSettings
        // are replaced.
        loadExclusiveFilters();

        View scrollable = findViewById(R.id.scrollViewMain);
        View container = findViewById(R.id.relativeFilterContentIgnoreChatGroups);
        // Scrolls the main ScrollView down to the bottom of the chat-groups row. Nothing happens
        // if either view is absent.
        if(scrollable != null && container != null) {
            ((ScrollView) scrollable).scrollTo(0, container.getBottom());
        }
    }

    /**
     * Any exception inside is swallowed, so a layout without these views just leaves the section
     * unwired.
     */
    public final void initWeekSettings() {
        try {
            final View week_lay = findViewById(R.id.ll_week);
            // Call rules hide the section and return before the button is wired.
            if (ap instanceof ApplicationCall){
                ViewDialogs.getInstance().setVisibilityWithLine(week_lay, View.GONE);
                return;
            }

            // A custom rule whose only active days are Saturday and Sunday hides the section, but
            // the button below is still wired if it exists.
            if (ap instanceof ApplicationCustom && !ap.isIgnoreSaturday() && !ap.isIgnoreSunday() &&
                    ap.isIgnoreMonday() && ap.isIgnoreTuesday() && ap.isIgnoreWednesday() && ap.isIgnoreThursday() && ap.isIgnoreFriday()
            ) {
                ViewDialogs.getInstance().setVisibilityWithLine(week_lay, View.GONE);
            }

            final View buttonView = findViewById(R.id.buttonTimeAddCustomWeekend);
            if (buttonView == null) return;
            Button addTimeBtn = (Button)buttonView;
            addTimeBtn.setOnClickListener(addCustomClick);
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes the row only while the container holds more than one view tagged "filterEdit", so
     * the last row always stays.
     */
    public final void removeExclusiveFilterRow(final View removedView) {
        if(app.util2.AppUtils.findViewsByTagEquals((LinearLayout)findViewById(R.id.filterExclusiveContainer),"filterEdit").size() > 1) {
            ((ViewGroup) removedView.getParent()).removeView(removedView);
        }
    }

    /**
     * Same one-row minimum as the exclusive version, applied to the inclusive container.
     */
    public final void removeInclusiveFilterRow(final View removedView) {
        if(app.util2.AppUtils.findViewsByTagEquals((LinearLayout)findViewById(R.id.filterInclusiveContainer),"filterEdit").size() > 1) {
            ((ViewGroup) removedView.getParent()).removeView(removedView);
        }
    }

    /**
     * Builds a throwaway Application from a few switches and the rule name, lets the subclass add
     * its settings, and sends it as an app broadcast. Nothing is stored.
     */
    public final void testNotification() {
        boolean ignoreSleepingTime = ((CompoundButton)findViewById(R.id.switchIgnoreSleepingTime)).isChecked();
        boolean ignoreHeadsetsAndAnother = ((CompoundButton)findViewById(R.id.switchIgnoreSilenceModeNotify)).isChecked();

        UserPreferences instance = UserPreferences.getInstance(getApplicationContext());
        // The id is "test" followed by the current epoch milliseconds, so each test gets a new id.
        Application testApp = new Application("test"+new Date().getTime());
        testApp.setLabel(app.util2.AppUtils.getAppLabelOrPackage(getApplicationContext(),ap.getPackageName()));
        testApp.setSnoozeMinutes(0,instance.isAutoStart());
        testApp.setIgnoreUnlocked(ignoreSleepingTime);
        testApp.setIgnoreAndroidAuto(ignoreHeadsetsAndAnother);
        // The rule name is passed unchanged, so it is null for call rules whose name was never
        // set.
        testApp.setSummaryText(ruleName);
        testApp.setIgnoreScreenState(true);
        applyTestSettings(testApp);

        Intent intent = app.util2.AppUtils.newActionIntent("25e2dc3e-a50e-422d-bd2b-0006e4e5c992");
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra("app",(Parcelable)testApp);
        app.util2.AppUtils.sendAppBroadcast(getApplicationContext(), intent);
    }

    /**
     * The wrapper is shown only while the force switch exists and is checked. Without the wrapper
     * the method does nothing.
     */
    public final void updateScreenUnlockedVisibility() {
        if(findViewById(R.id.relativeIgnoreAllNotificationScreenUnlockedWrapper) == null) return;

        final View view = findViewById(R.id.switchIgnoreAllNotificationScreenUnlockedForce);
        if(view != null && ((CompoundButton)view).isChecked())
            findViewById(R.id.relativeIgnoreAllNotificationScreenUnlockedWrapper).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.relativeIgnoreAllNotificationScreenUnlockedWrapper).setVisibility(View.GONE);
    }

    /**
     * The contact field is editable only while the contact switch exists and is checked. A missing
     * switch disables it.
     */
    public final void updateContactNameEnabled() {
        if(findViewById(R.id.editTextContactName) == null) return;

        final View view = findViewById(R.id.switchContactName);
        if(view != null && ((CompoundButton)view).isChecked())
            findViewById(R.id.editTextContactName).setEnabled(true);
        else
            findViewById(R.id.editTextContactName).setEnabled(false);
    }

    /**
     * Only the visibility of the words value view follows the switch. The stored displayMode is
     * kept either way.
     */
    public final void updateSmartChangeVisibility() {
        final View view = findViewById(R.id.switchNotificationSmartChangeText);
        if(view != null)
            findViewById(R.id.textViewNotificationSmartChangeValue).setVisibility(
                    ((CompoundButton)view).isChecked() ? View.VISIBLE : View.GONE
            );
    }

    /**
     * The exclusive rows are shown only while the exclusive switch is checked.
     */
    public final void updateExclusiveFilterVisibility() {
        if(((CompoundButton)findViewById(R.id.switchFilterContentExclusive)).isChecked())
            findViewById(R.id.filterExclusiveContainer).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.filterExclusiveContainer).setVisibility(View.GONE);
    }

    /**
     * Same rule for the inclusive container, with null checks on both views.
     */
    public final void updateInclusiveFilterVisibility() {
        if(findViewById(R.id.filterInclusiveContainer) == null) return;

        final View view = findViewById(R.id.switchFilterContentInclusive);
        if(view != null && ((CompoundButton)view).isChecked())
            findViewById(R.id.filterInclusiveContainer).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.filterInclusiveContainer).setVisibility(View.GONE);
    }

    public final void updateIgnoreSameNotificationVisibility() {
        final View view = findViewById(R.id.switchIgnoreSameNotification);
        if(view != null)
            findViewById(R.id.textViewIgnoreSameNotificationValue).setVisibility(
                    ((CompoundButton)view).isChecked() ? View.VISIBLE : View.GONE
            );
    }

    /**
     * The relation is inverted: a checked remind-always switch hides the remind-between row.
     */
    public final void updateRemindBetweenVisibility() {
        final View view = findViewById(R.id.switchRemindAlways);
        final View view2 = findViewById(R.id.relativeRemindBetween);
        if(view != null && view2 != null) {
            if (((CompoundButton) view).isChecked())
                view2.setVisibility(View.GONE);
            else
                view2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the title in order: a non-empty rule name, then for custom rules appName plus the
     * contact name when the contact switch is on, else appName plus a custom or weekend suffix.
     * Other rules get appName alone.
     */
    public final void updateTitle() {
        final CompoundButton chSwitchContactName = (CompoundButton) findViewById(R.id.switchContactName);
        String title = appName;
        if (ruleName != null && !ruleName.isEmpty()) {
            title = ruleName;
        } else if(ap instanceof ApplicationCustom) {
            if(chSwitchContactName.isChecked()) { // have contact name
                title += " - " + ((EditText)findViewById(R.id.editTextContactName)).getText().toString();
            } else {
                // The weekend title is used only when Saturday and Sunday are active and all five
                // weekdays are ignored. Any other mix, for example Sunday alone, gets the custom
                // title.
                if(ap.isIgnoreSaturday() || ap.isIgnoreSunday() || !ap.isIgnoreMonday()
                        || !ap.isIgnoreTuesday() || !ap.isIgnoreWednesday() || !ap.isIgnoreThursday() || !ap.isIgnoreFriday()
                ) {
                    title += " - " + getString(R.string.app_custom_title);
                } else { // weekend only
                    title += " - " + getString(R.string.app_custom_weekend_title);
                }
            }
        }
        getSupportActionBar().setTitle(title);
    }

    /**
     * Saves this rule, which also finishes the screen, then opens a new screen for a copy of it.
     * The addCustomContact flag makes that screen scroll down and open the contact picker.
     */
    public void saveAndAddCustomContact() {
        persistSettings();

        ApplicationCustom newApp = ap.copy();

        Intent settingsIntent = createSettingsIntent(getApplicationContext());
        settingsIntent.putExtra("isNew",true);
        settingsIntent.putExtra("app", UserPreferences.getInstance(getApplicationContext()).storeExtra(newApp));
        settingsIntent.putExtra("addCustomContact",true);
        startActivityForResult(settingsIntent, 10001);
    }

    // reads all switches and fields into the application, stores it and closes the screen
    public final void persistSettings() {
        try {
            // These defaults are what gets saved for any switch the inner try fails to read.
            boolean alwaysOn = false;
            boolean disabled = false;
            boolean navigationMode = false;
            boolean ignoreSame = false;
            boolean smartFilter = false;
            boolean ignoreChatGroups = false;
            boolean ignoreWeb = false;
            boolean inclusive = false;
            // If one lookup in this block throws, the switches after it in the block keep false
            // and the save still goes ahead.
            try {
                alwaysOn = ((CompoundButton)findViewById(R.id.switchRemindAlways)).isChecked();
                disabled = ((CompoundButton)findViewById(R.id.switchDisabled)).isChecked();
                navigationMode = ((CompoundButton)findViewById(R.id.switchNotificationSmartChangeText)).isChecked();
                ignoreSame = ((CompoundButton)findViewById(R.id.switchIgnoreSameNotification)).isChecked();
                smartFilter = ((CompoundButton)findViewById(R.id.switchFilterContentSmart)).isChecked();
                ignoreChatGroups = ((CompoundButton)findViewById(R.id.switchFilterContentIgnoreChatGroups)).isChecked();
                ignoreWeb = ((CompoundButton)findViewById(R.id.switchFilterContentIgnoreWeb)).isChecked();
                inclusive = ((CompoundButton)findViewById(R.id.switchFilterContentInclusive)).isChecked();
            } catch (Exception e) {
                e.toString();
            }

            String excludeWords = "";
            String includeWords = "";
            // Only checked filters collect rows. A separator is added only after a non-empty
            // prefix, so rows "", "b" join to "b", and rows "a", "", "b" join to
            // "a;;;||;;;;;;||;;;b".
            if(inclusive) {
                for(View view : app.util2.AppUtils.findViewsByTagEquals((LinearLayout)findViewById(R.id.filterInclusiveContainer),"filterEdit")) {
                    if(!includeWords.equals(""))
                        includeWords = includeWords + ";;;||;;;";
                    includeWords = includeWords + ((EditText)view).getText().toString();
                }
            }

            boolean exclusive = ((CompoundButton)findViewById(R.id.switchFilterContentExclusive)).isChecked();
            if(exclusive) {
                for(View view : app.util2.AppUtils.findViewsByTagEquals((LinearLayout)findViewById(R.id.filterExclusiveContainer),"filterEdit")) {
                    if(!excludeWords.equals(""))
                        excludeWords = excludeWords + ";;;||;;;";
                    excludeWords = excludeWords + ((EditText)view).getText().toString();
                }
            }

            // Zero in the seconds row means disabled. Any other value enables it with that number.
            boolean priorityEnabled = priority != 0;
            boolean ignoreSilence = ((CompoundButton)findViewById(R.id.switchIgnoreSilenceMode)).isChecked();
            boolean ignoreVibrate = ((CompoundButton)findViewById(R.id.switchIgnoreVibrateMode)).isChecked();
            boolean ignoreRing = ((CompoundButton)findViewById(R.id.switchIgnoreRingMode)).isChecked();
            boolean unlockedForce = ((CompoundButton)findViewById(R.id.switchIgnoreAllNotificationScreenUnlockedForce)).isChecked();
            boolean screenUnlocked = ((CompoundButton)findViewById(R.id.switchIgnoreAllNotificationScreenUnlocked)).isChecked();
            boolean screenOn = ((CompoundButton)findViewById(R.id.switchIgnoreAllNotificationScreenOn)).isChecked();
            // The two dependent screen options only count while the force switch is on. Otherwise
            // both are stored as false whatever their switches show.
            if(!unlockedForce) {
                screenOn = false;
                screenUnlocked = false;
            }
            boolean ignoreSleepingTime = ((CompoundButton)findViewById(R.id.switchIgnoreSleepingTime)).isChecked();
            boolean ignoreSilenceNotify = ((CompoundButton)findViewById(R.id.switchIgnoreSilenceModeNotify)).isChecked();
            boolean ignoreUnknownNumbers = ((CompoundButton)findViewById(R.id.switchIgnoreUnknownNumbers)).isChecked();
            boolean displayUnknownNumbers = ((CompoundButton)findViewById(R.id.switchDisplayUnknownNumbers)).isChecked();
            boolean contactName = ((CompoundButton)findViewById(R.id.switchContactName)).isChecked();
            boolean ignoreMonday = !((CompoundButton)findViewById(R.id.switchFilterMonday)).isChecked();
            boolean ignoreTuesday = !((CompoundButton)findViewById(R.id.switchFilterTuesday)).isChecked();
            boolean ignoreWednesday = !((CompoundButton)findViewById(R.id.switchFilterWednesday)).isChecked();
            boolean ignoreThursday = !((CompoundButton)findViewById(R.id.switchFilterThursday)).isChecked();
            boolean ignoreFriday = !((CompoundButton)findViewById(R.id.switchFilterFriday)).isChecked();
            boolean ignoreSaturday = !((CompoundButton)findViewById(R.id.switchFilterSaturday)).isChecked();
            boolean ignoreSunday = !((CompoundButton)findViewById(R.id.switchFilterSunday)).isChecked();
            boolean clearable = ((CompoundButton)findViewById(R.id.switchClearable)).isChecked();
            boolean zenMode = ((CompoundButton)findViewById(R.id.switchZenMode)).isChecked();
            // This switch is optional in the layout and counts as unchecked when absent.
            boolean voipCalls = findViewById(R.id.switchVoipCalls) != null
                    ? ((CompoundButton)findViewById(R.id.switchVoipCalls)).isChecked() : false;

            UserPreferences instance = UserPreferences.getInstance(getApplicationContext());
            ap.setSnoozeMinutes(snoozeTime, instance.isAutoStart());
            ap.setAlwaysOn(alwaysOn);
            ap.setDisabled(disabled);
            ap.setMinWords(minWords);
            ap.setPriorityEnabled(priorityEnabled);
            ap.setPriority(priority);
            // The stored flag is the inverse of the switch, matching the negation used when the
            // switch was bound.
            ap.setShowOnLockScreen(!smartFilter);
            ap.setDismissible(ignoreChatGroups);
            ap.setGroupSummary(ignoreWeb);
            ap.setSticky(inclusive);
            ap.setIncludeWords(includeWords);
            ap.setExcludeFilterEnabled(exclusive);
            ap.setExcludeWords(excludeWords);
            // Only custom rules keep a contact filter and name. All others are forced to no
            // contact filter.
            if(ap instanceof ApplicationCustom) {
                ap.setContactFilterEnabled(contactName);
                ap.setContactName(((EditText)findViewById(R.id.editTextContactName)).getText().toString());
            } else {
                ap.setContactFilterEnabled(false);
            }
            ap.setIgnoreRingMode(ignoreRing);
            ap.setIgnoreVibrateMode(ignoreVibrate);
            ap.setIgnoreSilentMode(ignoreSilence);
            ap.setIgnoreAndroidAuto(ignoreSilenceNotify);
            ap.setIgnoreCharging(ignoreUnknownNumbers);
            ap.setShowPreview(displayUnknownNumbers);
            ap.setUnlockedOnly(unlockedForce);
            ap.setScreenOnOnly(screenOn);
            ap.setIgnoreWhenPhoneCall(screenUnlocked);
            ap.setIgnoreUnlocked(ignoreSleepingTime);
            ap.setIgnoreMonday(ignoreMonday);
            ap.setIgnoreTuesday(ignoreTuesday);
            ap.setIgnoreWednesday(ignoreWednesday);
            ap.setIgnoreThursday(ignoreThursday);
            ap.setIgnoreFriday(ignoreFriday);
            ap.setIgnoreSaturday(ignoreSaturday);
            ap.setIgnoreSunday(ignoreSunday);
            ap.setTimeFilterEnabled(clearable);
            ap.setIgnoreDndMode(zenMode);
            ap.setDndThreshold(dndThreshold);
            ap.setSummaryText(ruleName);
            ap.setNavigationMode(navigationMode);
            ap.setDisplayMode(displayMode);
            ap.setIgnoreBatterySaver(ignoreSame);
            ap.setMaxLines(maxLines);
            ap.setSuppressHeadsUp(voipCalls);
            // The subclass adds its own fields to ap before ap is registered and saved, so they
            // are stored in the same save.
            saveExtraSettings(ap);

            // New rules go into the collection for their type: custom rules via
            // addCustomApplication, custom call rules into the call-custom map by their key, and
            // everything else via addApplication.
            if(isNew) {
                if(ap instanceof ApplicationCustom) {
                    instance.addCustomApplication((ApplicationCustom) ap);
                } else if(ap instanceof ApplicationCallCustom) {
                    instance.getCallCustomMap().put(((ApplicationCallCustom) ap).getKey(), (ApplicationCallCustom) ap);
                } else {
                    instance.addApplication(ap);
                }
            }
            // Preferences are saved for new and existing rules alike.
            instance.savePreferences(getApplicationContext());

            // Call rules report RESULT_OK to the caller. All other rules report 10001.
            if(ap instanceof ApplicationCall) {
                setResult(RESULT_OK);
            } else {
                setResult(10001);
            }
            // finish only asks for the activity to close. Callers such as addCustomClick keep
            // running their own code afterwards.
            finish();
        } catch (Exception e) {
            // Any exception from the lookups or setters above lands here and is discarded. The
            // preferences are then not saved and the screen stays open.
            e.toString();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the contact-picker request is handled here. Every result still reaches super at the
        // end.
        if (requestCode == 10018) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                contactData.getLastPathSegment();
                // Queries the picked contact's URI. A null cursor skips the update.
                Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                if(cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            // Reads the display name from the first row, fills the contact field
                            // and turns the contact switch on. The finally block closes the cursor
                            // even if the column lookup throws.
                            int nameIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
                            String name = cursor.getString(nameIndex);
                            ((EditText)findViewById(R.id.editTextContactName)).setText(String.valueOf(name));
                            ((CompoundButton)findViewById(R.id.switchContactName)).setChecked(true);
                            updateContactNameEnabled();
                            // The title is refreshed because the picked name becomes part of it
                            // for custom rules without a rule name.
                            updateTitle();
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always saves through persistSettings, which also finishes, and returns
        // false without calling super for that key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            persistSettings();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ignores null. Otherwise it inflates one filter row against the exclusive container, with
     * attach set to false, and appends it after filling its text.
     */
    public final void addExclusiveFilterRow(String text) {
        if(text == null) return;

        final View parentView = findViewById(R.id.filterExclusiveContainer);
        final View row = LayoutInflater.from(this).inflate(R.layout.app_settings_filter_row, (ViewGroup) parentView, false);
        ((EditText) row.findViewById(R.id.editTextFilterContentWord)).setText(text);

        row.findViewById(R.id.buttonFilterAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's add button always appends an empty row at the end of the container,
                // not after this row.
                addExclusiveFilterRow("");
            }
        });

        row.findViewById(R.id.buttonFilterRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeExclusiveFilterRow(row);
            }
        });

        // The row's proBand view stays visible only when the resolved ByteTables value equals the
        // given seventhTable entry. Otherwise it is hidden.
        if(new ByteTables().resolveDefault(this) != ByteTables.seventhTable[77]) {
            row.findViewById(R.id.proBand).setVisibility(View.GONE);
        }

        ((ViewGroup)parentView).addView(row);
    }

    /**
     * Same construction as addExclusiveFilterRow, using the inclusive container and the inclusive
     * remove rule.
     */
    public final void addInclusiveFilterRow(String text) {
        if(text == null) return;

        final View parentView = findViewById(R.id.filterInclusiveContainer);
        final View row = LayoutInflater.from(this).inflate(R.layout.app_settings_filter_row, (ViewGroup) parentView, false);
        ((EditText) row.findViewById(R.id.editTextFilterContentWord)).setText(text);

        row.findViewById(R.id.buttonFilterAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addInclusiveFilterRow("");
            }
        });

        row.findViewById(R.id.buttonFilterRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeInclusiveFilterRow(row);
            }
        });

        // The same proBand check, compared against a different seventhTable entry than the
        // exclusive rows use.
        if (new ByteTables().resolveDefault(this) != ByteTables.seventhTable[53]) {
            row.findViewById(R.id.proBand).setVisibility(View.GONE);
        }

        ((ViewGroup)parentView).addView(row);
    }

    /**
     * Called near the end of onCreate, after ap and all base rows are set up and before the tagged
     * views are hidden.
     */
    public abstract void initExtraViews();

    /**
     * Called from persistSettings after the base fields are copied into the rule and before it is
     * registered and saved.
     */
    public abstract void saveExtraSettings(Application application);

    /**
     * Called from testNotification on the throwaway test rule just before the broadcast is sent.
     */
    public abstract void applyTestSettings(Application app);

    /**
     * Called right after the language is applied in onCreate. It must set a layout containing the
     * toolbar and the views this class looks up.
     */
    public abstract void initContentView();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home saves the rule, which also finishes the screen, and consumes the event.
        if(itemId == android.R.id.home) {
            persistSettings();
            return true;
        }
        // Sends a test notification with the current switch states without saving anything.
        if(itemId == R.id.action_app_test) {
            testNotification();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
