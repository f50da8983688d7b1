/*
 * Shows the reminder list inside FragmentWrapperActivity, with init filling in the wrapper's
 * fields: toolbar title, more-options views, tutorial id, list fragment and floating button
 * action. The button creates a default reminder and opens the settings screen for it with request
 * code 10015. When that screen returns, a local broadcast with action "10015" is sent whatever the
 * result.
 */
package com.mc.notify.ui.reminder;

import android.content.Intent;
import android.view.View;

import com.mc.notify.R;
import com.mc.notify.model.Reminder;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.FragmentWrapperActivity;

import app.check.ReminderListFragment;
import app.util2.AppUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class RemindersActivity extends FragmentWrapperActivity implements ReminderListFragment.ReminderListHost {

    @Override
    public void onContentReady(View containerView) {
        if (getIntent() != null) {
            // An extra equal to 2 asks for the quick reminder row to be highlighted; the highlight
            // is posted to the container's queue, so it runs after the current pass.
            if (getIntent().getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", -1) == 2) {
                containerView.post(new Runnable() {
                    @Override
                    public void run() {
                        app.util.AppUtils.highlightView(RemindersActivity.this, R.id.relativeQuickReminder);
                    }
                });
            }
            // Clearing the intent makes the highlight happen once; later calls find no intent.
            setIntent(null);
        }
    }

    @Override
    public void init() {
        toolbarTitle = getString(R.string.main_tab_reminders);
        hiddenViewId = R.id.relativeMoreOptions;
        moreOptionsViewId = R.id.containerMoreOptions;
        moreTutorialId = "f3501c58-fc09-4d86-ae1d-b08a3be86d9a";
        fragment = ReminderListFragment.newInstance(0);
        fabContentDescription = getString(R.string.reminder_add_new);
        fabAction = new Runnable() {
            @Override
            public void run() {
                Reminder reminder = Reminder.createDefault(getApplicationContext());
                Intent intent = ReminderSettingsBaseActivity.createIntent(getApplicationContext());
                // The reminder is passed through storeExtra rather than put into the Intent
                // directly, and it is flagged as new and not opened from a shortcut.
                intent.putExtra("reminder", UserPreferences.getInstance(getApplicationContext()).storeExtra(reminder));
                intent.putExtra("isNew", true);
                intent.putExtra("shortcut", false);
                startActivityForResult(intent, 10015);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10015) {
            // Sent for any result code, including a cancelled edit.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(AppUtils.newActionIntent("10015"));
        }
    }

}
