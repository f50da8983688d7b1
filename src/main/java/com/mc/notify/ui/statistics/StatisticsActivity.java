/*
 * Shows statistics in three tabs, overall, last and current, each backed by its own fragment in a
 * FragmentTabHost, and offers a menu action that resets them. onCreate builds the toolbar and
 * tabs, picks the starting tab from the "tab" intent extra, and tints the status bar, toolbar and
 * tab strip with one color. The reset action asks for confirmation, sends a request through
 * CommandReceiver, and when the result callback fires it shows a toast on the UI thread and closes
 * the activity.
 */
package com.mc.notify.ui.statistics;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTabHost;

import app.crypto.CommandReceiver;
import app.statistics.CurrentStatisticsFragment;
import app.statistics.LastStatisticsFragment;
import app.statistics.OverallStatisticsFragment;
import app.util.AppUtils;

import com.mc.notify.R;

import androidx.core.content.ContextCompat;

public class StatisticsActivity extends AppCompatActivity {

	public final String tag = this.getClass().getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		AppUtils.applyLanguage(this);

		setContentView(R.layout.activity_statistics_main);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		FragmentTabHost mTabHost = findViewById(android.R.id.tabhost);
		// setup must run before any addTab call; tabcontent is the container that receives the
		// selected tab's fragment.
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

		// The order of the addTab calls fixes the tab indexes (overall 0, last 1, current 2),
		// which the "tab" extra checks below rely on.
		TabHost.TabSpec spec1= mTabHost.newTabSpec("tabOverall");
		spec1.setIndicator(getString(R.string.statistics_overall_title), null);
		mTabHost.addTab(spec1, OverallStatisticsFragment.class, null);

		TabHost.TabSpec spec2= mTabHost.newTabSpec("tabLast");
		spec2.setIndicator(getString(R.string.statistics_last_title), null);
		mTabHost.addTab(spec2, LastStatisticsFragment.class, null);

		TabHost.TabSpec spec3= mTabHost.newTabSpec("tabCurrent");
		spec3.setIndicator(getString(R.string.statistics_current_title), null);
		mTabHost.addTab(spec3, CurrentStatisticsFragment.class, null);

		// An extra "tab" of "last" selects index 1 and "current" selects index 2; a missing extra
		// or any other value leaves the default first tab.
		if (getIntent()!= null && getIntent().getExtras() != null && getIntent().getExtras().getString("tab") != null && getIntent().getExtras().getString("tab").equals("last")) {
			mTabHost.setCurrentTab(1);
		}

		if (getIntent()!= null && getIntent().getExtras() != null && getIntent().getExtras().getString("tab") != null && getIntent().getExtras().getString("tab").equals("current")) {
			mTabHost.setCurrentTab(2);
		}

		int normalColor = ContextCompat.getColor(this, R.color.toolbarTab);
		app.util2.AppUtils.applyStatusBarColor(getWindow(), normalColor);

		toolbar.setBackgroundColor(normalColor);
		TabWidget widget = findViewById(android.R.id.tabs);
		widget.setBackgroundColor(normalColor);
		// Each indicator was built from a text label with a null icon, so its title TextView is
		// looked up by android.R.id.title and recolored.
		for (int i = 0; i < widget.getChildCount(); i++) {
			TextView tv = widget.getChildAt(i).findViewById(android.R.id.title);
			tv.setTextColor(ContextCompat.getColor(this, R.color.toolbarText));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_statistics, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.action_reset_all:

				new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
						.setTitle(getString(R.string.confirm))
						.setMessage(getString(R.string.are_you_sure))
						.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The request completes later in a callback, so this toast is
								// shown at once as feedback.
								Toast.makeText(StatisticsActivity.this, getString(R.string.loading), Toast.LENGTH_LONG).show();

								// The callback body is wrapped in runOnActivityUi so that the
								// toast and finish run on the activity's UI thread.
								CommandReceiver.sendRequest(StatisticsActivity.this, "aed3db7f-8f8b-40fb-bf03-4231052ea80b", null, new CommandReceiver.ResultCallback() {
									@Override
									public void onResult(Bundle result) {
										AppUtils.runOnActivityUi(StatisticsActivity.this, new Runnable() {
											@Override
											public void run() {
												Toast.makeText(StatisticsActivity.this, getString(R.string.done), Toast.LENGTH_LONG).show();
												StatisticsActivity.this.finish();
											}
										});
									}
								});

							}
						})
						.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
							// Cancel does nothing beyond the dialog's default dismissal.
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						})
						.show();


				return true;
			default:
				// Items not handled here are passed to the default handling.
				return super.onOptionsItemSelected(item);
		}
	}
}
