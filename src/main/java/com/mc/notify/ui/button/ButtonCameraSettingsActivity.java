/*
 * Edits one ButtonSettingAdd, looked up in the shared UserPreferences by a string key from the
 * launching intent, or a new object when the lookup gives null. The initial-delay row, labelled in
 * seconds, reads and writes the setting's order value. The alternative-method switch is not kept
 * on the setting; it is stored directly in Prefs as a separate boolean. Leaving by the toolbar
 * home button or the back key both go through finishWithSave, which saves the shared preferences
 * and then finishes.
 */
package com.mc.notify.ui.button;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mc.notify.R;
import com.mc.notify.model.ButtonSettingAdd;
import com.mc.notify.model.UserPreferences;

import androidx.core.content.ContextCompat;


import app.storage.Prefs;

import app.strings5.IntSetter;
import app.strings5.IntValueSupplier;
import app.strings5.ViewDialogs;


public class ButtonCameraSettingsActivity extends AppCompatActivity {

    public ButtonSettingAdd setting;

    /**
     * Both the home button and the back key call this, so neither way out of the screen skips
     * saving the shared preferences.
     */
    public final void finishWithSave() {
        UserPreferences.getInstance(getApplicationContext()).savePreferences(getApplicationContext());
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app.util.AppUtils.applyLanguage(this);

        setContentView(R.layout.activity_button_camera_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.settings));

        int colorP = ContextCompat.getColor(this, R.color.toolbarTab);
        app.util2.AppUtils.applyStatusBarColor(getWindow(), colorP);
        toolbar.setBackgroundColor(colorP);

        UserPreferences current = UserPreferences.getInstance(getApplicationContext());
        // getExtra may give null for a missing or unknown key, in which case a fresh setting is
        // used below. The cast expects any stored value under that key to be a ButtonSettingAdd.
        setting = ((ButtonSettingAdd) current.getExtra(getIntent().getStringExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544")));
        if (setting == null) {
            setting = new ButtonSettingAdd();
        }

        // The switch state is kept in Prefs under its own key, independent of the edited setting,
        // and reads as off when nothing has been stored yet.
        ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeAlternativeMethod), findViewById(R.id.switchAlternativeMethod), Prefs.getInstance().getBooleanOrFalse(getApplicationContext(), "e709610a-d5c4-4936-9e8d-bb7fbe4fb7a8"),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Prefs.getInstance().putBoolean(getApplicationContext(), "e709610a-d5c4-4936-9e8d-bb7fbe4fb7a8", isChecked);
                    }
                });

        ViewDialogs.getInstance().bindNumberInputDefault(findViewById(R.id.relativeInitialDelay), this, getString(R.string.seconds),
                new IntValueSupplier() {
                    @Override
                    public int get() {
                        return setting.getOrder();
                    }
                },
                new IntSetter() {
                    @Override
                    public void set(int value) {
                        setting.setOrder(value);
                    }
                }, findViewById(R.id.textViewInitialDelayLabelValue), getString(R.string.seconds));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finishWithSave();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so finishWithSave is what ends the activity and
        // the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithSave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
