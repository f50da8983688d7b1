/*
 * Shows which of four Do Not Disturb levels is active, marking the current one with an ok icon and
 * the other three with cancel. Row titles come from resources. The icons refresh on every resume,
 * and again when the receiver registered in onCreate hears of an interruption filter change. That
 * broadcast is requested only on Android 6.0 (API 23) and later. Back and up both simply finish
 * the screen.
 */
package com.mc.notify.ui.appsettings;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mc.notify.R;

import app.util2.AppUtils;

public class ZenModeHelpActivity extends AppCompatActivity {

	/**
	 * Acts only on the interruption filter change action and ignores any other action it receives.
	 */
	public final BroadcastReceiver interruptionFilterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED.equals(intent.getAction())) {
				ZenModeHelpActivity.this.updateZenModeIcons();
			}
		}
	};

	/**
	 * All four icons are reset to cancel first, so only one row stays marked when the level
	 * changes between calls.
	 */
	public final void updateZenModeIcons() {
        ImageView imageViewZenModeAll, imageViewZenModePriority, imageViewZenModeNone, imageViewZenModeAlarms;

        imageViewZenModeAll = (ImageView) findViewById(R.id.imageViewZenModeAll);
        imageViewZenModeAll.setImageResource(R.drawable.cancel);

        imageViewZenModePriority = (ImageView) findViewById(R.id.imageViewZenModePriority);
        imageViewZenModePriority.setImageResource(R.drawable.cancel);

        imageViewZenModeNone = (ImageView) findViewById(R.id.imageViewZenModeNone);
        imageViewZenModeNone.setImageResource(R.drawable.cancel);

        imageViewZenModeAlarms = (ImageView) findViewById(R.id.imageViewZenModeAlarms);
        imageViewZenModeAlarms.setImageResource(R.drawable.cancel);

        final int zenMode = AppUtils.getInterruptionFilter(this, 0);

        // Tests run from highest to lowest so at most one icon turns ok. The values match the
        // platform constants ALL 1, PRIORITY 2, NONE 3 and ALARMS 4. For example, 2 fails the >=4
        // and >=3 tests and marks Priority, while 0 or less leaves all four at cancel.
        if (zenMode >= 4)
            imageViewZenModeAlarms.setImageResource(R.drawable.ok);
        else if (zenMode >= 3)
            imageViewZenModeNone.setImageResource(R.drawable.ok);
        else if (zenMode >= 2)
            imageViewZenModePriority.setImageResource(R.drawable.ok);
        else if (zenMode >= 1)
            imageViewZenModeAll.setImageResource(R.drawable.ok);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_zen_mode_help);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setTitle(getResources().getString(R.string.zenmode_app));

		final int toolbarColor = androidx.core.content.ContextCompat.getColor(this, R.color.toolbarTab);

		app.util2.AppUtils.applyStatusBarColor(getWindow(), toolbarColor);

		toolbar.setBackgroundColor(toolbarColor);

		TextView textViewZenModeAllTitle, textViewZenModePriorityTitle, textViewZenModeNoneTitle, textViewZenModeAlarmsTitle;

		// Index 0 of the array is not read, because the All row uses its own string. Each other
		// title is set only when the array is long enough; otherwise the layout's own text stays.
		String zenModeValues[] = getResources().getStringArray(R.array.zenmode_array);

		textViewZenModeAllTitle = (TextView) findViewById(R.id.textViewZenModeAllTitle);
		textViewZenModeAllTitle.setText(getString(R.string.zenmode_all));

		textViewZenModePriorityTitle = (TextView) findViewById(R.id.textViewZenModePriorityTitle);
		if (zenModeValues.length > 1)
			textViewZenModePriorityTitle.setText(zenModeValues[1]);

		textViewZenModeNoneTitle = (TextView) findViewById(R.id.textViewZenModeNoneTitle);
		if (zenModeValues.length > 2)
			textViewZenModeNoneTitle.setText(zenModeValues[2]);

		textViewZenModeAlarmsTitle = (TextView) findViewById(R.id.textViewZenModeAlarmsTitle);
		if (zenModeValues.length > 3)
			textViewZenModeAlarmsTitle.setText(zenModeValues[3]);

		final IntentFilter filter = new IntentFilter();

		// ACTION_INTERRUPTION_FILTER_CHANGED exists from API 23. On older versions a toast is
		// shown and the receiver is registered with an empty filter, so it receives no broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			filter.addAction(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED);
		} else {
			Toast.makeText(this, getString(R.string.not_supported_contact_support), Toast.LENGTH_LONG).show();
		}

		registerReceiver(interruptionFilterReceiver, filter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through closeHelp, the same path the up button takes.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			closeHelp();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				closeHelp();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public final void closeHelp() {
		finish();
	}

	@Override
	public void onResume() {

		super.onResume();

		// Refreshing here picks up changes made while the screen was hidden, and covers versions
		// without the broadcast.
		updateZenModeIcons();
	}
}
