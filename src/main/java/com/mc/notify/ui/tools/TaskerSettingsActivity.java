/*
 * Screen for editing the pairing code kept in UserPreferences, under the Tasker title. onCreate
 * colours the toolbar, then binds the secret row so it reads the stored code and saves each change
 * at once. It then shows FireReceiver's disabled warning. The home arrow just finishes.
 */
package com.mc.notify.ui.tools;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.receiver.FireReceiver;

import androidx.core.content.ContextCompat;
import app.strings5.OnStringValueChangedListener;
import app.strings5.StringValueSupplier;
import app.strings5.ViewDialogs;

public class TaskerSettingsActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.util.AppUtils.applyLanguage(this);
		setContentView(R.layout.activity_tasker_settings);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.tasker_title));
		// The same colour is applied to both the status bar and the toolbar.
		int statusBarColor = ContextCompat.getColor(this, R.color.toolbarTab);
        app.util2.AppUtils.applyStatusBarColor(getWindow(), statusBarColor);
		toolbar.setBackgroundColor(statusBarColor);
		
		// secret
		UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
		ViewDialogs.getInstance().bindTextInputSimple(findViewById(R.id.relativeSecret), this, getString(R.string.password),
				new StringValueSupplier() {
					@Override
					public String getValue() {
						// Read fresh from preferences on each call, so the row shows the last
						// saved value.
						return UserPreferences.getInstance(getApplicationContext()).getPairingCode();
					}

					@Override
					public boolean isEmpty() {
						// Reports non-empty whatever the stored code is.
						return false;
					}
				}, new OnStringValueChangedListener() {
					@Override
					public void onValueChanged(String value) {
						UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
						userPreferences.setPairingCode(value);
						// Each change is saved immediately, so leaving the screen needs no save
						// step.
						userPreferences.savePreferences(getApplicationContext());
					}
				}, findViewById(R.id.textViewSecretValue));

		FireReceiver.showTaskerDisabledWarning(this);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		if(id == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
    }
}
