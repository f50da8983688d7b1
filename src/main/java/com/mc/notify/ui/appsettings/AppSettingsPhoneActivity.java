/*
 * Edits one app's notification settings: onCreate copies values from the inherited appSettings
 * object into the public fields and the widgets, and wires selectors, switches and dialogs that
 * write user changes back into those fields. The two save overrides then copy widget state and
 * fields into the AppSettingsModel they are given, and saveSettingsWithDefaults writes a smaller
 * set with default strings. Two child activities, an icon picker and a vibration builder, return
 * through onActivityResult using the request codes that launched them. The options menu depends on
 * whether appSettings is a CustomContact, an ordinary app or a subtype.
 */
package com.mc.notify.ui.appsettings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import appbase.BaseAppSettingsActivity;

import com.mc.notify.R;
import com.mc.notify.model.AppSettingsModel;
import com.mc.notify.model.AppSettingsSubtype;
import com.mc.notify.model.CustomContact;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.model.VibrationPattern;
import com.mc.notify.ui.customVibration.CustomVibrationBuilderActivity;
import app.strings5.ActionItem;
import app.strings5.ChoiceConsumer;
import app.strings5.ViewDialogs;
import com.mc.notify.ui.helper.ExternalAppItem;
import com.mc.notify.ui.helper.ExternalAppListener;
import app.strings5.IntValueSupplier;
import app.strings5.IntSetter;
import com.mc.notify.ui.helper.ShowAppNameOption;
import app.strings5.StringValueSupplier;

import constants.AppConstants;

import external.ExternalAppHelper;

import java.util.ArrayList;
import java.util.List;



/**
 * The fields below hold the choices made through dialogs, which have no widget that can be read
 * back later. onCreate loads each one from appSettings, the listeners overwrite it, and the save
 * methods read it. The save methods write only into the model argument. The external app key, by
 * contrast, is written straight into appSettings.
 */
public class AppSettingsPhoneActivity extends BaseAppSettingsActivity {
    /**
     * Set only when the pattern picker button is pressed, by parsing the pattern text field.
     * onActivityResult reads it back for request 10084, and while it is null that result is
     * ignored.
     */
    public VibrationPattern customVibration;
    /**
     * Count loaded from appSettings.getIconRepeat, changed by the icon repeat selector, and
     * written by both save methods through setIconRepeatCount.
     */
    public int iconRepeat;
    /**
     * May be null or empty, in which case updateIconValue shows the "choose" label instead. It is
     * replaced by the "icon" extra returned from the picker.
     */
    public String customIcon;
    /**
     * Index picked in a selector whose unit label is seconds. Only saveSettings stores it;
     * saveSettingsWithDefaults does not.
     */
    public int bulkDelay;
    /**
     * Edited by the relativeRemindFixed selector, which updateRemindVisibility shows only when
     * remindMode is 2.
     */
    public int repeatVibration;
    /**
     * Index into the remind modes array. updateRemindVisibility acts on 0, 1 and 2; for any other
     * value it leaves both rows as they were.
     */
    public int remindMode;
    /**
     * Either 0 or 1, taken from the type of the ShowAppNameOption chosen. updateShowAppNameValue
     * shows the title label for 1 and the text label for anything else.
     */
    public int showAppNameMode;
    /**
     * Index 0 to 4 into the five effect labels built in onCreate.
     */
    public int textEffect;
    /**
     * Array form of the custom pattern. It is loaded from appSettings and replaced with
     * customVibration.toArray() when the builder returns. updateCustomPatternText formats it into
     * the pattern text field.
     */
    public int[] customVibrationPattern;

    @Override
    public void saveSettings(AppSettingsModel model) {
        UserPreferences.getInstance(this.getApplicationContext());
        boolean switchIconCustomEnabled = false;

        // The custom icon switch may be missing from the layout: the cast and isChecked on a null
        // lookup throw, and the catch keeps false. Every other lookup below is unguarded, so those
        // views must exist.
        try {
            switchIconCustomEnabled = ((CompoundButton) findViewById(R.id.switchIconCustom)).isChecked();
        } catch (Exception ignored) {
        }

        boolean switchAddCustomVibration = ((CompoundButton) findViewById(R.id.switchAddCustomVibration)).isChecked();
        View switchDisplayLastNotification = findViewById(R.id.switchDisplayLastNotification);
        View switchDisplayBulkNotification = findViewById(R.id.switchDisplayBulkNotification);
        View switchDisplayContentPrivacy = findViewById(R.id.switchDisplayContentPrivacy);
        View checkboxLastNotificationGrouped = findViewById(R.id.checkboxLastNotificationGrouped);
        View checkboxLastNotificationAlternative = findViewById(R.id.checkboxLastNotificationAlternative);
        View switchDisplayTitle = findViewById(R.id.switchDisplayTitle);
        String editTextDisplayTitle = ((EditText) findViewById(R.id.editTextDisplayTitle)).getText().toString();
        View switchDisplayShowText = findViewById(R.id.switchDisplayText);
        String editTextDisplayText = ((EditText) findViewById(R.id.editTextDisplayText)).getText().toString();
        View ignoreWords = findViewById(R.id.editTextDisplayTextIgnoreWords);
        View ignoreWordsSymbol = findViewById(R.id.checkBoxDisplayTextIgnoreWordsLine);
        View switchDisplayShowAppName = findViewById(R.id.switchDisplayShowAppName);
        View switchSmartText = findViewById(R.id.switchDisplayNotificationSmartText);
        View switchHideSummaryText = findViewById(R.id.switchDisplayNotificationHideSummaryText);
        View switchInvertTitle = findViewById(R.id.switchDisplayNotificationInvertTitleText);
        View switchDisplayNotificationReverseStringsOrder = findViewById(R.id.switchNotificationReverseStringsOrder);
        View switchNotificationCompactText = findViewById(R.id.switchNotificationCompactText);
        View switchNotificationUppercaseText = findViewById(R.id.switchNotificationUppercaseText);

        model.setIconRepeatCount(iconRepeat);

        model.setRemindMode(remindMode);
        model.setRepeatVibration(repeatVibration);
        model.setCustomVibrationEnabled(switchAddCustomVibration);
        model.setDisplayTitleEnabled(((CompoundButton) switchDisplayTitle).isChecked());
        model.setDisplayTitle(editTextDisplayTitle);
        model.setDisplayTextEnabled(((CompoundButton) switchDisplayShowText).isChecked());
        model.setDisplayText(editTextDisplayText);

        model.setBulkNotificationEnabled(((CompoundButton) switchDisplayBulkNotification).isChecked());
        model.setContentPrivacyEnabled(((CompoundButton) switchDisplayContentPrivacy).isChecked());
        model.setBulkDelay(bulkDelay);
        model.setLastNotificationEnabled(((CompoundButton) switchDisplayLastNotification).isChecked());
        // Both checkbox states are stored even when the last notification switch is off and the
        // checkboxes are hidden.
        model.setLastNotificationGrouped(((CheckBox) checkboxLastNotificationGrouped).isChecked());
        model.setLastNotificationAlternative(((CheckBox) checkboxLastNotificationAlternative).isChecked());
        model.setIgnoreWords(((EditText) ignoreWords).getText().toString());
        model.setIgnoreWordsLine(((CompoundButton) ignoreWordsSymbol).isChecked());
        model.setShowAppNameEnabled(((CompoundButton) switchDisplayShowAppName).isChecked());
        model.setShowAppNameMode(showAppNameMode);
        model.setSmartTextEnabled(((CompoundButton) switchSmartText).isChecked());
        model.setHideSummaryText(((CompoundButton) switchHideSummaryText).isChecked());
        model.setInvertTitleText(((CompoundButton) switchInvertTitle).isChecked());
        model.setReverseStringsOrder(((CompoundButton) switchDisplayNotificationReverseStringsOrder).isChecked());
        model.setCompactText(((CompoundButton) switchNotificationCompactText).isChecked());
        model.setUppercaseText(((CompoundButton) switchNotificationUppercaseText).isChecked());
        model.setIconCustomEnabled(switchIconCustomEnabled);
        model.setCustomIcon(customIcon);
        model.setTextEffect(textEffect);

        // The array field is stored, not the pattern text field. The text only changes this value
        // through the builder round trip in onActivityResult.
        model.setCustomVibrationPattern(customVibrationPattern);

        // Bulk notifications and last notification exclude each other
        if (model.isBulkEnabled()) {
            // This runs after setLastNotificationEnabled above, so it must stay last: if both
            // switches ended up checked, bulk wins.
            model.setLastNotificationEnabled(false);
        }
    }

    @Override
    public void saveSettingsWithDefaults(AppSettingsModel model) {
        UserPreferences.getInstance(this.getApplicationContext());

        boolean switchIconCustomEnabled = false;

        try {
            switchIconCustomEnabled = ((CompoundButton) findViewById(R.id.switchIconCustom)).isChecked();
        } catch (Exception ignored) {
        }

        boolean switchAddCustomVibration = ((CompoundButton) findViewById(R.id.switchAddCustomVibration)).isChecked();

        View switchNotificationUppercaseText = findViewById(R.id.switchNotificationUppercaseText);

        View switchDisplayShowAppName = findViewById(R.id.switchDisplayShowAppName);

        View switchDisplayTitle = findViewById(R.id.switchDisplayTitle);
        // Trimmed, unlike saveSettings, so input made only of spaces counts as empty in the check
        // below.
        String editTextDisplayTitle = ((EditText) findViewById(R.id.editTextDisplayTitle)).getText().toString().trim();

        // A checked switch never saves a blank title. For example, "   " with the switch on is
        // saved as "abc", while "   " with the switch off is saved as "".
        if (editTextDisplayTitle.isEmpty() && ((CompoundButton) switchDisplayTitle).isChecked()) {
            editTextDisplayTitle = "abc";
        }

        View switchDisplayShowText = findViewById(R.id.switchDisplayText);
        String editTextDisplayText = ((EditText) findViewById(R.id.editTextDisplayText)).getText().toString().trim();

        // Same rule for the text: a blank field with the switch on becomes "abc".
        if (editTextDisplayText.isEmpty() && ((CompoundButton) switchDisplayShowText).isChecked()) {
            editTextDisplayText = "abc";
        }

        model.setRemindMode(remindMode);
        model.setRepeatVibration(repeatVibration);
        model.setCustomVibrationEnabled(switchAddCustomVibration);
        model.setIconRepeatCount(iconRepeat);
        model.setShowAppNameEnabled(((CompoundButton) switchDisplayShowAppName).isChecked());
        model.setShowAppNameMode(showAppNameMode);

        // For a CustomContact that has a non-empty custom name, that name replaces whatever was
        // typed. For example, a contact named "Work" saves "Work" even if the field holds "abc".
        // Any other settings object saves the trimmed text.
        model.setDisplayText(appSettings instanceof CustomContact && appSettings.getCustomName() != null && !appSettings.getCustomName().isEmpty() ? appSettings.getCustomName() : editTextDisplayText);

        model.setDisplayTextEnabled(((CompoundButton) switchDisplayShowText).isChecked());

        model.setDisplayTitle(editTextDisplayTitle);
        model.setDisplayTitleEnabled(((CompoundButton) switchDisplayTitle).isChecked());

        model.setUppercaseText(((CompoundButton) switchNotificationUppercaseText).isChecked());

        model.setIconCustomEnabled(switchIconCustomEnabled);
        model.setCustomIcon(customIcon);
        model.setTextEffect(textEffect);
        model.setCustomVibrationPattern(customVibrationPattern);

        // Default title and text are literal strings, not resources.
        model.setDefaultTitle("Title");
        model.setDefaultText("Text");
    }

    @Override
    public void setLayout() {
        // Every findViewById call in this class depends on the views of this layout.
        setContentView(R.layout.activity_app_settings_phone);
    }

    /**
     * Called after the pattern is loaded in onCreate and after the builder returns, so the field
     * always shows the current array.
     */
    private void updateCustomPatternText() {
        ((EditText) findViewById(R.id.editTextVibrateCustomPattern)).setText(VibrationPattern.format(customVibrationPattern));
    }

    /**
     * The switch is null-checked. The pattern row is shown or hidden through the ViewDialogs
     * helper instead of calling setVisibility directly.
     */
    private void updateCustomVibrationVisibility() {
        View switchAddCustomVibration = findViewById(R.id.switchAddCustomVibration);

        if (switchAddCustomVibration != null) {
            if (((CompoundButton) switchAddCustomVibration).isChecked()) {
                ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeCustomVibratePattern), View.VISIBLE);
            } else {
                ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeCustomVibratePattern), View.GONE);
            }
        }
    }

    /**
     * Neither lookup is null-checked, so both the switch and the edit text must be in the layout.
     */
    public final void updateDisplayTitleVisibility() {
        View switchDisplayTitle = findViewById(R.id.switchDisplayTitle);

        if (((CompoundButton) switchDisplayTitle).isChecked()) {
            findViewById(R.id.editTextDisplayTitle).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.editTextDisplayTitle).setVisibility(View.GONE);
        }
    }

    /**
     * The label shows the chosen icon or "choose", and it is visible only while the custom icon
     * switch is on. The label is null-checked but the switch is not.
     */
    public final void updateIconValue() {
        View textViewIconCustomValue = findViewById(R.id.textViewIconCustomValue);

        if (textViewIconCustomValue != null) {
            if (TextUtils.isEmpty(customIcon)) {
                ((TextView) textViewIconCustomValue).setText(getString(R.string.choose));
            } else {
                ((TextView) textViewIconCustomValue).setText(customIcon);
            }

            if (((CompoundButton) findViewById(R.id.switchIconCustom)).isChecked()) {
                textViewIconCustomValue.setVisibility(View.VISIBLE);
            } else {
                textViewIconCustomValue.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void applyThemeColors() {
        // The same color resource is used for the status bar and for the toolbar. The toolbar is
        // optional.
        int topBarLightColor = ContextCompat.getColor(this, R.color.backgroundStartupScreen);
        app.util2.AppUtils.applyStatusBarColorChecked(getWindow(), topBarLightColor, true);

        View view = findViewById(R.id.toolbar);

        if (view != null) {
            ((Toolbar) view).setBackgroundColor(topBarLightColor);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls super first so the base class can still handle request codes not matched here.
        super.onActivityResult(requestCode, resultCode, data);

        // 10063 is the request code used when IconUPickerActivity is started. setChecked(true)
        // fires the switch listener, which runs updateIconValue while customIcon still holds the
        // old value. That is why updateIconValue is called again after the assignment.
        if (requestCode == 10063 && resultCode == RESULT_OK) {
            ((CompoundButton) findViewById(R.id.switchIconCustom)).setChecked(true);
            // Relies on a RESULT_OK reply carrying an intent with an "icon" extra.
            customIcon = data.getStringExtra("icon");

            updateIconValue();
        } else if (requestCode == 10084 && resultCode == RESULT_OK && customVibration != null) {

            // The result intent is not read. The pattern comes from customVibration, the object
            // parsed when the builder was launched and edited by it; after a recreation it is gone.
            customVibrationPattern = customVibration.toArray();
            // Refreshes the pattern text so it matches the array just taken from the builder.
            updateCustomPatternText();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without appSettings there is nothing to edit, so the activity closes before any view is
        // wired. onCreateOptionsMenu repeats this guard.
        if (appSettings == null) {
            finish();

            return;
        }

        // Used only to read simple mode, for the repeat button, and external app mode, for the
        // last block.
        final UserPreferences p = UserPreferences.getInstance(this.getApplicationContext());

        // Each show-more row is paired with the container it expands.
        ViewDialogs.getInstance().setupToggle(this, findViewById(R.id.relativeBasicsShowMore), findViewById(R.id.containerBasics));

        ViewDialogs.getInstance().setupToggle(this, findViewById(R.id.relativeDisplayShowMore), findViewById(R.id.containerDisplay));

        // This Runnable is the only code in onCreate that makes containerBoxTime visible again
        // after it is hidden below.
        ViewDialogs.getInstance().setupExpandable(this, findViewById(R.id.relativeAdvancedShowMore), findViewById(R.id.containerAdvanced), new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.containerBoxTime).setVisibility(View.VISIBLE);
            }
        });

        ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.containerBoxTime), View.GONE);

        // The quick tips row is optional in the layout, hence the null check.
        if (findViewById(R.id.relativeTimeQuickTips) != null) {
            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeTimeQuickTips), View.GONE);
        }

        // Remind fixed start

        repeatVibration = appSettings.getRepeatVibration();

        // Every index selector follows the same pattern: the provider reports the current field,
        // the listener stores the new index, and the text view and unit string label the value
        // shown.
        ViewDialogs.getInstance().setupIndexSelector(findViewById(R.id.relativeRemindFixed), this, getString(R.string.times), new IndexProvider() {
            @Override
            public int get() {
                return repeatVibration;
            }
        }, new IndexSelectListener() {
            @Override
            public void set(int repeatVibration) {
                // The parameter shadows the field, so the qualified this is needed to assign the
                // field.
                AppSettingsPhoneActivity.this.repeatVibration = repeatVibration;
            }
        }, findViewById(R.id.textViewRepeatVibrationForValue), getString(R.string.times));

        // Remind fixed end


        // Icon start

        this.customIcon = appSettings.getCustomIcon();

        View switchIconCustom = findViewById(R.id.switchIconCustom);

        // The listener is attached before setChecked, so if the stored state differs from the
        // default, the initial setChecked already refreshes the icon label.
        if (switchIconCustom != null) {
            ((CompoundButton) switchIconCustom).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateIconValue();
                }
            });

            ((CompoundButton) switchIconCustom).setChecked(appSettings.isIconCustomEnabled());
        }

        View relativeIconCustom = findViewById(R.id.relativeIconCustom);

        if (relativeIconCustom != null) {
            relativeIconCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request code 10063 is what onActivityResult matches to read the "icon"
                    // extra.
                    startActivityForResult(new Intent(AppSettingsPhoneActivity.this, IconUPickerActivity.class), 10063);
                }
            });
        }

        // Called unconditionally, because the listener fires only when the checked state actually
        // changes.
        updateIconValue();

        // Icon end

        // Icon repeat start

        iconRepeat = appSettings.getIconRepeat();

        ViewDialogs.getInstance().setupIndexSelector(findViewById(R.id.relativeIconRepeat), this, getString(R.string.times), new IndexProvider() {
            @Override
            public int get() {
                return iconRepeat;
            }
        }, new IndexSelectListener() {
            @Override
            public void set(int repeatIcon) {
                iconRepeat = repeatIcon;
            }
        }, findViewById(R.id.textViewIconRepeatValue), getString(R.string.times));

        // Icon repeat end


        View.OnClickListener startSettings = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the general settings screen with an int extra of 10 under a fixed key.
                Intent myIntent = new Intent(AppSettingsPhoneActivity.this, AppGeneralSettingsActivity.class);
                myIntent.putExtra("4436627f-408a-43f1-a12b-983c5b501c01", 10);

                startActivity(myIntent);
            }
        };

        findViewById(R.id.buttonRepeatAlternative).setOnClickListener(startSettings);
        // The shortcut to general settings is hidden in simple mode.
        findViewById(R.id.buttonRepeatAlternative).setVisibility(p.isSimpleMode() ? View.GONE : View.VISIBLE);

        // Remind mode start

        remindMode = appSettings.getRemindMode();

        String[] androidRemindModes = getResources().getStringArray(R.array.v2_repeat_modes_array);
        // The first mode's label is replaced with the main_screen_app_repeat string. The other
        // labels come from the resource array unchanged.
        androidRemindModes[0] = getString(R.string.main_screen_app_repeat);

        ViewDialogs.getInstance().setupSingleChoice(this, findViewById(R.id.relativeRemindMode), new IndexProvider() {
            @Override
            public int get() {
                return remindMode;
            }
        }, androidRemindModes, findViewById(R.id.textViewRemindModeValue), new IndexSelectListener() {
            @Override
            public void set(int i) {
                remindMode = i;

                // Visibility follows the choice at once, so the extra rows appear or disappear
                // without waiting for a save.
                updateRemindVisibility();
            }
        });

        // Sets the initial visibility from the loaded mode, since the selector listener runs only
        // on user choice.
        updateRemindVisibility();

        // Remind mode end

        View textViewCustomPatternHint = findViewById(R.id.textViewCustomPatternHint);

        // The hint has every "/" and ";" replaced by ",", so "100/200;300" is shown as
        // "100,200,300".
        if (textViewCustomPatternHint != null) {
            ((TextView) textViewCustomPatternHint).setText(getString(R.string.wakeup_vibration_pattern_hint).replace("/", ",").replace(";", ","));
        }

        // Binds the row, the switch, its stored value and a change listener. The explicit update
        // call that follows covers the initial state.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeAddCustomVibrationAfter),
                findViewById(R.id.switchAddCustomVibration), appSettings.isCustomVibrationEnabled(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateCustomVibrationVisibility();
                    }
                });

        updateCustomVibrationVisibility();

        // Loaded after the switch is bound. The text field is then filled from this array.
        customVibrationPattern = appSettings.getCustomVibrationPattern();
        updateCustomPatternText();

        findViewById(R.id.buttonCustomVibrationPicker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the current text, not the array field, so a pattern typed by hand is what
                // the builder starts from. The parsed object is kept for onActivityResult.
                customVibration = VibrationPattern.parse(((EditText) findViewById(R.id.editTextVibrateCustomPattern)).getText().toString());

                Intent startCustomVibration = app.util2.AppUtils.newPackageIntent(AppSettingsPhoneActivity.this, CustomVibrationBuilderActivity.class);
                // The builder receives the string form produced by
                // UserPreferences.getVibrationString under the "customVibration" key. The request
                // code 10084 pairs with onActivityResult.
                startCustomVibration.putExtra("customVibration", UserPreferences.getInstance(getApplicationContext()).getVibrationString(customVibration));
                startActivityForResult(startCustomVibration, 10084);
            }
        });

        // Title and text each pair a switch with an edit text, and the update methods hide the
        // edit text while the switch is off.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeDisplayTitle),
                findViewById(R.id.switchDisplayTitle), appSettings.isDisplayTitleEnabled(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateDisplayTitleVisibility();
                    }
                });

        updateDisplayTitleVisibility();

        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeDisplayText),
                findViewById(R.id.switchDisplayText), appSettings.isDisplayTextEnabled(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateDisplayTextVisibility();
                    }
                });

        updateDisplayTextVisibility();

        // Turning bulk on clears the last notification switch. That switch's listener then runs,
        // but it only acts when it becomes checked, so the two listeners never bounce back and
        // forth.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeDisplayBulkNotification),
                findViewById(R.id.switchDisplayBulkNotification), appSettings.isBulkEnabled(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateBulkDelayVisibility();

                        View switchDisplayLastNotification = findViewById(R.id.switchDisplayLastNotification);

                        if (buttonView.isChecked()) {
                            // The last notification switch is looked up without a null check.
                            if (((CompoundButton) switchDisplayLastNotification).isChecked()) {
                                ((CompoundButton) switchDisplayLastNotification).setChecked(false);
                            }
                        }
                    }
                });

        // Initial visibility of the delay row, from the bound switch state.
        updateBulkDelayVisibility();

        // Bulk delay start

        bulkDelay = appSettings.getBulkDelay();

        // This container is both the delay selector row and the view that
        // updateBulkDelayVisibility shows or hides.
        ViewDialogs.getInstance().setupIndexSelector(findViewById(R.id.containerNotificationBulkDelay), this, getString(R.string.app_settings_display_bulk_notification_title), new IndexProvider() {
            @Override
            public int get() {
                return bulkDelay;
            }
        }, new IndexSelectListener() {
            @Override
            public void set(int index) {
                bulkDelay = index;
            }
        }, findViewById(R.id.textViewNotificationBulkDelayValue), getString(R.string.seconds));

        // Bulk delay end

        // Notification content privacy mode start
        ViewDialogs.getInstance().setupPrivacySwitch(findViewById(R.id.relativeDisplayContentPrivacy),
                findViewById(R.id.switchDisplayContentPrivacy), appSettings.isContentPrivacyEnabled());

        // Notification content privacy mode end

        // Display text effect start
        textEffect = appSettings.getTextEffect();

        // textEffect indexes these five labels, so the stored value stays within 0 to 4 as long as
        // it only comes from this dialog.
        ViewDialogs.getInstance().setupSingleChoice(AppSettingsPhoneActivity.this, findViewById(R.id.relativeDisplayTextEffect), new IndexProvider() {
            @Override
            public int get() {
                return textEffect;
            }
        }, new String[]{getString(R.string.bmi_zone2_title), getString(R.string.text_effect_one_char), getString(R.string.text_effect_one_word), getString(R.string.text_effect_one_row), getString(R.string.text_effect_one_row_collapsed)}, findViewById(R.id.textViewDisplayTextEffectValue), new IndexSelectListener() {
            @Override
            public void set(int i) {
                textEffect = i;
            }
        });

        // Display text effect end

        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeDisplayLastNotification),
                findViewById(R.id.switchDisplayLastNotification), appSettings.isLastNotificationEnabled(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateLastNotificationVisibility();

                        View switchDisplayBulkNotification = findViewById(R.id.switchDisplayBulkNotification);

                        if (buttonView.isChecked()) {
                            if (((CompoundButton) switchDisplayBulkNotification).isChecked()) {
                                ((CompoundButton) switchDisplayBulkNotification).setChecked(false);
                            }
                        }
                    }
                });

        // Shows the grouped and alternative checkboxes only while the switch is on.
        updateLastNotificationVisibility();

        ((CompoundButton) findViewById(R.id.checkboxLastNotificationGrouped)).setChecked(appSettings.isLastNotificationGrouped());
        ((CompoundButton) findViewById(R.id.checkboxLastNotificationAlternative)).setChecked(appSettings.isLastNotificationAlternative());

        // Loaded before the switch is bound, so the choice dialog can preselect it.
        showAppNameMode = appSettings.getShowAppNameMode();

        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeDisplayShowAppName),
                findViewById(R.id.switchDisplayShowAppName), appSettings.isShowAppNameEnabled(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The choice dialog opens only when the switch is turned on. Turning it
                        // off keeps the previous showAppNameMode.
                        if (isChecked) {
                            List<ChoiceItem> list = new ArrayList<ChoiceItem>();
                            list.add(new ShowAppNameOption(getString(R.string.notification_text), 0));
                            list.add(new ShowAppNameOption(getString(R.string.notification_title), 1));

                            ViewDialogs.getInstance().showChoiceList(AppSettingsPhoneActivity.this, new IndexProvider() {
                                @Override
                                public int get() {
                                    return showAppNameMode;
                                }
                            }, getString(R.string.choose), list, new ChoiceListener() {
                                @Override
                                public void accept(ChoiceItem choice) {
                                    // Type 0 means notification text and type 1 means notification
                                    // title, matching the two options built above.
                                    showAppNameMode = choice.getType();

                                    updateShowAppNameValue();
                                }
                            });
                        }
                    }
                });

        // Sets the label from the loaded mode without opening the dialog.
        updateShowAppNameValue();

        ViewDialogs.getInstance().setupPrivacySwitch(findViewById(R.id.relativeDisplayNotificationSmartText),
                findViewById(R.id.switchDisplayNotificationSmartText), appSettings.isSmartTextEnabled());


        ViewDialogs.getInstance().setupPrivacySwitch(findViewById(R.id.relativeDisplayNotificationHideSummaryText),
                findViewById(R.id.switchDisplayNotificationHideSummaryText), appSettings.isHideSummaryText());

        ViewDialogs.getInstance().setupPrivacySwitch(findViewById(R.id.relativeDisplayInvertNotificationTitleText),
                findViewById(R.id.switchDisplayNotificationInvertTitleText), appSettings.isInvertTitleText());

        ViewDialogs.getInstance().setupPrivacySwitch(findViewById(R.id.relativeNotificationReverseStringsOrder),
                findViewById(R.id.switchNotificationReverseStringsOrder), appSettings.isReverseStringsOrder());

        // The title and text fields are filled here, after the switches were bound, so their
        // visibility was already decided.
        View editTextDisplayText = findViewById(R.id.editTextDisplayText);
        if (editTextDisplayText != null) {
            ((EditText) editTextDisplayText).setText(String.valueOf(appSettings.getDisplayTextValue()));
        }
        View editTextDisplayTitle = findViewById(R.id.editTextDisplayTitle);
        if (editTextDisplayTitle != null) {
            ((EditText) editTextDisplayTitle).setText(String.valueOf(appSettings.getDisplayTitleValue()));
        }

        View editTextDisplayTextIgnoreWords = findViewById(R.id.editTextDisplayTextIgnoreWords);

        if (editTextDisplayTextIgnoreWords != null) {
            ((EditText) editTextDisplayTextIgnoreWords).setText(appSettings.getIgnoreWords(true));
        }

        View checkBoxDisplayTextIgnoreWordsLine = findViewById(R.id.checkBoxDisplayTextIgnoreWordsLine);

        if (checkBoxDisplayTextIgnoreWordsLine != null) {
            ((CompoundButton) checkBoxDisplayTextIgnoreWordsLine).setChecked(appSettings.isIgnoreWordsLine());
        }

        ViewDialogs.getInstance().setupPrivacySwitch(findViewById(R.id.relativeNotificationCompactText),
                findViewById(R.id.switchNotificationCompactText), appSettings.isCompactText());

        ViewDialogs.getInstance().setupPrivacySwitch(findViewById(R.id.relativeNotificationUppercaseText),
                findViewById(R.id.switchNotificationUppercaseText), appSettings.isUppercaseText());

        // Filters are hidden for custom contacts.
        if (appSettings instanceof CustomContact) {
            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.containerBoxFilters), View.GONE);
        }

        // The value shown is read live from appSettings.getExternalAppKey, and isEmpty always
        // reports false.
        ViewDialogs.getInstance().setupExternalApp(this, findViewById(R.id.relativeNotificationsExternalApp), new TextSelectorProvider() {
            @Override
            public String getValue() {
                return appSettings.getExternalAppKey();
            }

            @Override
            public boolean isEmpty() {
                return false;
            }
        }, getString(R.string.choose), ExternalAppHelper.getAppList(true), findViewById(R.id.textViewNotificationsExternalAppValue), new ExternalAppListener<ExternalAppItem>() {
            @Override
            public void onSelected(ExternalAppItem i) {
                // An empty key clears the external app setting to "".
                if (TextUtils.isEmpty(i.getKey())) {
                    appSettings.setExternalAppKey("");
                } else {
                    // If the plugin is not ready, only a notice offering the tutorial is shown,
                    // and the stored key stays as it was.
                    if (!ExternalAppHelper.isPluginReady(AppSettingsPhoneActivity.this, i.getKey())) {
                        ViewDialogs.getInstance().showMessageWithAction(AppSettingsPhoneActivity.this, getString(R.string.notice_alert_title), getString(R.string.apps_external_plugin_notifications), new Runnable() {
                            @Override
                            public void run() {
                                ExternalAppHelper.openTutorial(AppSettingsPhoneActivity.this);
                            }
                        });

                    } else {
                        // The key goes straight into appSettings, not through the save methods,
                        // and the screen is refreshed right after.
                        appSettings.setExternalAppKey(i.getKey());

                        ActivityHelper.refresh(AppSettingsPhoneActivity.this);


                        // Android 14
                        if (Build.VERSION.SDK_INT == 34) {
                            ViewDialogs.getInstance().showMessageWithTitle(AppSettingsPhoneActivity.this, getString(R.string.notice_alert_title), getString(R.string.phone_limitation_background_launch));
                        }
                    }
                }
            }
        }, null);

        findViewById(R.id.buttonExternalAppTutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExternalAppHelper.openTutorial(AppSettingsPhoneActivity.this);
            }
        });

        // In external app mode the app row is shown and relativeMode is hidden. Otherwise only the
        // app row is hidden.
        if (p.isExternalAppMode()) {
            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeNotificationsExternalApp), View.VISIBLE);
            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeMode), View.GONE);
        } else {
            ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeNotificationsExternalApp), View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (appSettings == null) return true;

        if (appSettings instanceof CustomContact) {
            menu.add(0, 201, 0, getString(R.string.main_add_custom_contact));

            menu.add(0, 202, 0, getString(R.string.app_disable_custom_contact));
        } else if (!AppConstants.SPECIAL_PACKAGE.equals(appSettings.getPackageName()) && !(appSettings instanceof AppSettingsSubtype)) {
            if (AppSettingsModel.isGroupable(appSettings.getPackageName())) {
                menu.add(0, 100, 0, getString(R.string.app_tips_mute_groups));
            }

            menu.add(0, 101, 0, getString(R.string.main_add_custom_contact));
            menu.add(0, 102, 0, getString(R.string.app_add_custom_weekend));
            menu.add(0, 103, 0, getString(R.string.app_system_info));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The ids match those added in onCreateOptionsMenu.
        switch (item.getItemId()) {
            case 100:
                showMuteGroupsTips();

                return true;
            case 101:
                addCustomContact();

                return true;
            case 102:
                // The listener is invoked directly with a null view.
                addCustomWeekendListener.onClick(null);

                return true;
            case 103:
                // The package name is shown first. If opening the system app details screen
                // throws, the error is only logged and the item still counts as handled.
                Toast.makeText(this, appSettings.getPackageName(), Toast.LENGTH_LONG).show();

                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + appSettings.getPackageName()));

                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            case 202:

                // Ends the screen with result code 10060 and an intent built by
                // AppUtils.createResultIntent, so the caller can tell this choice apart from
                // 10085.
                setResult(10060, AppUtils.createResultIntent("10060"));

                finish();

                return true;
            case 201:

                // Same pattern as above, with 10085 for the other custom contact item.
                setResult(10085, AppUtils.createResultIntent("10085"));

                finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing when the fixed remind row is absent from the layout.
     */
    public final void updateRemindVisibility() {
        if (findViewById(R.id.relativeRemindFixed) == null) return;

        UserPreferences.getInstance(this.getApplicationContext());

        // Mode 0 hides both rows, mode 1 shows only the every row, and mode 2 shows both.
        switch (remindMode) {
            case 0:
                ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeRemindEvery), View.GONE);
                ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeRemindFixed), View.GONE);

                break;
            case 1:
                ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeRemindEvery), View.VISIBLE);

                ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeRemindFixed), View.GONE);

                break;
            case 2:
                ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeRemindEvery), View.VISIBLE);
                ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeRemindFixed), View.VISIBLE);

                break;
        }
    }

    /**
     * Both views are null-checked, so a layout without bulk controls is left untouched.
     */
    public final void updateBulkDelayVisibility() {
        View switchDisplayBulkNotification = findViewById(R.id.switchDisplayBulkNotification);
        View containerNotificationBulkDelay = findViewById(R.id.containerNotificationBulkDelay);

        if (containerNotificationBulkDelay != null && switchDisplayBulkNotification != null) {
            if (((CompoundButton) switchDisplayBulkNotification).isChecked()) {
                containerNotificationBulkDelay.setVisibility(View.VISIBLE);
            } else {
                containerNotificationBulkDelay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The two checkbox lookups are not null-checked and must exist whenever the switch does.
     */
    public final void updateLastNotificationVisibility() {
        View switchDisplayLastNotification = findViewById(R.id.switchDisplayLastNotification);

        if (switchDisplayLastNotification != null) {
            findViewById(R.id.checkboxLastNotificationGrouped).setVisibility(((CompoundButton) switchDisplayLastNotification).isChecked() ? View.VISIBLE : View.GONE);
            findViewById(R.id.checkboxLastNotificationAlternative).setVisibility(((CompoundButton) switchDisplayLastNotification).isChecked() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The label view is not null-checked.
     */
    public final void updateShowAppNameValue() {
        View textViewDisplayShowAppNameFieldValue = findViewById(R.id.textViewDisplayShowAppNameFieldValue);

        if (showAppNameMode == 1) {
            ((TextView) textViewDisplayShowAppNameFieldValue).setText(getString(R.string.notification_title));
        } else {
            ((TextView) textViewDisplayShowAppNameFieldValue).setText(getString(R.string.notification_text));
        }
    }

    /**
     * Unguarded like updateDisplayTitleVisibility: the switch and the edit text must both exist.
     */
    public final void updateDisplayTextVisibility() {
        View switchDisplayText = findViewById(R.id.switchDisplayText);

        if (((CompoundButton) switchDisplayText).isChecked()) {
            findViewById(R.id.editTextDisplayText).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.editTextDisplayText).setVisibility(View.GONE);
        }
    }
}
