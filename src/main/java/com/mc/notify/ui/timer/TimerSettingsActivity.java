/*
 * Lets the user edit one Timer fetched from UserPreferences by an intent key, then writes the
 * edits back and returns a result code. onCreate fills the views from the timer and wires their
 * listeners. The working values live in timerSeconds, repeatCount and vibrationPattern, which the
 * time picker, the number input and the vibration builder update. saveAndFinish and
 * sendTestNotification read the same fields and views: the first copies them into the stored timer
 * and saves, the second copies them into a fresh Timer and broadcasts it. Leaving by the back key
 * or the home arrow runs saveAndFinish.
 */
package com.mc.notify.ui.timer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mc.notify.R;
import com.mc.notify.model.CustomVibration;
import com.mc.notify.model.Timer;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.customVibration.CustomVibrationBuilderActivity;
import com.mc.notify.ui.timepickermc.McTimePickerDialog;
import com.mc.notify.ui.timepickermc.TimePicker;

import app.codec2.AppConstants;
import app.strings5.IntSetter;
import app.strings5.IntValueSupplier;
import app.strings5.ViewDialogs;
import app.tables9.ConstantTables;
import app.util2.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimerSettingsActivity extends AppCompatActivity {

    /**
     * Duration in seconds, used for the time text, the saved timer and the test timer; e.g. 5400
     * shows as 1:30:00.
     */
    private int timerSeconds;
    
    private final String tag = getClass().getSimpleName();
    private androidx.appcompat.app.AlertDialog dialog;

	/**
	 * Last pattern taken from the timer, the pattern text or the vibration builder; if the text
	 * fails to parse, this value is what gets saved.
	 */
	private int[] vibrationPattern;
	/**
	 * Built from the pattern text just before the builder opens; onActivityResult takes its
	 * pattern once the builder returns RESULT_OK.
	 */
	private CustomVibration customVibration;
	private Timer timer;
	/**
	 * Intent flags: shortcut is echoed back in the result intent, and forceEnable chooses result
	 * code 10032 over 10031.
	 */
	private boolean shortcut;
	private boolean forceEnable;
	private boolean active = true;
	/**
	 * The test row and the menu test action share this, so both build the same test timer.
	 */
	private final View.OnClickListener testClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendTestNotification();
		}
	};
	/**
	 * Working copy of the timer's repeat count, read and written by the number input binding and
	 * copied into the timer only on save.
	 */
	private int repeatCount;

    public TimerSettingsActivity() { }


    /**
     * Removes a leading "00:" hours part, then a single leading "0"
     */
    public static String trimLeadingZeros(String time) {
        // e.g. "00:05:07" becomes "05:07" and then "5:07"; "10:00:00" starts with neither and is
        // left as it is.
        if(time.startsWith("00:")) time = time.substring(3);
        if(time.startsWith("0")) time = time.substring(1);
        return time;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Applied before the layout is inflated and before any strings are read.
		app.util.AppUtils.applyLanguage(this);
		setContentView(R.layout.activity_timer_settings_v2);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getString(R.string.timer_settings));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		//user preferences
		UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

		//get timer
		timer = (Timer) userPreferences.getExtra(getIntent().getStringExtra("timer"));
		// The intent holds a key into UserPreferences' stored extras, not the timer itself; when
		// that lookup yields null, a new Timer is registered so the later save has one to write.
		if(timer == null) {
			timer = new Timer();
			UserPreferences.getInstance(getApplicationContext()).setTimer(timer);
		}

		forceEnable = getIntent().getBooleanExtra("forceEnable", false);
		shortcut = getIntent().getBooleanExtra("shortcut", false);

		View textViewRepeatHint = findViewById(R.id.textViewCustomPatternHint);
		if (textViewRepeatHint != null) {
			((TextView) textViewRepeatHint).setText(getString(R.string.wakeup_vibration_pattern_hint).replace("/", ",").replace(";", ","));
		}

		//vibrations
		ViewDialogs.getInstance().bindCheckedChangeDefault(findViewById(R.id.relativeAddCustomVibrationAfter),
				findViewById(R.id.switchAddCustomVibration),
				timer.isCustomVibrationEnabled(),
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						updateCustomVibrationVisibility();
					}
				});
		// Called once directly so the pattern section starts out matching the stored switch value,
		// before any change event fires.
		updateCustomVibrationVisibility();
		vibrationPattern = timer.getVibrationPattern();
		updateVibrationPatternText();
		findViewById(R.id.buttonCustomVibrationPicker).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current text, which may have been edited by hand, seeds the builder rather
				// than vibrationPattern.
				customVibration = CustomVibration.fromString(((EditText) findViewById(R.id.editTextVibrateCustomPattern)).getText().toString());
				Intent i = AppUtils.newPackageIntent(TimerSettingsActivity.this, CustomVibrationBuilderActivity.class);
				i.putExtra("customVibration", UserPreferences.getInstance(getApplicationContext()).storeExtra(customVibration));
				// The vibration is passed as a key into UserPreferences' extras, and request code
				// 10084 is matched in onActivityResult.
				startActivityForResult(i, 10084);
			}
		});

		//timer time
		android.text.format.DateFormat.is24HourFormat(this);
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        timerSeconds = timer.getDurationSeconds();

		View timerTime = findViewById(R.id.editTextTimerTime);
        updateTimerTimeText();
		((EditText)timerTime).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
				final int hours = timerSeconds / 3600;
				final int minutes = (timerSeconds - (hours * 3600)) / 60;
				// Splits the duration for the picker; e.g. 3725 gives hours 1, minutes 2, seconds
				// 5.
				final int seconds = timerSeconds - ((hours * 3600)) - (minutes * 60);

				McTimePickerDialog mTimePicker;
	            mTimePicker = new McTimePickerDialog(TimerSettingsActivity.this, new McTimePickerDialog.OnTimeSetCallback() {
	                @Override
	                public void onTimeSet(TimePicker view, int hourOfDay, int minute, int second) {
	                	// Recombines the picked parts; e.g. 0, 1, 30 gives 90, and the text then
	                	// reads 1:30.
	                	timerSeconds = (hourOfDay * 60 * 60) + (minute * 60) + second;
                        updateTimerTimeText();
	                }
	            }, hours, minutes, seconds, true);
	            mTimePicker.show();
			}
		});

		//test button
		findViewById(R.id.relativeTest).setOnClickListener(testClickListener);


		userPreferences = UserPreferences.getInstance(getApplicationContext());

		//repeat times
		repeatCount = timer.getRepeatCount();
		// The binding reads through the supplier and writes through the setter, so edits stay in
		// repeatCount until saveAndFinish copies them.
		ViewDialogs.getInstance().bindNumberInputDefault(findViewById(R.id.relativeIconRepeat), this, getString(R.string.times),
				new IntValueSupplier() {
					@Override
					public int get() {
						return repeatCount;
					}
				}, new IntSetter() {
                    @Override
                    public void set(int value) {
                        repeatCount = value;
                    }
                },
				findViewById(R.id.textViewIconRepeatValue), getString(R.string.times));

		// The timer's own text only: getDisplayText falls back to the duration, which would be saved as the text.
		((EditText) findViewById(R.id.editTextDisplayText)).setText(timer.displayText != null ? timer.displayText : "");

		//custom vibration switch
		CompoundButton customVibrationSwitch = (CompoundButton) findViewById(R.id.switchAddCustomVibration);
		customVibrationSwitch.setChecked(timer.isCustomVibrationEnabled());
		customVibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

        //hide tagged views for this status
		if(new ConstantTables().getStatus(this) == ConstantTables.encodedTable1[72]) {
			// Under one status value from ConstantTables, every view under rootView carrying the
			// hidden tag is removed from the layout.
			for(View hiddenView: AppUtils.findViewsByTagEquals(findViewById(R.id.rootView), AppConstants.getHiddenTag())) hiddenView.setVisibility(View.GONE);
		}

    }
    
	//options menu
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_app, menu);
		return true;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back saves and finishes here instead of going to super.
			saveAndFinish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if(item.getItemId() == R.id.action_app_test) {
			sendTestNotification();
    		return true;
    	}
    	else if(item.getItemId() == android.R.id.home) {
    		saveAndFinish();
    		return true;
    	} else {
            return super.onOptionsItemSelected(item);
        }
    }
    
    private void saveAndFinish() {
        // Stays 0 when the field text does not parse as a plain integer; the duration itself is
        // saved from timerSeconds further down.
        int timerTimeValue = 0;
        try {
            timerTimeValue = Integer.parseInt(((EditText)findViewById(R.id.editTextTimerTime)).getText().toString());
        } catch(Exception e) {
        }

        UserPreferences userPreferences;
        try {
    		userPreferences = UserPreferences.getInstance(getApplicationContext());

    		timer.setTimeValue(timerTimeValue, true);
    		timer.setActive(true);
        } catch(Exception e) {
        	e.toString();
        	// A failure here returns without saving or finishing, so the screen stays open.
        	return;
        }
    		
    	try {
			// Text that fails to parse leaves vibrationPattern at its last value, and that value
			// is saved below.
			timer.setVibrationPatternText(((EditText)findViewById(R.id.editTextVibrateCustomPattern)).getText().toString());
			vibrationPattern = timer.getVibrationPattern();
    	} catch(Exception e) {
    	}
		try {
			// Fields this screen does not edit are reset to fixed values on every save.
			timer.setLoopEnabled(false);
			timer.setStartDelay(0);
			timer.setSilent(false);
			timer.setPriority(0);
			timer.setAutoDismiss(false);
			timer.setBandAlerts(false);
			timer.setTitle(getString(R.string.timer));
			
			timer.setDurationSeconds(timerSeconds);
			String displayText = ((EditText)findViewById(R.id.editTextDisplayText)).getText().toString();
			// An empty display text is saved as the timer string resource.
			if(TextUtils.isEmpty(displayText)) displayText = getString(R.string.timer);
			boolean customVibrationEnabled = ((CompoundButton)findViewById(R.id.switchAddCustomVibration)).isChecked();
			timer.setVibrationCount(0);
			timer.setPatternRepeat(1);
			timer.setRepeatCount(repeatCount);
			timer.setDisplayText(displayText);
			timer.setShowDisplay(true);
			timer.setCustomVibrationEnabled(customVibrationEnabled);
			timer.setVibrationPattern(vibrationPattern);

			// Persists the whole preferences store, this timer included, before the result is set.
			userPreferences.savePreferences(getApplicationContext());

			Intent intent = new Intent();
			intent.putExtra("shortcut", shortcut);
			// The result code tells the caller whether forceEnable was requested; shortcut travels
			// back in the intent.
			if (forceEnable) {
				setResult(10032, intent);
			} else {
				setResult(10031, intent);
			}
			finish();
    	} catch(Exception e) {
			// A throw anywhere in this block skips finish, so the screen stays open.
			e.toString();
    	}
    }
	
	/**
	 * Builds a separate Timer from the current view state, leaving the stored timer untouched.
	 */
	private void sendTestNotification() {
		UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
		final Timer testTimer = new Timer(this);
		// The time-based suffix gives each test timer its own name.
		testTimer.setName("test" + new Date().getTime());
		testTimer.setTitle("Test");
		
		testTimer.setTimeValue(0, userPreferences.isAutoStart());

		try {
			testTimer.setVibrationPatternText(((EditText) findViewById(R.id.editTextVibrateCustomPattern)).getText().toString());
			// This also updates vibrationPattern, so a later save uses the pattern just tested.
			vibrationPattern = testTimer.getVibrationPattern();
		} catch (Exception e) {
		}
		
		testTimer.setDurationSeconds(timerSeconds);
		testTimer.setRunning(true);
		String displayText = ((EditText) findViewById(R.id.editTextDisplayText)).getText().toString();
		if (TextUtils.isEmpty(displayText))
			displayText = getString(R.string.timer);
		boolean customVibrationEnabled = ((CompoundButton) findViewById(R.id.switchAddCustomVibration)).isChecked();
		testTimer.setVibrationCount(0);
		testTimer.setPatternRepeat(1);
		testTimer.setRepeatCount(repeatCount);
		testTimer.setDisplayText(displayText);
		testTimer.setShowDisplay(true);
		testTimer.setCustomVibrationEnabled(customVibrationEnabled);
		testTimer.setVibrationPattern(vibrationPattern);

		Intent intent = AppUtils.newActionIntent("25e2dc3e-a50e-422d-bd2b-0006e4e5c992");
		// The timer travels as a Parcelable extra under "app" in an app broadcast.
		intent.putExtra("app", (Parcelable) testTimer);
		AppUtils.sendAppBroadcast(getApplicationContext(), intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode == 10084) {
			// Only a RESULT_OK from the builder replaces the pattern; any other result keeps the
			// current one.
			if(resultCode == RESULT_OK && customVibration != null) {
				vibrationPattern = customVibration.getPattern();
				updateVibrationPatternText();
			}
		}
	}

	/**
	 * Shows or hides the custom vibration pattern section depending on the switch
	 */
	private void updateCustomVibrationVisibility() {
		final View switchAddCustomVibration = findViewById(R.id.switchAddCustomVibration);
		// The null check skips the update when the layout has no such switch.
		if(switchAddCustomVibration != null) {
			if (((CompoundButton)switchAddCustomVibration).isChecked()) {
				ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeCustomVibratePattern), View.VISIBLE);
			} else {
				ViewDialogs.getInstance().setViewVisibility(findViewById(R.id.relativeCustomVibratePattern), View.GONE);
			}
		}
	}

    /**
     * After setting a new timer time, update the view that displays this time to the user
     */
    public void updateTimerTimeText() {
        final DateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Formats the seconds as a time of day in GMT so no zone offset is added; 24 hours or more
        // wrap around, e.g. 90000 shows as 1:00:00.
        final String formatted = sdf.format(timerSeconds * 1000);
        final String timeString = trimLeadingZeros(formatted);
        ((EditText)findViewById(R.id.editTextTimerTime)).setText(timeString);
    }

	/**
	 * Populate vibration pattern edit text
	 */
	private void updateVibrationPatternText() {
		((EditText)findViewById(R.id.editTextVibrateCustomPattern)).setText(CustomVibration.patternToString(vibrationPattern));
	}

}
