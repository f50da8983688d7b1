/*
 * Tasker plug-in edit screen for the custom notification action, built on the shared custom
 * notification form. On first creation, loadSettings fills the form from the plug-in bundle in the
 * launching intent; after recreation it restores only the password from saved state. saveAndFinish
 * reads the form back, packs it with the password into a result bundle, adds a readable multi-line
 * blurb and returns both as the activity result. The password lives only in a field, is changed
 * through an extra options menu item, and survives recreation through onSaveInstanceState.
 */
package com.mc.notify.ui.customNotification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.mc.notify.R;
import com.mc.notify.model.CustomVibration;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.receiver.FireReceiver;

import app.config5.EncodedTables;

import app.strings5.OnStringValueChangedListener;
import app.strings5.StringValueSupplier;
import app.strings5.ViewDialogs;

import strings.StringTable;

import tasker.TaskerBundles;
import tasker.TaskerConditions;

public class CustomNotificationTaskerActivity extends CustomNotificationBaseActivity {

    /**
     * Comes from the plug-in bundle on first creation, from saved state after recreation, or from
     * the password dialog. It is written into the result bundle in saveAndFinish.
     */
    public String password;

    @Override
    public void saveAndFinish() {
        final boolean addVibrate = ((CompoundButton) findViewById(R.id.switchAddCustomVibration)).isChecked();
        int repeatCount = 0;
        try {
            EditText editTextIconRepeat = findViewById(R.id.editTextIconRepeat);
            // A blank or non-numeric field leaves repeatCount at 0.
            repeatCount = Integer.parseInt(editTextIconRepeat.getText().toString());
        } catch (Exception e) {
            // Parse error
        }
        final EditText editTextDisplayText = findViewById(R.id.editTextDisplayText);
        String text = editTextDisplayText.getText().toString();
        final EditText editTextDisplayCustomTitle = findViewById(R.id.editTextDisplayCustomTitle);
        String title = editTextDisplayCustomTitle.getText().toString();
        final Intent returnIntent = new Intent();
        final Context applicationContext = getApplicationContext();
        // The typed pattern is parsed and then re-serialised, so the stored string is in
        // patternToString form rather than the raw text. This also updates the shared
        // vibratePattern field.
        vibratePattern = CustomVibration.parsePattern(((EditText) findViewById(R.id.editTextVibrateCustomPattern)).getText().toString());
        String pattern = CustomVibration.patternToString(vibratePattern);
        final Bundle resultBundle = TaskerBundles.buildBundle(applicationContext, password, addVibrate, pattern, repeatCount, text, title);
        returnIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", resultBundle);
        // Only when the Tasker condition checker is active are the display text and title keys
        // added as extra keys on the result bundle.
        if (TaskerConditions.Checker.isActive(this)) {
            TaskerConditions.Checker.addExtraKeys(resultBundle, new String[] {
                    "com.mc.notify.extra.DISPLAY_TEXT",
                    "com.mc.notify.extra.DISPLAY_TITLE"
            });
        }
        String text2;
        String valueOff = getString(R.string.tasker_label_off);
        String valueOn = getString(R.string.tasker_label_on);

        String valueAddVibrate = addVibrate ? valueOn : valueOff;

        // For example, a repeat of 2, title "Hi", text "Msg" and vibration on give four lines: the
        // repeat label with 2, the title label with Hi, the text label with Msg, and the vibration
        // label with the "on" string.
        text2 = getString(R.string.alarm_tab_repeat) + ": " + repeatCount + "\n" +
                getString(R.string.app_settings_display_custom_title) + ": " + title + "\n" +
                getString(R.string.app_settings_display_custom_text) + ": " + text + "\n" +
                getString(R.string.tasker_blurb_vibration)  + ": " + valueAddVibrate + "\n";
        // The warning does not stop the save; the result is still set and the screen still
        // finishes.
        FireReceiver.showPasswordMissingWarning(this, password);
        returnIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", text2);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needed because loadSettings reads the bundle only on first creation, so without this the
        // password would be lost on recreation.
        outState.putString("password", password);
    }

    @Override
    public void loadSettings(Bundle savedInstanceState) {
        UserPreferences.getInstance(getApplicationContext());
        TaskerBundles.scrub(getIntent());
        final Bundle bundle = getIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        TaskerBundles.isValidBundle(bundle);
        // Bundle values are applied only on first creation with a valid bundle. With no saved
        // state and an invalid bundle, the password stays null and the form keeps its defaults.
        if (savedInstanceState == null && TaskerBundles.isValidBundle(bundle)) {
            password = bundle.getString("password");
            boolean addVibrate = bundle.getBoolean("com.mc.notify.extra.PHONE_VIBRATION");
            ((CompoundButton) findViewById(R.id.switchAddCustomVibration)).setChecked(addVibrate);
            // Called directly after setChecked so the pattern row matches the loaded switch state.
            updateVibratePatternVisibility();

            String pattern = bundle.getString("com.mc.notify.extra.PHONE_VIBRATION_PATTERN");
            vibratePattern = CustomVibration.parsePattern(pattern);
            showVibratePattern();

            EditText editTextIconRepeat = findViewById(R.id.editTextIconRepeat);
            // Bundle.getInt returns 0 when the key is missing, so the repeat field then shows "0".
            editTextIconRepeat.setText(String.valueOf(bundle.getInt("com.mc.notify.extra.ICON_REPEAT")));
            View viewDisplayText = findViewById(R.id.editTextDisplayText);
            if (viewDisplayText != null) {
                ((EditText) viewDisplayText).setText(bundle.getString("com.mc.notify.extra.DISPLAY_TEXT", ""));
            }
            // Unlike the display text, the title is read without a default value.
            View viewDisplayTitle = findViewById(R.id.editTextDisplayCustomTitle);
            if (viewDisplayTitle != null) {
                ((EditText) viewDisplayTitle).setText(bundle.getString("com.mc.notify.extra.DISPLAY_TITLE"));
            }
        }
        else if (savedInstanceState != null) {
            password = savedInstanceState.getString("password");
        }
        // The toast is posted to the main looper, so it appears after loadSettings and onCreate
        // have returned.
        if (new EncodedTables().queryStatus(this) == EncodedTables.statusCodes[123]) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CustomNotificationTaskerActivity.this, StringTable.toastMessage, Toast.LENGTH_LONG).show();
                }
            });
        }
        FireReceiver.showTaskerDisabledWarning(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a Password item, then lets the base class inflate its own menu into the same Menu.
        MenuItem menuItem = menu.add(getString(R.string.password));
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ViewDialogs.getInstance().showTextInputSimpleDialog(
                        CustomNotificationTaskerActivity.this,
                        getString(R.string.password),
                        new StringValueSupplier() {
                            @Override
                            public boolean isEmpty() {
                                // Always reports a value present, even when password is still
                                // null.
                                return false;
                            }
                            @Override
                            public String getValue() {
                                return password;
                            }
                        },
                        new OnStringValueChangedListener() {
                            @Override
                            public void onValueChanged(String value) {
                                // The new value is held only in the field until saveAndFinish
                                // writes it into the result bundle.
                                password = value;
                            }
                        });
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

}
