/*
 * Hosts the quick-reply settings fragment inside FragmentWrapperActivity. init sets the toolbar
 * title, tutorial id and help action, then creates the fragment through FragmentFactory. The help
 * action opens the help page in WebBrowserActivity. Once the content view is ready, onContentReady
 * sets the title and colors the status bar and toolbar.
 */
package com.mc.notify.ui.button;

import app.util2.AppUtils;

import android.content.Intent;
import android.util.Base64;
import android.view.View;

import app.codec2.AppConstants;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.FragmentWrapperActivity;
import com.mc.notify.ui.WebBrowserActivity;

import androidx.core.content.ContextCompat;

public class QuickReplyActivity extends FragmentWrapperActivity implements FragmentFactory.ViewReadyListener {

    @Override
    public void init() {
        toolbarTitle = getString(R.string.button_quick_reply_title);
        heartTutorialId = "6b49f30c-58f3-48a2-95df-24c99a469407";
        UserPreferences.getInstance(getApplicationContext());
        helpAction = new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    // The help address is the app's base URL plus a Base64-decoded path (flag 0 is
                    // Base64.DEFAULT). It is passed to WebBrowserActivity with a title, the value
                    // 2 and the URL under fixed extra keys. Nothing happens while fragment is
                    // null.
                    String url = AppConstants.getBaseUrl() + new String(Base64.decode("bm90aWZ5X3F1aWNrcmVwbHkucGhw", 0));
                    Intent browser = new Intent(QuickReplyActivity.this, WebBrowserActivity.class);
                    browser.putExtra("8a2e1c5d-ebcb-42f2-8d94-0fa6368e72ef", getString(R.string.help));
                    browser.putExtra("09315f07-cb59-401d-a8be-da8e482d1a1b", 2);
                    browser.putExtra("ae842c0b-bea5-4c7f-86f9-c7a4b4581b1a", url);
                    startActivity(browser);
                }
            }
        };
        fragment = FragmentFactory.createFragment();
    }

    @Override
    public void onContentReady(View view) {
        // Styles the screen only once a fragment exists, applying the startup background color to
        // both the status bar and the toolbar.
        if (fragment != null) {
            getSupportActionBar().setTitle(getString(R.string.button_quick_reply_title));

            int colorStatusNonDrawer = ContextCompat.getColor(this, R.color.backgroundStartupScreen);
            AppUtils.applyStatusBarColorChecked(getWindow(), colorStatusNonDrawer, true);
            findViewById(R.id.toolbar).setBackgroundColor(colorStatusNonDrawer);
        }
    }
}
