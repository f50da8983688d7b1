/*
 * An Android screen that lets the user choose whether an alarm is one-time or repeats, and on
 * which weekdays. It reads its starting state from intent extras: either seven per-day booleans,
 * or a "days" bit mask that overrides them when present. onCreate copies that state into switches.
 * The back key and the toolbar up button both call finishWithResult, which reads the switches back
 * and returns both the mask and the per-day booleans with RESULT_OK. The static getDaysString and
 * highlightDay build an HTML summary of selected days without needing an instance.
 */
package com.mc.notify.ui.alarms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mc.notify.R;

import app.util2.AppUtils;


import app.strings5.ViewDialogs;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

public class AlarmRepeatActivity extends AppCompatActivity{
    /**
     * Filled only from the intent in onCreate and used there to set the switches; finishWithResult
     * reads the switches, not these fields, so user changes never reach them.
     */
    public boolean repeatEnabled, repeatMonday, repeatTuesday, repeatWednesday, repeatThursday, repeatFriday, repeatSaturday, repeatSunday;

	/**
	 * Builds a string describing the repeat days selected.
	 *
	 * @param context Any context
	 * @return The string describing the repeat days selected
	 */
	public static String getDaysString(Context context, boolean repeatEnabled,  boolean repeatMonday, boolean repeatTuesday, boolean repeatWednesday, boolean repeatThursday,
                                       boolean repeatFriday, boolean repeatSaturday, boolean repeatSunday) {
		// When repeating is off, a fixed string resource is returned whatever the day flags say.
		if (!repeatEnabled) {
			return context.getString(R.string.main_screen_app_repeat);
		} else if (repeatMonday && repeatTuesday && repeatWednesday && repeatThursday && repeatFriday && repeatSaturday && repeatSunday) {
			return context.getString(R.string.repeat_all_days);
		} else {
			String result="";
			// Uses the default locale's first weekday to place Sunday first or last, e.g. Sunday
			// first gives "Sun Mon ... Sat" and otherwise "Mon ... Sun". Unselected days are still
			// listed; only selected ones are wrapped by highlightDay.
			boolean startsInSunay = Calendar.getInstance().getFirstDayOfWeek() == Calendar.SUNDAY;

			if(startsInSunay) {
				String daySunday = AppUtils.getDayName(Calendar.SUNDAY);
				result += repeatSunday ? highlightDay(context, daySunday) : daySunday;
				result += " ";
			}

			String dayMonday = AppUtils.getDayName(Calendar.MONDAY);
			result += repeatMonday ? highlightDay(context, dayMonday) : dayMonday;
			result += " ";

			String dayTuesday = AppUtils.getDayName(Calendar.TUESDAY);
			result += repeatTuesday ? highlightDay(context, dayTuesday) : dayTuesday;
			result += " ";

			String dayWednesday = AppUtils.getDayName(Calendar.WEDNESDAY);
			result += repeatWednesday ? highlightDay(context, dayWednesday) : dayWednesday;
			result += " ";

			String dayThursday = AppUtils.getDayName(Calendar.THURSDAY);
			result += repeatThursday ? highlightDay(context, dayThursday) : dayThursday;
			result += " ";

			String dayFriday = AppUtils.getDayName(Calendar.FRIDAY);
			result += repeatFriday ? highlightDay(context, dayFriday) : dayFriday;
			result += " ";

			String daySaturday = AppUtils.getDayName(Calendar.SATURDAY);
			// Saturday gets no trailing space here; the Sunday-last branch below adds its own
			// leading space instead.
			result += repeatSaturday ? highlightDay(context, daySaturday) : daySaturday;

			if(!startsInSunay) {
				result += " ";
				String daySunday = AppUtils.getDayName(Calendar.SUNDAY);
				result += repeatSunday ? highlightDay(context, daySunday) : daySunday;
			}
			// The result holds font and b tags, so it must be rendered as HTML for the
			// highlighting to show.
			return result.trim();
		}
	}

	/**
	 * Wraps the given text in bold HTML with the selected icon color.
	 *
	 * @param context Any context
	 * @return The highlighted HTML string
	 */
	public static String highlightDay(Context context, String text) {
		// Masking with 0xffffff drops the alpha byte, e.g. 0xFF3F51B5 becomes 0x3F51B5.
		int color = ContextCompat.getColor(context, R.color.toolbarIconSelected) & 0xffffff;
		// %06X zero-pads to six hex digits, so 0x0000FF becomes "#0000FF" rather than "#FF".
		String htmlColor = String.format("#%06X", (0xFFFFFF & color));
		return "<font color='" + htmlColor + "'><b>" + text + "</b></font>";
	}

	/**
	 * The day list is hidden while the one-time switch is checked; this runs once at creation and
	 * on every toggle of that switch.
	 */
	public final void updateRepeatDaysVisibility() {
		CompoundButton switchOneTime = findViewById(R.id.switchRepeatOneTime);
		View repeatDaysContainer = findViewById(R.id.repeatDays);
		repeatDaysContainer.setVisibility(switchOneTime.isChecked() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		app.util.AppUtils.applyLanguage(this);

		setContentView(R.layout.activity_alarm_repeat);
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));

		// getSupportActionBar is non-null here because the toolbar was just installed as the
		// action bar.
		getSupportActionBar().setTitle(getString(R.string.alarm_tab_repeat));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		int colorStatus = ContextCompat.getColor(this, R.color.toolbarTab);
		AppUtils.applyStatusBarColor(getWindow(), colorStatus);

        // Per-day booleans are read first, defaulting to false, and are used as they stand when no
        // "days" extra is present.
        if (getIntent() != null) {
            repeatEnabled = getIntent().getBooleanExtra("repeat", false);
            repeatSunday = getIntent().getBooleanExtra("repeatSunday", false);
            repeatSaturday = getIntent().getBooleanExtra("repeatSaturday", false);
            repeatFriday = getIntent().getBooleanExtra("repeatFriday", false);
            repeatThursday = getIntent().getBooleanExtra("repeatThursday", false);
            repeatWednesday = getIntent().getBooleanExtra("repeatWednesday", false);
            repeatTuesday = getIntent().getBooleanExtra("repeatTuesday", false);
            repeatMonday = getIntent().getBooleanExtra("repeatMonday", false);
			// Bit mask of days: Monday = 1 ... Sunday = 64, 0 means one time only
			int days = getIntent().getIntExtra("days", -1);
			// A default of -1 means the mask extra was absent. Bits are peeled from the highest
			// down, e.g. 21 sets Friday (21-16=5), then Wednesday (5-4=1), then Monday. The mask
			// only sets flags to true and never clears ones already read from the booleans.
			if(days>=0) {
				if(days==0){
					// A zero mask forces one-time mode but leaves the per-day flags as read, so
					// the day switches still show them.
					repeatEnabled=false;
				}
				else {
					repeatEnabled = true;
					if (days >= 64) {
						repeatSunday = true;
						days -= 64;
					}
					if (days >= 32) {
						repeatSaturday = true;
						days -= 32;
					}
					if (days >= 16) {
						repeatFriday = true;
						days -= 16;
					}
					if (days >= 8) {
						repeatThursday = true;
						days -= 8;
					}
					if (days >= 4) {
						repeatWednesday = true;
						days -= 4;
					}
					if (days >= 2) {
						repeatTuesday = true;
						days -= 2;
					}
					if (days >= 1) {
						repeatMonday = true;
					}
				}
			}
        }

        CompoundButton switchOneTime=findViewById(R.id.switchRepeatOneTime);
		// A checked switch means one-time, the inverse of repeatEnabled. The listener is attached
		// after setChecked so the initial value does not fire it, which is why visibility is
		// updated explicitly on the next line.
		switchOneTime.setChecked(!repeatEnabled);
		switchOneTime.setOnCheckedChangeListener((buttonView, isChecked) -> onRepeatToggled(this));
		updateRepeatDaysVisibility();
        ((CompoundButton)findViewById(R.id.switchFilterSunday)).setChecked(repeatSunday);
        ((CompoundButton)findViewById(R.id.switchFilterSaturday)).setChecked(repeatSaturday);
        ((CompoundButton)findViewById(R.id.switchFilterFriday)).setChecked(repeatFriday);
        ((CompoundButton)findViewById(R.id.switchFilterThursday)).setChecked(repeatThursday);
        ((CompoundButton)findViewById(R.id.switchFilterWednesday)).setChecked(repeatWednesday);
        ((CompoundButton)findViewById(R.id.switchFilterTuesday)).setChecked(repeatTuesday);
        ((CompoundButton)findViewById(R.id.switchFilterMonday)).setChecked(repeatMonday);

		// Each row view is paired with its switch through ViewDialogs, starting with the one-time
		// row.
		ViewDialogs.getInstance().bindSwitchToggle(findViewById(R.id.relativeRemindOneTime), findViewById(R.id.switchRepeatOneTime));
		ViewDialogs.getInstance().bindSwitchToggle(findViewById(R.id.relativeRemindMonday), findViewById(R.id.switchFilterMonday));
		ViewDialogs.getInstance().bindSwitchToggle(findViewById(R.id.relativeRemindTuesday), findViewById(R.id.switchFilterTuesday));
		ViewDialogs.getInstance().bindSwitchToggle(findViewById(R.id.relativeRemindWednesday), findViewById(R.id.switchFilterWednesday));
		ViewDialogs.getInstance().bindSwitchToggle(findViewById(R.id.relativeRemindThursday), findViewById(R.id.switchFilterThursday));
		ViewDialogs.getInstance().bindSwitchToggle(findViewById(R.id.relativeRemindFriday), findViewById(R.id.switchFilterFriday));
		ViewDialogs.getInstance().bindSwitchToggle(findViewById(R.id.relativeRemindSaturday), findViewById(R.id.switchFilterSaturday));
		ViewDialogs.getInstance().bindSwitchToggle(findViewById(R.id.relativeRemindSunday), findViewById(R.id.switchFilterSunday));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// The back key is routed to finishWithResult instead of the superclass, so leaving by
			// back still delivers a result.
			case KeyEvent.KEYCODE_BACK:
				finishWithResult();
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	public final void finishWithResult() {
		CompoundButton switchOneTime=findViewById(R.id.switchRepeatOneTime);
		CompoundButton switchSunday=findViewById(R.id.switchFilterSunday);
		CompoundButton switchSaturday=findViewById(R.id.switchFilterSaturday);
		CompoundButton switchFriday=findViewById(R.id.switchFilterFriday);
		CompoundButton switchThursday=findViewById(R.id.switchFilterThursday);
		CompoundButton switchWednesday=findViewById(R.id.switchFilterWednesday);
		CompoundButton switchTuesday=findViewById(R.id.switchFilterTuesday);
		CompoundButton switchMonday=findViewById(R.id.switchFilterMonday);
		int days;
		// One-time gives a mask of 0 whatever the day switches show. Otherwise each day adds its
		// bit, e.g. Monday, Wednesday and Sunday give 1+4+64=69. With one-time off and no day
		// checked, the mask is also 0 while "repeat" is sent as true.
		if(switchOneTime.isChecked()){
			days=0;
		}
		else{
			days= switchMonday.isChecked() ? 1 : 0;
			days+= switchTuesday.isChecked() ? 2: 0;
			days+= switchWednesday.isChecked() ? 4: 0;
			days+= switchThursday.isChecked() ? 8: 0;
			days+= switchFriday.isChecked() ? 16: 0;
			days+= switchSaturday.isChecked() ? 32: 0;
			days+= switchSunday.isChecked() ? 64: 0;
		}
		Intent intent=new Intent();
		intent.putExtra("days", days);
		intent.putExtra("repeat", !(switchOneTime.isChecked()));
		// The per-day booleans are sent as their switch states even in one-time mode, so a
		// receiver must check "repeat" or "days" before trusting them.
		intent.putExtra("repeatSunday", switchSunday.isChecked());
		intent.putExtra("repeatSaturday", switchSaturday.isChecked());
		intent.putExtra("repeatFriday", switchFriday.isChecked());
		intent.putExtra("repeatThursday", switchThursday.isChecked());
		intent.putExtra("repeatWednesday", switchWednesday.isChecked());
		intent.putExtra("repeatTuesday", switchTuesday.isChecked());
		intent.putExtra("repeatMonday", switchMonday.isChecked());
		// Both exits report RESULT_OK; this screen has no cancel path.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar up arrow behaves like the back key and returns the current selection.
			case android.R.id.home:
				finishWithResult();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Static entry point used by the one-time switch listener, which passes the activity itself.
	 */
	public static void onRepeatToggled(AlarmRepeatActivity instance) {
		instance.updateRepeatDaysVisibility();
	}
}
