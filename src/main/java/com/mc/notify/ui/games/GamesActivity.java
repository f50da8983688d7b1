/*
 * Hosts GamesFragment inside the shared fragment wrapper screen: init supplies the toolbar title
 * and the fragment, and the AppEventListener dialog-dismiss callback does nothing.
 */
package com.mc.notify.ui.games;

import app.check.AppEventListener;
import app.games.GamesFragment;

import com.mc.notify.R;
import com.mc.notify.ui.FragmentWrapperActivity;

public class GamesActivity extends FragmentWrapperActivity implements AppEventListener {
    @Override
    public void onDialogDismissed() {

    }

    @Override
    public void init() {
        toolbarTitle =  getString(R.string.main_tab_games);
        fragment = GamesFragment.newInstance();

    }
}
