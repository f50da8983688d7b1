/*
 * Base screen for editing a custom notification: it builds the shared layout and toolbar, wires
 * the vibration switch and the pattern picker, and leaves loading and saving to subclasses through
 * loadSettings and saveAndFinish. onCreate reads the friend-mode flag from the intent, sets up the
 * views and listeners, and only then calls loadSettings, so a subclass fills views that already
 * exist. The vibratePattern field is state shared with subclasses: the picker result, the test
 * action and subclass code set it, and showVibratePattern writes it into the pattern text field.
 * The back key and the home button both go to saveAndFinish, while the test menu action builds a
 * CustomNotification from the form and broadcasts it.
 */
package com.mc.notify.ui.customNotification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.mc.notify.R;
import com.mc.notify.model.Application;
import com.mc.notify.model.CustomNotification;
import com.mc.notify.model.CustomVibration;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.customVibration.CustomVibrationBuilderActivity;

import actions.RemoteServiceClient;

import app.strings5.ViewDialogs;


import strings.StringTable;

import app.reflect4.ByteTables;

import tasker.TaskerBundles;


public abstract class CustomNotificationBaseActivity extends AppCompatActivity {

    /**
     * Set from the "notifyFriendMode" intent extra in onCreate. It chooses which menu is inflated
     * and whether the help item opens the friend help.
     */
    public boolean friendMode = false;
    /*
      Used for storing vibrate pattern between views
     */
    public int[] vibratePattern;
    /**
     * Holds the vibration parsed from the pattern field when the picker opens. onActivityResult
     * reads its pattern back, and skips the update if this is still null.
     */
    public CustomVibration customVibration;
    /**
     * Captured in onPrepareOptionsMenu, so it stays null until the menu has been prepared once.
     */
    public Menu menu;

    /**
     * Callers set vibratePattern first, because this only renders the current field value through
     * CustomVibration.patternToString.
     */
    public void showVibratePattern() {
        EditText editTextVibrateCustomPattern = findViewById(R.id.editTextVibrateCustomPattern);
        editTextVibrateCustomPattern.setText(CustomVibration.patternToString(vibratePattern));
    }

    /*
     * Show or hide vibration pattern inputs based on the switch
     */
    public void updateVibratePatternVisibility() {
        // The switch may be absent from the layout. In that case nothing happens and the pattern
        // row keeps whatever visibility it had.
        View switchAddCustomVibration = findViewById(R.id.switchAddCustomVibration);
        if (switchAddCustomVibration != null) {
            final View view;
            boolean vibrateEnabled = ((CompoundButton) switchAddCustomVibration).isChecked();
            if (vibrateEnabled) {
                view = findViewById(R.id.relativeCustomVibratePattern);
                ViewDialogs.getInstance().setViewVisibility(view, View.VISIBLE);
            }
            else {
                view = findViewById(R.id.relativeCustomVibratePattern);
                ViewDialogs.getInstance().setViewVisibility(view, View.GONE);
            }
        }
    }

    /*
     * Pick up vibration pattern from the custom vibration builder activity
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10084 matches the request code used by the picker click handler. A cancelled result
        // leaves both the field and vibratePattern untouched.
        if (requestCode == 10084 && resultCode == RESULT_OK && customVibration != null) {
            vibratePattern = customVibration.getPattern();
            showVibratePattern();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Defaults to false when the extra is absent.
            friendMode = getIntent().getBooleanExtra("notifyFriendMode", false);
        }
        app.util.AppUtils.applyLanguage(this);
        TaskerBundles.scrub(getIntent());
        final Bundle bundle = getIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        TaskerBundles.isValidBundle(bundle);
        setContentView(R.layout.activity_custom_notification);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Not null here, because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.custom_notification));

        // The same colour goes to the status bar and the toolbar so the two match.
        final int color = ContextCompat.getColor(CustomNotificationBaseActivity.this, R.color.toolbarTab);
        app.util2.AppUtils.applyStatusBarColor(getWindow(), color);
        toolbar.setBackgroundColor(color);

        final View fab = findViewById(R.id.fabButton);
        fab.setVisibility(View.GONE);
        UserPreferences.getInstance(getApplicationContext());
        // The switch starts unchecked by default, and every change re-runs
        // updateVibratePatternVisibility so the pattern row follows the switch.
        ViewDialogs.getInstance().bindCheckedChangeDefault(
                findViewById(R.id.relativeAddCustomVibrationAfter),
                findViewById(R.id.switchAddCustomVibration),
                false,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateVibratePatternVisibility();
                    }
                });
        final View buttonCustomVibrationPicker = findViewById(R.id.buttonCustomVibrationPicker);
        buttonCustomVibrationPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText editTextVibrateCustomPattern = findViewById(R.id.editTextVibrateCustomPattern);
                // Parsing the typed text first lets the builder start from what the user entered.
                // The same object is read back in onActivityResult, so it must not be replaced
                // before the result arrives.
                customVibration = CustomVibration.fromString(editTextVibrateCustomPattern.getText().toString());
                Intent intent = app.util2.AppUtils.newPackageIntent(CustomNotificationBaseActivity.this, CustomVibrationBuilderActivity.class);
                intent.putExtra("customVibration", UserPreferences.getInstance(getApplicationContext()).storeExtra(customVibration));
                startActivityForResult(intent, 10084);
            }
        });
        // Runs after every view lookup and listener above, so a subclass can fill the form right
        // away. savedInstanceState is null on first creation.
        loadSettings(savedInstanceState);
        ByteTables bt3 = new ByteTables();
        // Hide the tagged views when the check code matches
        if (bt3.getCode(this) == ByteTables.expectedCodes[118]) {
            // Runs after loadSettings, so values loaded into these views stay set even when the
            // views are hidden.
            for (View view : app.util2.AppUtils.findViewsByTagEquals(findViewById(R.id.scrollViewMain), StringTable.getViewTag())) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called once at the end of onCreate. Subclasses fill the form here from their own source.
     */
    public abstract void loadSettings(Bundle savedInstanceState);

    /**
     * Called from both the back key and the home button. Subclasses persist the form here.
     */
    public abstract void saveAndFinish();

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        if (friendMode) {
            // Friend mode swaps in its own menu; otherwise the custom notification menu is used.
            inflater.inflate(R.menu.menu_notify_friend, menu);
        } else {
            inflater.inflate(R.menu.menu_custom_notification, menu);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish();
            // finish is called here as well, so the back key closes the screen even if a
            // subclass's saveAndFinish does not.
            finish();
            return false; //override like this to prevent triggering of onBackPressed
        }
        else {
            return super.onKeyDown(keyCode, event); //pass to default behavior
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            saveAndFinish();
            return true;
        }
        else if (id == R.id.action_help) {
            // Outside friend mode the help item is consumed without any action.
            if (friendMode) {
                RemoteServiceClient.openNotifyFriendHelp(this);
            }
            return true;
        } else if (id == R.id.action_app_test) {
            sendTestNotification();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        super.onPrepareOptionsMenu(menu);
        UserPreferences.getInstance(getApplicationContext());
        // Stored on every prepare, so this field always holds the latest menu instance.
        this.menu = menu;
        return true;
    }

    public final void sendTestNotification() {
        int repeatCount = 0;
        try {
            EditText editTextIconRepeat = findViewById(R.id.editTextIconRepeat);
            // A blank or non-numeric field, such as "3x", fails to parse and leaves repeatCount at
            // 0.
            repeatCount = Integer.parseInt(editTextIconRepeat.getText().toString());
        } catch (Exception e) {
            // Parse error
        }
        final EditText editTextDisplayText = findViewById(R.id.editTextDisplayText);
        String text = editTextDisplayText.getText().toString();
        final EditText editTextDisplayCustomTitle = findViewById(R.id.editTextDisplayCustomTitle);
        String title = editTextDisplayCustomTitle.getText().toString();
        final boolean addVibrate = ((CompoundButton) findViewById(R.id.switchAddCustomVibration)).isChecked();
        UserPreferences.getInstance(getApplicationContext());
        // The test notification uses snooze 0 and a pending count of 0, and ignores the
        // notification sound. The display text fills both the package label and the title text,
        // while the custom title fills the app label and the body text.
        final Application application = new CustomNotification("test");
        application.setSnoozeMinutes(0, true);
        application.setVibrateRepeat(true);
        application.setPackageLabel(text);
        application.setTitleText(text);
        application.setPendingCount(0);
        application.setUseCustomVibration(addVibrate);

        // The pattern typed in the field is the one tested.
        vibratePattern = CustomVibration.parsePattern(((EditText) findViewById(R.id.editTextVibrateCustomPattern)).getText().toString());
        application.setVibrationPattern(vibratePattern);
        application.setRepeatCount(repeatCount);
        application.setIgnoreNotificationSound(true);
        application.setAppLabel(title);
        application.setBodyText(title);

        final Intent customNotificationIntent = app.util2.AppUtils.newActionIntent("25e2dc3e-a50e-422d-bd2b-0006e4e5c992");
        // The cast needs Application to be Parcelable; otherwise it throws ClassCastException
        // before the broadcast is sent.
        customNotificationIntent.putExtra("app", (Parcelable) application);
        app.util2.AppUtils.sendAppBroadcast(getApplicationContext(), customNotificationIntent);
    }
}
