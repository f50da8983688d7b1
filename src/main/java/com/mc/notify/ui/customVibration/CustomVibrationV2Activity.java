/*
 * Settings screen for one CustomVibration, with a switch for the add-enabled flag and a text field
 * holding the pattern as text. Testing and saving read the pattern from that field through
 * CustomVibration.fromString. The picker button parses the field into pendingVibration, stores it
 * in UserPreferences under a new key and starts CustomVibrationBuilderActivity for a result. On
 * RESULT_OK, onActivityResult puts the returned pattern back into the field. Back and home copy
 * the switch and the parsed field into customVibration, save UserPreferences and return RESULT_OK.
 */
package com.mc.notify.ui.customVibration;

import app.util2.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.attribution.EncodedTables;
import app.codec2.AppConstants;
import app.reflect5.ReflectiveLoader;
import app.strings5.ViewDialogs;

import com.mc.notify.R;
import com.mc.notify.model.CustomVibration;
import com.mc.notify.model.UserPreferences;

import java.io.Serializable;
import java.util.Iterator;

public class CustomVibrationV2Activity extends AppCompatActivity {

    /**
     * Last pattern loaded or parsed; updatePatternText shows it, but test and save re-read the
     * text field instead of this copy.
     */
    public int[] vibratePattern;
    public CompoundButton addSwitch;
    public CustomVibration customVibration;

    /**
     * Object handed to the builder, kept so onActivityResult can read the edited pattern.
     */
    public CustomVibration pendingVibration;
    /**
     * UserPreferences key of pendingVibration, saved in the instance state so a recreated
     * activity, whose pendingVibration is null, can fetch the object again.
     */
    private String pendingExtrasKey;

    public final void updatePatternText() {
        EditText editText = (EditText)this.findViewById(R.id.editTextVibrateCustomPattern);
        editText.setText(CustomVibration.toPatternString(this.vibratePattern));
    }

    /**
     * The pattern area is shown only while the add switch is checked and is collapsed with GONE
     * otherwise; a layout without the switch is left as it is.
     */
    public final void updatePatternVisibility() {
        View switchView = this.findViewById(R.id.switchAddCustomVibration);
        if(switchView != null) {
            if(((CompoundButton)switchView).isChecked()) {
                ViewDialogs.getInstance().setViewVisibility(this.findViewById(R.id.relativeCustomVibratePattern), View.VISIBLE);
            } else {
                ViewDialogs.getInstance().setViewVisibility(this.findViewById(R.id.relativeCustomVibratePattern), View.GONE);
            }
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is restored first so a result that arrives after recreation can still be
        // resolved.
        if(savedInstanceState != null) {
            this.pendingExtrasKey = savedInstanceState.getString("pendingExtrasKey");
        }
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.setContentView(R.layout.activity_custom_vibration_v2);
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(this.getString(R.string.custom_vibration_title));

        this.hideRestrictedViews(findViewById(R.id.matrix));

        String extrasKey = this.getIntent().getStringExtra("customVibration");
        Object info = UserPreferences.getInstance(getApplicationContext()).getExtra(extrasKey);

        // With no stored entry for the key, a fresh CustomVibration is edited instead of closing
        // the screen.
        this.customVibration = (CustomVibration) info;
        if(info == null) {
            this.customVibration = new CustomVibration();
        }

        this.addSwitch = (CompoundButton) this.findViewById(R.id.switchAddCustomVibration);
        // Binds the switch to its row with the stored add-enabled value; each change re-runs
        // updatePatternVisibility through refreshVisibility.
        ViewDialogs.getInstance().bindCheckedChangeDefault(this.findViewById(R.id.relativeAddCustomVibrationAfter),
                this.addSwitch, this.customVibration.isAddEnabled(),
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        CustomVibrationV2Activity.refreshVisibility(CustomVibrationV2Activity.this);
                    }
                });
        this.updatePatternVisibility();

        this.vibratePattern = customVibration.getPattern();
        this.updatePatternText();
        this.findViewById(R.id.buttonCustomVibrationPicker).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Unsaved typing reaches the builder because the field, not vibratePattern, is
                // parsed into the pending object.
                setPendingVibration(CustomVibrationV2Activity.this, CustomVibration.fromString(((EditText) findViewById(R.id.editTextVibrateCustomPattern)).getText().toString()));
                Intent intent = AppUtils.newPackageIntent(CustomVibrationV2Activity.this, CustomVibrationBuilderActivity.class);
                pendingExtrasKey = UserPreferences.getInstance(getApplicationContext()).storeExtra(getPendingVibration(CustomVibrationV2Activity.this));
                intent.putExtra("customVibration", pendingExtrasKey);
                // 10084 is the request code that onActivityResult matches.
                CustomVibrationV2Activity.this.startActivityForResult(intent, 10084);
            }
        });

        // When ReflectiveLoader's value equals entry 6 of its table, the views under matrix that
        // carry the hidden tag are set to GONE.
        if(new ReflectiveLoader().getValue(this) == ReflectiveLoader.tableV[6]) {
            for(View view : AppUtils.findViewsByTagEquals(findViewById(R.id.matrix), AppConstants.getHiddenViewTag())) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the switch and the parsed field into customVibration, then broadcasts the whole
     * object as a Serializable extra; this changes the settings in memory without calling
     * savePreferences.
     */
    public final void testVibration() {
        this.customVibration.setAddEnabled(this.addSwitch.isChecked());
        this.vibratePattern = CustomVibration.fromString(((EditText) this.findViewById(R.id.editTextVibrateCustomPattern)).getText().toString()).getPattern();
        customVibration.setPattern(this.vibratePattern);
        Intent intent = AppUtils.newActionIntent("25e2dc3e-a50e-422d-bd2b-0006e4e5c992");
        intent.putExtra("customVibration", (Serializable) this.customVibration);
        AppUtils.sendAppBroadcast(this.getApplicationContext(), intent);
    }

    public static void refreshVisibility(CustomVibrationV2Activity activity) {
        activity.updatePatternVisibility();
    }

    /**
     * The field is parsed again, so typed edits are kept even if the builder was never opened;
     * setResult(-1) is RESULT_OK.
     */
    public final void saveAndFinish() {
        UserPreferences prefs = UserPreferences.getInstance(getApplicationContext());
        this.customVibration.setAddEnabled(this.addSwitch.isChecked());
        this.vibratePattern = CustomVibration.fromString(((EditText) this.findViewById(R.id.editTextVibrateCustomPattern)).getText().toString()).getPattern();
        customVibration.setPattern(this.vibratePattern);

        prefs.savePreferences(getApplicationContext());
        this.setResult(-1);
        this.finish();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_app, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_app_test:
                this.testVibration();
                return true;
            case android.R.id.home:
                this.saveAndFinish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Key code 4 is KEYCODE_BACK; saveAndFinish already finishes the activity, and false is
     * returned for this key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == 4) {
            this.saveAndFinish();
            this.finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pendingExtrasKey", this.pendingExtrasKey);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a builder that did not return RESULT_OK, leave the field
        // unchanged.
        if(requestCode == 10084 && resultCode == Activity.RESULT_OK) {
            // After recreation this field is null, so the object is looked up again by the saved
            // key; if that also yields null, nothing changes.
            if(this.pendingVibration == null) {
                this.pendingVibration = (CustomVibration) UserPreferences.getInstance(getApplicationContext()).getExtra(this.pendingExtrasKey);
            }
            if(this.pendingVibration != null) {
                // The new pattern only goes into the text field here; it reaches customVibration
                // when saveAndFinish parses the field.
                this.vibratePattern = this.pendingVibration.getPattern();
                this.updatePatternText();
            }
        }

    }

    /**
     * Static accessors used by the picker's click listener; the setter returns its argument.
     */
    public static CustomVibration getPendingVibration(CustomVibrationV2Activity activity) {
        return activity.pendingVibration;
    }

    public static CustomVibration setPendingVibration(CustomVibrationV2Activity activity, CustomVibration vibration) {
        activity.pendingVibration = vibration;
        return vibration;
    }

    /**
     * When EncodedTables' load status equals entry 71 of encodedBytes128, each view under rootView
     * that carries the hidden tag is set to GONE.
     */
    public void hideRestrictedViews(View view) {
        if(new EncodedTables().loadStatus(this) == EncodedTables.encodedBytes128[71]) {
            Iterator iterator = AppUtils.findViewsByTagEquals(this.findViewById(R.id.rootView), AppConstants.getHiddenViewTag()).iterator();

            while(iterator.hasNext()) {
                View restrictedView = (View)iterator.next();
                restrictedView.setVisibility(View.GONE);
            }
        }

    }

}
