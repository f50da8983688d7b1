/*
 * Hosts the app list fragment in the shared wrapper screen: init sets the toolbar title, add
 * button and help action, and onContentReady runs once the content view exists. A one-shot int
 * extra in the launching intent picks which settings rows to reveal and highlight, and the intent
 * is then cleared. The add button starts a picker for a result, and a successful result that
 * carries data goes to AppsFragment to open that app's settings. A result under the notification
 * access help code sends a local broadcast instead.
 */
package com.mc.notify.ui.appsettings;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mc.notify.R;
import com.mc.notify.ui.AddAppActivity;
import com.mc.notify.ui.FragmentWrapperActivity;
import com.mc.notify.ui.help.notifications.HelpNotificationsWizardActivity;

import app.check.AppsFragment;
import app.storage.Prefs;
import app.strings5.ActivityHost;
import app.util.AppUtils;

public class AppsActivity extends FragmentWrapperActivity implements AppsFragment.Host, ActivityHost {

    @Override
    public void onContentReady(View view) {

        // After the first pass the intent is cleared below, so getIntent returns null and this
        // branch runs at most once per delivered intent.
        if (getIntent() != null) {
            // process any redirect helps
            int helpType = getIntent().getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", -1);
            // Each recognised value posts its work to the view's queue so it runs after the
            // current layout pass. Any other value, including the default -1 when the extra is
            // absent, highlights nothing.
            if (helpType == 4) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every branch toggles the fragment visibility before highlighting, in the
                        // same order.
                        AppsActivity.this.toggleFragmentVisibility();

                        AppUtils.highlightView(AppsActivity.this, R.id.relativeRTLText);
                    }
                });
            } else if (helpType == 3) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        AppsActivity.this.toggleFragmentVisibility();

                        AppUtils.highlightView(AppsActivity.this, R.id.relativeResendLastNotifFailed);
                    }
                });
            } else if (helpType == 7) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        AppsActivity.this.toggleFragmentVisibility();

                        AppUtils.highlightView(AppsActivity.this, R.id.relativeCleanUpText);
                    }
                });
            } else if (helpType == 5) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        AppsActivity.this.toggleFragmentVisibility();

                        // This case highlights two rows at once rather than one.
                        AppUtils.highlightViews(AppsActivity.this, R.id.relativeSleepingTime, R.id.relativeIgnoreAllNotificationScreenOn);
                    }
                });
            }

            setIntent(null);
        }

        // While the stored flag is false, its default, the wizard is started every time this
        // method runs.
        if (!Prefs.getInstance().getBoolean(this, "3f6e97b2-d691-4326-b17d-5c517aa52ede", false)) {
            startActivity(new Intent(this, HelpNotificationsWizardActivity.class));
        }
    }

    @Override
    public void init() {

        // These are inherited fields that the wrapper activity reads. init only fills them in.
        toolbarTitle = getString(R.string.main_tab_apps);
        fragment = AppsFragment.newInstance();
        fabContentDescription = getString(R.string.add_app);
        fabAction = new Runnable() {
            @Override
            public void run() {
                // Started for a result so that onActivityResult receives the chosen app under
                // REQUEST_ADD_APP.
                AppsActivity.this.startActivityForResult(new Intent(AppsActivity.this, AddAppActivity.class), REQUEST_ADD_APP);
            }
        };

        helpAction = new Runnable() {
            @Override
            public void run() {
                // Does nothing while fragment is unset; init assigns fragment before this action.
                if (AppsActivity.this.fragment == null) {
                    return;
                }

                AppGeneralSettingsActivity.openNotificationsHelp(AppsActivity.this);
            }
        };
    }

    @Override
    public Context getContext() {
        // The activity itself is the context for both host interfaces it implements.
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and results without data are dropped. Only RESULT_OK with a non-null
        // intent reaches AppsFragment.
        if (requestCode == REQUEST_ADD_APP) {
            if (resultCode != RESULT_OK) {
                return;
            }

            if (data == null) {
                return;
            }

            AppsFragment.openAppSettings(AppsActivity.this, data);
            return;
        }

        if (requestCode == REQUEST_NOTIFICATION_ACCESS_HELP) {
            // A result under this code notifies local listeners with an action built from the
            // string "10001", which equals the request code's value.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(app.util2.AppUtils.newActionIntent("10001"));
        }
    }

    /**
     * Request codes must stay distinct so that onActivityResult can tell the two flows apart.
     */
    protected static final int REQUEST_NOTIFICATION_ACCESS_HELP = 10001;
    public static final int REQUEST_ADD_APP = 10121;
}
