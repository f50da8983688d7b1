/*
 * Hosts ToolsFragment in FragmentWrapperActivity and, when launched with a hint index extra,
 * highlights one tool row once the fragment view is ready.
 */
package com.mc.notify.ui.tools;

import app.util.AppUtils;

import android.view.View;

import com.mc.notify.R;
import com.mc.notify.ui.FragmentWrapperActivity;


public class ToolsActivity extends FragmentWrapperActivity implements ToolsFragment.ToolsListener {

	@Override
	public void onContentReady(View fragmentView) {

		if(getIntent() != null) {
			// -1 means no hint; only 2 and 4 map to rows.
			final int toolHintIndex = getIntent().getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", -1);
			if (toolHintIndex == 2) {
				// Posted so the highlight runs on the UI thread after onContentReady returns.
				fragmentView.post(new Runnable() {
					@Override
					public void run() {
						AppUtils.highlightView(ToolsActivity.this, R.id.relativePhoneBatteryHigh);
					}
				});
			} else if(toolHintIndex == 4) {
				fragmentView.post(new Runnable() {
					@Override
					public void run() {
						AppUtils.highlightView(ToolsActivity.this, R.id.relativeHelpTaskerIntegration);
					}
				});
			}
			// Clearing the intent stops the highlight from repeating the next time content becomes
			// ready.
			setIntent(null);
		}
	}

	@Override
	public void init() {
		toolbarTitle = getString(R.string.main_tab_tools);
		hiddenViewId = 0;
		moreOptionsViewId = 0;
		fragment = ToolsFragment.newInstance();
	}

}
