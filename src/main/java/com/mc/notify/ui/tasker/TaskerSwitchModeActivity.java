/*
 * Edit screen for a Tasker or Locale plug-in setting: the user picks a switch mode in a spinner,
 * sets a password, and both are returned in the plug-in bundle. onCreate scrubs the incoming
 * intent and bundle, then restores the mode and password from a valid bundle on first creation, or
 * only the password from saved state after recreation. The password lives in a field that the menu
 * dialog changes and onSaveInstanceState preserves. The back key and the Up button both call
 * saveResult, which builds the bundle and a blurb, sets RESULT_OK and finishes.
 */
package com.mc.notify.ui.tasker;

import app.util.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.codec2.AppConstants;
import app.strings5.OnStringValueChangedListener;
import app.strings5.StringValueSupplier;
import app.strings5.ViewDialogs;
import app.text.EncodedTables;

import com.mc.notify.R;
import com.mc.notify.receiver.FireReceiver;

import tasker.TaskerBundles;

public final class TaskerSwitchModeActivity extends AppCompatActivity
{
    /**
     * Shared by onCreate, the password dialog, onSaveInstanceState and saveResult; it stays null
     * when no valid bundle exists and the user never sets one.
     */
    public String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyLanguage(this);

        // The intent is scrubbed before any extras are read from it.
        TaskerBundles.scrub(getIntent());

        // Standard Locale plug-in extra key; it can be absent when a new setting is being created.
        final Bundle localeBundle = getIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");

        TaskerBundles.scrub(localeBundle);

        setContentView(R.layout.activity_tasker_switch_mode);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tasker_switch_mode_title));

        // Stored values are read only on first creation. After recreation the spinner keeps its
        // restored selection, and password is taken from the saved instance state.
        if (null == savedInstanceState)
        {
            // For an invalid or null bundle, the spinner keeps its default selection and password
            // stays null.
            if (TaskerBundles.isValidBundle(localeBundle))
            {
                password = localeBundle.getString("password");

                // Stored as a spinner position, the same index that saveResult writes, so it maps
                // straight back to setSelection.
                int switchMode = localeBundle.getInt("com.mc.notify.extra.SWITCH_MODE");

                ((Spinner)findViewById(R.id.spinnerMode)).setSelection(switchMode);
            }
        }
        else
        {
            password = savedInstanceState.getString("password");
        }

        // When the code matches that table entry, the notice toast is posted to the main looper so
        // it runs after onCreate returns.
        if (new EncodedTables().getCode(this) == EncodedTables.CODES[75])
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {

                    Toast.makeText(TaskerSwitchModeActivity.this, AppConstants.NOTICE, Toast.LENGTH_LONG).show();
                }
            });

        FireReceiver.showTaskerDisabledWarning(this);

    } // onCreate(...)

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The password is not view state, so without this it would be lost when the activity is
        // recreated, for example on rotation.
        outState.putString("password", password);
    }

    public final void saveResult()
    {
        int switchMode = ((Spinner)findViewById(R.id.spinnerMode)).getSelectedItemPosition();

        final Intent returnIntent = new Intent();

        final Bundle simpleBundle = TaskerBundles.generateBundle(getApplicationContext(), password, switchMode);
        returnIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", simpleBundle);

        // Index 0 is the default label; positions 1 to 3 pick the matching entry, and any other
        // position such as 4 falls back to entry 0.
        String modeStr = getResources().getStringArray(R.array.switch_mode)[0];

        if (switchMode == 1)
            modeStr = getResources().getStringArray(R.array.switch_mode)[1];
        else if (switchMode == 2)
            modeStr = getResources().getStringArray(R.array.switch_mode)[2];
        else if (switchMode == 3)
            modeStr = getResources().getStringArray(R.array.switch_mode)[3];

        // For example, the string "<blurb title>: <mode label>\n" is the summary text the host
        // shows for this setting.
        final String blurb = getString(R.string.tasker_blurb_switch_mode)+": " + modeStr + "\n";

        // Receives the current password, which may be null, before the result is set.
        FireReceiver.showPasswordMissingWarning(this, password);

        returnIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb);
        // RESULT_OK makes the host keep the returned bundle and blurb.
        setResult(RESULT_OK, returnIntent);
        finish();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The password item is added in code rather than inflated from a menu resource.
        MenuItem mi = menu.add(getString(R.string.password));
        mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                ViewDialogs.getInstance().showTextInputSimpleDialog(TaskerSwitchModeActivity.this, getString(R.string.password), new StringValueSupplier() {
                            @Override
                            public String getValue() {
                                // The dialog starts from the current password, and isEmpty below
                                // always reports false.
                                return password;
                            }

                            @Override
                            public boolean isEmpty() {
                                return false;
                            }
                        },

                        new OnStringValueChangedListener() {
                            @Override
                            public void onValueChanged(String newValue) {
                                // The new value only updates the field; it reaches the plug-in
                                // bundle only when saveResult runs.
                                TaskerSwitchModeActivity.this.password = newValue;
                            }
                        });
                return true;
            }
        });


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back saves the current choice and returns a result instead of cancelling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            saveResult();
            finish();

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button saves the same way as the back key.
                saveResult();
                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
