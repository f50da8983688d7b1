/*
 * Shows and edits the notification options of one ap (an Application). onCreate copies ap's values
 * into the views and into the int, String and pattern fields, and the update methods show or hide
 * dependent rows as switches and choices change. saveExtraSettings writes everything back into the
 * Application it is given, and applyTestSettings fills one the same way with placeholder texts.
 * Two child screens report back through onActivityResult: request 10063 brings a custom icon name
 * and request 10084 a vibration pattern. The options menu adds items 100 to 103 for ordinary apps
 * and items 201 and 202 for call entries.
 */
package com.mc.notify.ui.appsettings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.mc.notify.R;
import com.mc.notify.model.Application;
import com.mc.notify.model.ApplicationCall;
import com.mc.notify.model.ApplicationCustom;
import com.mc.notify.model.CustomVibration;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.customVibration.CustomVibrationBuilderActivity;

import app.codec2.AppConstants;
import app.strings5.ChoiceConsumer;
import app.strings5.ActionItem;
import app.strings5.IntSetter;
import app.strings5.IntValueSupplier;
import app.strings5.ActionEntry;
import app.strings5.ViewDialogs;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for one ap. Values picked through dialogs live in the int and String
 * fields below until applySubclassSettings copies them. Switches and text boxes are read straight
 * from the views at that point.
 */
public class AppSettingsV2Activity extends AppSettingsBaseActivity {
    /**
     * Holds which label the app-name row shows: 1 stands for the title, any other value for the
     * text. It is loaded from ap.getVersion() and saved through setVersion.
     */
    public int showAppNameMode;
    /**
     * Delay shown with a seconds unit in the bulk-notification row; it is loaded from
     * getMinMatchLength and written back with setMinMatchLength.
     */
    public int bulkDelay;
    /**
     * Index 0 to 4 into the five text-effect labels built in onCreate; it round-trips through
     * getTextEffect and setTextEffect.
     */
    public int textEffect;
    /**
     * Loaded from ap and shown as text in editTextVibrateCustomPattern. The save methods re-parse
     * that text box, so typed edits replace whatever this field holds at that point.
     */
    public int[] vibrationPattern;
    /**
     * Remind mode 0, 1 or 2. updateRemindVisibility switches on it, and it is saved with
     * setPendingCount.
     */
    public int remindMode;
    /**
     * Set only by the pattern-picker click, just before the builder screen starts;
     * onActivityResult reads it for request 10084.
     */
    public CustomVibration customVibration;
    /**
     * Icon name picked through request 10063. Null or empty makes the value row show the "choose"
     * label.
     */
    public String customIcon;
    /**
     * Repeat count for the icon row; it round-trips through getRepeatCount and setRepeatCount.
     */
    public int iconRepeat;
    /**
     * Count for the fixed-remind row; it is loaded from getIconResId and written back with
     * setIconResId.
     */
    public int repeatVibration;

    /**
     * Gives the layout that every findViewById in this class looks up.
     */
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_app_settings_v2_new);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ap is read right after super.onCreate, so the base class has to supply it there.
        super.onCreate(savedInstanceState);

        // Without an ap there is nothing to bind, so the screen closes before any view is touched.
        if (ap == null) {
            finish();
            return;
        }

        UserPreferences.getInstance(getApplicationContext());   // warmup

        // Expandable sections
        ViewDialogs.getInstance().bindExpandCollapseSimple(this, findViewById(R.id.relativeBasicsShowMore), findViewById(R.id.containerBasics));
        ViewDialogs.getInstance().bindExpandCollapseSimple(this, findViewById(R.id.relativeDisplayShowMore), findViewById(R.id.containerDisplay));
        // Passing this runnable is the only path in this class that makes containerBoxTime visible
        // again after it is hidden below.
        ViewDialogs.getInstance().bindExpandCollapse(this, findViewById(R.id.relativeAdvancedShowMore), findViewById(R.id.containerAdvanced), new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.containerBoxTime).setVisibility(View.VISIBLE);
            }
        });

        // initially hidden
        ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.containerBoxTime), View.GONE);
        // This row is optional in the layout, so it is hidden only when it exists.
        if (findViewById(R.id.relativeTimeQuickTips) != null) {
            ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeTimeQuickTips), View.GONE);
        }


        // repeat vibration count
        repeatVibration = ap.getIconResId();
        // The supplier and setter give the number row read and write access to repeatVibration. A
        // new value stays in the field until a save method copies it out.
        ViewDialogs.getInstance().bindNumberInputDefault(findViewById(R.id.relativeRemindFixed), this,
                getString(R.string.times), new IntValueSupplier() {
                    @Override
                    public int get() {
                        return repeatVibration;
                    }
                }, new IntSetter() {
                    @Override
                    public void set(int value) {
                        repeatVibration = value;
                    }
                }, findViewById(R.id.textViewRepeatVibrationForValue), getString(R.string.times));


        // icon custom
        customIcon = ap.getFilterText();
        View view = findViewById(R.id.switchIconCustom);
        if (view != null) {
            CompoundButton iconCustom = (CompoundButton) view;
            iconCustom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    updateIconCustomVisibility();
                }
            });
            // The listener is attached before setChecked, so setting the stored state also
            // refreshes the icon value row.
            iconCustom.setChecked(ap.isUseCustomText());
        }
        View relativeIconCustom = findViewById(R.id.relativeIconCustom);
        if (relativeIconCustom != null) {
            relativeIconCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker's answer comes back in onActivityResult under the same request
                    // code 10063.
                    Intent intent = new Intent(AppSettingsV2Activity.this, IconUPickerActivity.class);
                    startActivityForResult(intent, 10063);
                }
            });
        }
        updateIconCustomVisibility();


        // icon repeat
        iconRepeat = ap.getRepeatCount();
        // Same pattern as the repeat row: iconRepeat is read and written through the supplier and
        // setter and saved later.
        ViewDialogs.getInstance().bindNumberInputDefault(findViewById(R.id.relativeIconRepeat), this,
                getString(R.string.times), new IntValueSupplier() {
                    @Override
                    public int get() {
                        return iconRepeat;
                    }
                }, new IntSetter() {
                    @Override
                    public void set(int value) {
                        iconRepeat = value;
                    }
                }, findViewById(R.id.textViewIconRepeatValue), getString(R.string.times));


        // repeat mode
        remindMode = ap.getPendingCount();
        // The array is fetched fresh from resources, so overwriting entry 0 with the app-repeat
        // label only changes this screen's copy.
        String[] stringArray = getResources().getStringArray(R.array.v2_repeat_modes_array);
        stringArray[0] = getString(R.string.main_screen_app_repeat);
        ViewDialogs.getInstance().bindSingleChoiceDefault(this, findViewById(R.id.relativeRemindMode), new IntValueSupplier()
        {
            @Override
            public int get() {
                return remindMode;
            }
        }, stringArray, findViewById(R.id.textViewRemindModeValue), new IntSetter() {
            @Override
            public void set(int mode) {
                // Each new mode also re-runs the row visibility, so picking mode 2 shows both the
                // interval and the fixed-count rows at once.
                remindMode = mode;
                updateRemindVisibility();
            }
        });
        // Applies the visibility for the stored mode once, before the user makes any choice.
        updateRemindVisibility();

        // custom pattern hint
        View viewPatternHint = findViewById(R.id.textViewCustomPatternHint);
        // The hint text is shown with commas in place of slashes and semicolons; for example
        // "a/b;c" becomes "a,b,c".
        if (viewPatternHint != null) {
            String patternHint = getString(R.string.wakeup_vibration_pattern_hint);
            patternHint = patternHint.replace("/", ",");
            patternHint = patternHint.replace(";", ",");
            ((TextView)viewPatternHint).setText(patternHint);
        }

        // custom vibration
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeAddCustomVibrationAfter),
                findViewById(R.id.switchAddCustomVibration), ap.isUseCustomVibration(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        updateCustomVibrationVisibility();
                    }
                });
        // Brings the pattern row in line with the switch's starting state from
        // ap.isUseCustomVibration().
        updateCustomVibrationVisibility();

        // The stored pattern goes into the text box here, and from then on the text box is what
        // the save methods parse.
        vibrationPattern = ap.getVibrationPattern();
        updateVibrationPatternText();
        findViewById(R.id.buttonCustomVibrationPicker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The builder starts from whatever the text box holds now, including unsaved
                // edits, not from vibrationPattern.
                customVibration = CustomVibration.fromString(
                        ((EditText)findViewById(R.id.editTextVibrateCustomPattern)).getText().toString());

                Intent intent = AppUtils.newPackageIntent(AppSettingsV2Activity.this, CustomVibrationBuilderActivity.class);
                // The CustomVibration object goes through UserPreferences.storeExtra, and the
                // extra carries what that call returns rather than the object itself.
                intent.putExtra("customVibration", UserPreferences.getInstance(getApplicationContext()).storeExtra(customVibration));
                startActivityForResult(intent, 10084);
            }
        });


        // display title
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeDisplayTitle),
                findViewById(R.id.switchDisplayTitle), ap.isIgnoreNotificationSound(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        updateDisplayTitleVisibility();
                    }
                });
        // Shows or hides the title text box for the initial switch state taken from
        // ap.isIgnoreNotificationSound().
        updateDisplayTitleVisibility();


        // display text
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeDisplayText),
                findViewById(R.id.switchDisplayText), ap.isVibrateRepeat(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        updateDisplayTextVisibility();
                    }
                });
        // Shows or hides the text box for the initial state taken from ap.isVibrateRepeat().
        updateDisplayTextVisibility();


        // bulk notification values
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeDisplayBulkNotification),
                findViewById(R.id.switchDisplayBulkNotification), ap.isIgnoreLockScreen(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        updateBulkDelayVisibility();

                        // Bulk and last notification exclude each other: turning bulk on turns
                        // last off. Unchecking last fires its listener with the switch off, so the
                        // two listeners don't loop.
                        final CompoundButton lastNotification = (CompoundButton) findViewById(R.id.switchDisplayLastNotification);
                        if (compoundButton.isChecked()) {
                            if (lastNotification.isChecked()) lastNotification.setChecked(false);
                        }
                    }
                });
        updateBulkDelayVisibility();

        // Bulk delay is shown inside containerNotificationBulkDelay, which
        // updateBulkDelayVisibility hides while the bulk switch is off.
        bulkDelay = ap.getMinMatchLength();
        ViewDialogs.getInstance().bindNumberInputDefault(findViewById(R.id.containerNotificationBulkDelay), this,
                getString(R.string.app_settings_display_bulk_notification_title), new IntValueSupplier() {
                    @Override
                    public int get() {
                        return bulkDelay;
                    }
                }, new IntSetter() {
                    @Override
                    public void set(int value) {
                        bulkDelay = value;
                    }
                }, findViewById(R.id.textViewNotificationBulkDelayValue), getString(R.string.seconds));


        // content privacy
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeDisplayContentPrivacy),
                findViewById(R.id.switchDisplayContentPrivacy), ap.isIgnoreRepeating());


        // text effect
        textEffect = ap.getTextEffect();
        // Index 0 of the five labels stands for no effect; the chosen index goes straight into
        // textEffect.
        ViewDialogs.getInstance().bindSingleChoiceDefault(this, findViewById(R.id.relativeDisplayTextEffect), new IntValueSupplier() {
            @Override
            public int get() {
                return textEffect;
            }
        }, new String[]{getString(R.string.bmi_zone2_title),
                getString(R.string.text_effect_one_char),
                getString(R.string.text_effect_one_word),
                getString(R.string.text_effect_one_row),
                getString(R.string.text_effect_one_row_collapsed)}, findViewById(R.id.textViewDisplayTextEffectValue), new IntSetter() {
            @Override
            public void set(int mode) {
                textEffect = mode;
            }
        });


        // last notification values
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeDisplayLastNotification),
                findViewById(R.id.switchDisplayLastNotification), ap.isAlwaysAlert(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        updateLastNotificationVisibility();

                        // Mirror of the bulk listener: turning last notification on turns bulk
                        // off.
                        final CompoundButton bulkNotification = (CompoundButton) findViewById(R.id.switchDisplayBulkNotification);
                        if (compoundButton.isChecked()) {
                            if (bulkNotification.isChecked()) bulkNotification.setChecked(false);
                        }
                    }
                });
        updateLastNotificationVisibility();

        ((CompoundButton)findViewById(R.id.checkboxLastNotificationGrouped)).setChecked(ap.isHighPriorityAlert());
        ((CompoundButton)findViewById(R.id.checkboxLastNotificationAlternative)).setChecked(ap.isIgnoreBackground());


        // show app name
        showAppNameMode = ap.getVersion();
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeDisplayShowAppName),
                findViewById(R.id.switchDisplayShowAppName), ap.isIgnoreCallState(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // The mode dialog opens only when the switch turns on. Turning it off
                        // keeps showAppNameMode, which is still saved as it is.
                        if (b) {
                            List<ActionItem> choiceList = new ArrayList<>();
                            // The entry types 0 and 1 become showAppNameMode through
                            // item.getType().
                            choiceList.add(new ActionEntry(0, getString(R.string.notification_text), ""));
                            choiceList.add(new ActionEntry(1, getString(R.string.notification_title), ""));
                            ViewDialogs.getInstance().showChoiceListDialog(
                                    AppSettingsV2Activity.this,
                                    new IntValueSupplier() {
                                        @Override
                                        public int get() {
                                            return showAppNameMode;
                                        }
                                    },
                                    getString(R.string.choose),
                                    choiceList,
                                    new ChoiceConsumer() {
                                        @Override
                                        public void accept(ActionItem item) {
                                            showAppNameMode = item.getType();
                                            updateShowAppNameText();
                                        }
                                    });
                        }
                    }
                });
        // Sets the value label for the stored mode before any dialog has been shown.
        updateShowAppNameText();


        // allow smart text
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeDisplayNotificationSmartText),
                findViewById(R.id.switchDisplayNotificationSmartText), ap.isIgnoreCarMode());

        // hide summary text
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeDisplayNotificationHideSummaryText),
                findViewById(R.id.switchDisplayNotificationHideSummaryText), ap.isEnabled());

        // swap title/text
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeDisplayInvertNotificationTitleText),
                findViewById(R.id.switchDisplayNotificationInvertTitleText), ap.isIgnoreTouch());

        // reverse strings
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeNotificationReverseStringsOrder),
                findViewById(R.id.switchNotificationReverseStringsOrder), ap.isSendToWatch());


        // The title and text boxes are optional here, but the save methods read them without a
        // null check, so the layout has to include them.
        View viewNewTitle = findViewById(R.id.editTextDisplayTitle);
        if (viewNewTitle != null) {
            ((EditText) viewNewTitle).setText(String.valueOf(ap.getAppLabel()));
        }

        View viewNewText = findViewById(R.id.editTextDisplayText);
        if (viewNewText != null) {
            EditText editTextNewText = (EditText) viewNewText;
            editTextNewText.setText(String.valueOf(ap.getPackageLabel()));
        }

        View viewWordsToIgnoreTitle = findViewById(R.id.editTextDisplayTextIgnoreWords);
        if (viewWordsToIgnoreTitle != null) {
            EditText editTextWordsToIgnoreTitle = (EditText) viewWordsToIgnoreTitle;

            // The ignore-words box is filled from getVisibleText(true) and saved back through
            // setLockScreenText.
            editTextWordsToIgnoreTitle.setText(ap.getVisibleText(true));
        }

        View viewHideTextOnLockScreenTitle = findViewById(R.id.checkBoxDisplayTextIgnoreWordsLine);
        if (viewHideTextOnLockScreenTitle != null) {
            CompoundButton editTextHideTextOnLockScreenTitle = (CompoundButton) viewHideTextOnLockScreenTitle;
            editTextHideTextOnLockScreenTitle.setChecked(ap.isHideTextOnLockScreen());
        }

        // compact text
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeNotificationCompactText),
                findViewById(R.id.switchNotificationCompactText), ap.isIgnoreHeadsUp());

        // uppercase text
        ViewDialogs.getInstance().bindCheckedFlag(findViewById(R.id.relativeNotificationUppercaseText),
                findViewById(R.id.switchNotificationUppercaseText), ap.isShowOnlyFirst());


        // hide filters for calls
        if (ap instanceof ApplicationCall) {
            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.containerBoxFilters), View.GONE);
        }
    }

    /**
     * Shows the rows that belong to remindMode: 0 hides both the interval and the fixed-count
     * rows, 1 shows only the interval row, and 2 shows both. The only-vibrate check box is hidden
     * first and shown again for modes 1 and 2. Any other value leaves both rows as they were and
     * the check box hidden.
     */
    public final void updateRemindVisibility() {
        // Layouts without the fixed-remind row skip the whole update.
        if (findViewById(R.id.relativeRemindFixed) == null) {
            return;
        }

        UserPreferences.getInstance(getApplicationContext());   // warmup

        View viewRemindVibrationCount = findViewById(R.id.checkBoxRemindOnlyVibrate);
        viewRemindVibrationCount.setVisibility(View.GONE);

        switch (remindMode) {
            case 0:
                ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeRemindEvery), View.GONE);
                ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeRemindFixed), View.GONE);
                break;
            case 1:
                ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeRemindEvery), View.VISIBLE);
                ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeRemindFixed), View.GONE);
                viewRemindVibrationCount.setVisibility(View.VISIBLE);
                break;
            case 2:
                ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeRemindEvery), View.VISIBLE);
                ViewDialogs.getInstance().setVisibilityWithLine(findViewById(R.id.relativeRemindFixed), View.VISIBLE);
                viewRemindVibrationCount.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows the custom pattern row only while switchAddCustomVibration is checked; without that
     * switch nothing changes.
     */
    public final void updateCustomVibrationVisibility() {
        View viewCustomVibrateSwitch = findViewById(R.id.switchAddCustomVibration);
        if (viewCustomVibrateSwitch != null) {
            CompoundButton customVibrateSwitch = (CompoundButton) findViewById(R.id.switchAddCustomVibration);
            if (customVibrateSwitch.isChecked()) {
                ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeCustomVibratePattern), View.VISIBLE);
            } else {
                ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeCustomVibratePattern), View.GONE);
            }
        }
    }

    /**
     * Shows the bulk delay container only while the bulk switch is checked. Nothing happens unless
     * both views exist.
     */
    public final void updateBulkDelayVisibility() {
        View viewContainerNotificationBulkDelay = findViewById(R.id.containerNotificationBulkDelay);
        View viewSwitchDisplayBulkNotification = findViewById(R.id.switchDisplayBulkNotification);
        if ((viewContainerNotificationBulkDelay) != null && (viewSwitchDisplayBulkNotification) != null) {
            CompoundButton bulkNotificationSwitch = (CompoundButton) viewSwitchDisplayBulkNotification;
            if (bulkNotificationSwitch.isChecked()) {
                viewContainerNotificationBulkDelay.setVisibility(View.VISIBLE);
            } else {
                viewContainerNotificationBulkDelay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both last-notification check boxes follow the switch: checked shows them and unchecked
     * removes them from the layout.
     */
    public final void updateLastNotificationVisibility() {
        View viewLastNotificationSwitch = findViewById(R.id.switchDisplayLastNotification);
        if (viewLastNotificationSwitch != null) {
            View view2 = findViewById(R.id.checkboxLastNotificationGrouped);
            view2.setVisibility(((CompoundButton) viewLastNotificationSwitch).isChecked() ? View.VISIBLE : View.GONE);

            View view3 = findViewById(R.id.checkboxLastNotificationAlternative);
            view3.setVisibility(((CompoundButton) viewLastNotificationSwitch).isChecked() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Maps mode 1 to the title label and every other value, 0 included, to the text label. The
     * value view is used without a null check.
     */
    public final void updateShowAppNameText() {
        View viewShowAppNameSwitch = findViewById(R.id.textViewDisplayShowAppNameFieldValue);
        if (showAppNameMode == 1) {
            ((TextView)viewShowAppNameSwitch).setText(getString(R.string.notification_title));
        } else {
            ((TextView)viewShowAppNameSwitch).setText(getString(R.string.notification_text));
        }
    }

    /**
     * The text box is shown only while switchDisplayText is checked. Both views must exist,
     * because neither lookup is null-checked.
     */
    public final void updateDisplayTextVisibility() {
        if (((CompoundButton) findViewById(R.id.switchDisplayText)).isChecked()) {
            findViewById(R.id.editTextDisplayText).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.editTextDisplayText).setVisibility(View.GONE);
        }
    }

    /**
     * Same rule for the title: editTextDisplayTitle follows switchDisplayTitle.
     */
    public final void updateDisplayTitleVisibility() {
        if (((CompoundButton) findViewById(R.id.switchDisplayTitle)).isChecked()) {
            findViewById(R.id.editTextDisplayTitle).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.editTextDisplayTitle).setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the icon value row: it shows the "choose" label when customIcon is null or empty,
     * and the name otherwise. The row is visible only while switchIconCustom is checked, and a
     * layout without the value view skips the update.
     */
    public final void updateIconCustomVisibility() {
        View view = findViewById(R.id.textViewIconCustomValue);
        if (view != null) {
            if (TextUtils.isEmpty(customIcon)) {
                ((TextView)view).setText(getString(R.string.choose));
            } else {
                ((TextView)view).setText(customIcon);
            }
            boolean isEnabled = ((CompoundButton) findViewById(R.id.switchIconCustom)).isChecked();
            if (isEnabled) {
                ((TextView)view).setVisibility(View.VISIBLE);
            } else {
                ((TextView)view).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The status bar and the toolbar both get the startup-screen background color. The toolbar is
     * tinted only if the layout has one.
     */
    @Override
    public void initExtraViews() {

        int color = ContextCompat.getColor(this, R.color.backgroundStartupScreen);
        AppUtils.applyStatusBarColorChecked(getWindow(), color, true);

        View viewToolbar = findViewById(R.id.toolbar);
        if (viewToolbar != null) {
            Toolbar toolbar = (Toolbar) viewToolbar;
            toolbar.setBackgroundColor(color);
        }
    }

    /**
     * Copies this screen's state into baseApplication. Switches, check boxes and text boxes are
     * read from the views now, and dialog-driven values come from the fields. Every view except
     * switchIconCustom is assumed to exist.
     */
    @Override
    public void saveExtraSettings(Application baseApplication) {

        UserPreferences.getInstance(getApplicationContext());   // warmup

        boolean isCustomIcon = false;
        // A missing icon switch shows up as an exception, which is swallowed, so the custom icon
        // flag is saved as false.
        try {
            isCustomIcon = ((CompoundButton) findViewById(R.id.switchIconCustom)).isChecked();
        } catch (Exception ignore) {}

        boolean addCustomVibrate = ((CompoundButton) findViewById(R.id.switchAddCustomVibration)).isChecked();

        CompoundButton displayLastNotification = (CompoundButton) findViewById(R.id.switchDisplayLastNotification);
        CompoundButton displayBulkNotification = (CompoundButton) findViewById(R.id.switchDisplayBulkNotification);
        CompoundButton displayContentPrivacy = (CompoundButton) findViewById(R.id.switchDisplayContentPrivacy);
        CheckBox checkboxLastNotificationGrouped = (CheckBox) findViewById(R.id.checkboxLastNotificationGrouped);
        CheckBox checkboxLastNotificationAlternative = (CheckBox) findViewById(R.id.checkboxLastNotificationAlternative);
        CompoundButton displayTitle = (CompoundButton) findViewById(R.id.switchDisplayTitle);
        EditText newTitle = (EditText) findViewById(R.id.editTextDisplayTitle);
        String newTitleTxt = newTitle.getText().toString();
        CompoundButton displayText = (CompoundButton) findViewById(R.id.switchDisplayText);
        EditText newText = (EditText) findViewById(R.id.editTextDisplayText);
        String newTextTxt = newText.getText().toString();
        EditText wordsToIgnoreTitle = (EditText) findViewById(R.id.editTextDisplayTextIgnoreWords);
        CompoundButton hideTextOnLockScreenTitle = (CompoundButton) findViewById(R.id.checkBoxDisplayTextIgnoreWordsLine);
        CompoundButton displayAppName = (CompoundButton) findViewById(R.id.switchDisplayShowAppName);
        CompoundButton displayCarText = (CompoundButton) findViewById(R.id.switchDisplayNotificationSmartText);
        CompoundButton displaySummary = (CompoundButton) findViewById(R.id.switchDisplayNotificationHideSummaryText);
        CompoundButton displaySwap = (CompoundButton) findViewById(R.id.switchDisplayNotificationInvertTitleText);
        CompoundButton displayReverse = (CompoundButton) findViewById(R.id.switchNotificationReverseStringsOrder);
        CompoundButton displayHeadsUpCompact = (CompoundButton) findViewById(R.id.switchNotificationCompactText);
        CompoundButton displayHeadsUpUpper = (CompoundButton) findViewById(R.id.switchNotificationUppercaseText);
        findViewById(R.id.checkBoxRemindOnlyVibrate);


        // Each setter here is paired with the getter used in onCreate, such as iconRepeat with
        // getRepeatCount, so a save followed by a reload gives back the same values.
        baseApplication.setRepeatCount(iconRepeat);
        baseApplication.setPendingCount(remindMode);
        baseApplication.setIconResId(repeatVibration);
        baseApplication.setUseCustomVibration(addCustomVibrate);
        baseApplication.setIgnoreNotificationSound(displayTitle.isChecked());

        // The title and text are saved untrimmed and even while their switches are off; only the
        // switches decide whether they are used.
        baseApplication.setAppLabel(newTitleTxt);
        baseApplication.setVibrateRepeat(displayText.isChecked());
        baseApplication.setPackageLabel(newTextTxt);
        baseApplication.setIgnoreLockScreen(displayBulkNotification.isChecked());
        baseApplication.setIgnoreRepeating(displayContentPrivacy.isChecked());
        baseApplication.setMinMatchLength(bulkDelay);

        baseApplication.setAlwaysAlert(displayLastNotification.isChecked());
        baseApplication.setHighPriorityAlert(checkboxLastNotificationGrouped.isChecked());
        baseApplication.setIgnoreBackground(checkboxLastNotificationAlternative.isChecked());

        baseApplication.setLockScreenText(wordsToIgnoreTitle.getText().toString());
        baseApplication.setHideTextOnLockScreen(hideTextOnLockScreenTitle.isChecked());

        baseApplication.setIgnoreCallState(displayAppName.isChecked());
        baseApplication.setVersion(showAppNameMode);

        baseApplication.setIgnoreCarMode(displayCarText.isChecked());
        baseApplication.setEnabled(displaySummary.isChecked());
        baseApplication.setIgnoreTouch(displaySwap.isChecked());
        baseApplication.setSendToWatch(displayReverse.isChecked());
        baseApplication.setIgnoreHeadsUp(displayHeadsUpCompact.isChecked());
        baseApplication.setShowOnlyFirst(displayHeadsUpUpper.isChecked());

        baseApplication.setUseCustomText(isCustomIcon);
        baseApplication.setFilterText(customIcon);
        baseApplication.setTextEffect(textEffect);
        // The pattern is parsed again from the text box, so typed edits win over the value the
        // builder last wrote into vibrationPattern.
        vibrationPattern = CustomVibration.fromString(((EditText) findViewById(R.id.editTextVibrateCustomPattern)).getText().toString()).getPattern();
        baseApplication.setVibrationPattern(vibrationPattern);

        // bulk and last notification exclude each other
        if (baseApplication.isIgnoreLockScreen()) {
            baseApplication.setAlwaysAlert(false);
        }
    }

    /**
     * Builds a preview Application from the current, unsaved screen state. It copies a subset of
     * the options that saveExtraSettings writes and fills in sample title and body texts.
     */
    @Override
    public void applyTestSettings(Application baseApplication) {

        UserPreferences.getInstance(getApplicationContext());   // warmup

        boolean isCustomIcon = false;
        try {
            isCustomIcon = ((CompoundButton) findViewById(R.id.switchIconCustom)).isChecked();
        } catch (Exception ignore) {}

        boolean addCustomVibrate = ((CompoundButton) findViewById(R.id.switchAddCustomVibration)).isChecked();

        CompoundButton headsUpUpper = (CompoundButton) findViewById(R.id.switchNotificationUppercaseText);
        CompoundButton showTitle = (CompoundButton) findViewById(R.id.switchDisplayShowAppName);
        CompoundButton displayTitle = (CompoundButton) findViewById(R.id.switchDisplayTitle);
        EditText newTitle = (EditText) findViewById(R.id.editTextDisplayTitle);
        String newTitleTxt = newTitle.getText().toString().trim();
        // A shown title with an empty or blank box gets the placeholder "abc" so the preview has
        // something to display; for example "  " with the switch on becomes "abc".
        if (newTitleTxt.isEmpty() && displayTitle.isChecked()) newTitleTxt = "abc";
        CompoundButton displayText = (CompoundButton) findViewById(R.id.switchDisplayText);
        EditText newText = (EditText) findViewById(R.id.editTextDisplayText);
        String newTextTxt = newText.getText().toString().trim();
        if (newTextTxt.isEmpty() && displayText.isChecked()) newTextTxt = "abc";

        baseApplication.setPendingCount(remindMode);
        baseApplication.setIconResId(repeatVibration);
        baseApplication.setUseCustomVibration(addCustomVibrate);

        baseApplication.setRepeatCount(iconRepeat);
        baseApplication.setIgnoreCallState(showTitle.isChecked());
        baseApplication.setVersion(showAppNameMode);
        // For a call entry with a non-empty contact name, the contact name replaces the typed text
        // in the preview; for any other entry, or a null or empty name, the typed text is used.
        baseApplication.setPackageLabel(ap instanceof ApplicationCall && ap.getContactName() != null && !ap.getContactName().isEmpty()
                ? ap.getContactName() : newTextTxt);
        baseApplication.setVibrateRepeat(displayText.isChecked());
        baseApplication.setAppLabel(newTitleTxt);
        baseApplication.setIgnoreNotificationSound(displayTitle.isChecked());
        baseApplication.setShowOnlyFirst(headsUpUpper.isChecked());

        baseApplication.setUseCustomText(isCustomIcon);
        baseApplication.setFilterText(customIcon);
        baseApplication.setTextEffect(textEffect);
        // Like saveExtraSettings, the preview takes its pattern from the text box rather than from
        // the field.
        vibrationPattern = CustomVibration.fromString(((EditText) findViewById(R.id.editTextVibrateCustomPattern)).getText().toString()).getPattern();
        baseApplication.setVibrationPattern(vibrationPattern);

        // Fixed sample strings for the preview's body and title.
        baseApplication.setBodyText("Title");
        baseApplication.setTitleText("Text");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 10063 is the code used by the icon picker click in onCreate.
        if (requestCode == 10063) {

            // icon custom
            if (resultCode == RESULT_OK) {
                ((CompoundButton) findViewById(R.id.switchIconCustom)).setChecked(true);
                // setChecked above runs the switch listener while customIcon still holds the old
                // name, so the refresh below is needed to show the new one.
                customIcon = data.getStringExtra("icon");
                updateIconCustomVisibility();
            }

        } else if (requestCode == 10084) {

            if (resultCode == RESULT_OK) {
                // A 10084 result can only come from the picker click, which assigns
                // customVibration just before launching. The pattern is read from that object, and
                // on any other result code, or if the screen was recreated meanwhile, the old
                // pattern stays.
                if (customVibration != null) {
                    vibrationPattern = customVibration.getPattern();
                    updateVibrationPatternText();
                }
            }

        }
    }

    public final void updateVibrationPatternText() {
        String customPattern = CustomVibration.patternToString(vibrationPattern);
        EditText editTextVibrateCustomPattern = (EditText) findViewById(R.id.editTextVibrateCustomPattern);
        editTextVibrateCustomPattern.setText(customPattern);
    }

    // *********************************** Menu ***********************************

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base class fills the menu first; the items below are added after its entries.
        super.onCreateOptionsMenu(menu);

        // Without an ap the menu stays empty.
        if (ap == null ) {
            return true;
        }

        // Call entries get only the two call actions, 201 and 202, which onOptionsItemSelected
        // answers by finishing the screen.
        if (ap instanceof ApplicationCall) {
            menu.add(0, 201, 0, getString(R.string.main_add_custom_contact));
            menu.add(0, 202, 0, getString(R.string.app_disable_custom_contact));
        } else {
            // The excluded package and ApplicationCustom entries get no extra items.
            if (AppConstants.EXCLUDED_PACKAGE_NAME.equals(ap.getPackageName())) {
                // do nothing, but not check for messengers
            } else if (ap instanceof ApplicationCustom) {
                // do nothing
            } else {
                // The group-mute item is added only for packages that Application.isMessengerApp
                // accepts; items 101 to 103 go to every other ordinary app.
                if (Application.isMessengerApp(ap.getPackageName())) {
                    menu.add(0, 100, 0, getString(R.string.app_tips_mute_groups));
                }
                menu.add(0, 101, 0, getString(R.string.main_add_custom_contact));
                menu.add(0, 102, 0, getString(R.string.app_add_custom_weekend));
                menu.add(0, 103, 0, getString(R.string.app_system_info));
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The ids handled here match the ones onCreateOptionsMenu adds; any other id goes to the
        // base class.
        switch (item.getItemId()) {

            case 100: {
                fillChatGroupFilters();
                return true;
            }

            case 101: {
                saveAndAddCustomContact();
                return true;
            }

            case 102: {
                // The base class's click listener is reused with a null view, so it must not
                // depend on the view it receives.
                addCustomClick.onClick(null);
                return true;
            }

            // Shows the package name, then opens the system app-details screen for it. Failures
            // such as no activity to handle the intent are only printed, and the item still counts
            // as handled.
            case 103: {
                Toast.makeText(this, ap.getPackageName(), Toast.LENGTH_LONG).show();
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + ap.getPackageName()));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return true;
            }

            case 202: {
                // Both call actions end the screen with a result code equal to the action string
                // ("10060" here), so the caller can read either one.
                Intent returnIntent = AppUtils.newActionIntent("10060");
                setResult(10060, returnIntent);
                finish();
                return true;
            }

            case 201: {
                // Same pattern as 202, with code and action 10085.
                Intent returnIntent = AppUtils.newActionIntent("10085");
                setResult(10085, returnIntent);
                finish();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
