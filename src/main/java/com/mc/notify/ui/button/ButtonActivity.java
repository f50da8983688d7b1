/*
 * Hosts the button screen. init sets the toolbar title, the help action and a new ButtonFragment
 * for the wrapper base class. On a fresh launch it may also append a preset button setting, chosen
 * by an integer intent extra, and save it. onContentReady shows a tutorial warning until the user
 * confirms it; the confirming action records that in Prefs and then runs the help action set in
 * init. The restored flag set in onCreate lets init skip the preset block when the activity is
 * recreated.
 */
package com.mc.notify.ui.button;

import android.os.Bundle;
import android.view.View;

import com.mc.notify.R;
import com.mc.notify.model.ButtonSetting;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.FragmentWrapperActivity;

import app.storage.Prefs;
import app.strings5.ViewDialogs;

public class ButtonActivity extends FragmentWrapperActivity implements ButtonFragment.ButtonFragmentHost {

    /**
     * True when onCreate received saved state; init reads it to decide whether the launching
     * intent's preset should be processed.
     */
    private boolean restored;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A recreated activity gets the original intent back, so its preset was already added
        restored = savedInstanceState != null;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onContentReady(View content) {
        // The tutorial warning is shown only until the user has confirmed it once
        if (!Prefs.getInstance().getBoolean(ButtonActivity.this, "e5ea5eb2-84b0-462f-9ff1-f1d1391c17e6", false)) {
            ViewDialogs.getInstance().showMessageWithAction(ButtonActivity.this, getString(R.string.notice_alert_title), getString(R.string.notify_first_tutorial_warning),
                    new Runnable() {
                @Override
                public void run() {
                    // Storing true before opening help means later content-ready calls skip the
                    // dialog; onContentReady relies on init having assigned helpAction.
                    Prefs.getInstance().putBoolean(ButtonActivity.this, "e5ea5eb2-84b0-462f-9ff1-f1d1391c17e6", true);
                    helpAction.run();
                }
            });
        }
    }

    @Override
    public void init() {

        toolbarTitle = getString(R.string.main_tab_button);

        UserPreferences.getInstance(getApplicationContext());

        helpAction = new Runnable() {
            @Override
            public void run() {
                ButtonFragment.openHelpPage(ButtonActivity.this);
            }
        };

        // setIntent(null) below makes any later init in this same instance see a null intent and
        // skip this block too.
        if (getIntent() != null && !restored) {
            // A missing extra yields -1, which matches no case, so nothing is added. With 3, for
            // example, ButtonSetting(40) is appended and the preferences are saved at once.
            int eventType = getIntent().getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", -1);

            // Adds a preset button setting requested by the launching intent
            switch (eventType) {
                case 2:
                    UserPreferences instance2 = UserPreferences.getInstance(getApplicationContext());
                    instance2.getButtonSettings().add(new ButtonSetting(101));
                    instance2.savePreferences(getApplicationContext());
                    break;
                case 3:
                    UserPreferences instance1 = UserPreferences.getInstance(getApplicationContext());
                    instance1.getButtonSettings().add(new ButtonSetting(40));
                    instance1.savePreferences(getApplicationContext());

                    break;
            }
            setIntent(null);
        }
        fragment = ButtonFragment.newInstance();
    }

}
