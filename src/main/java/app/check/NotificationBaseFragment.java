/*
 * Base fragment that reapplies the app language when created and can hide option views for one
 * device code. It reports a pending refresh when either its own flag or the inherited readyPending
 * flag is set.
 */
package app.check;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.codec2.AppConstants;
import app.tables22.ByteTables;
import app.util2.AppUtils;

import java.util.List;

public abstract class NotificationBaseFragment extends BaseReminderFragment {


    // Hides views whose resource name or tag contains the hidden keys when the device code matches
    public void hideUnsupportedOptions() {

        // Compares the ByteTables code for this context with entry 50 of CODES; for any other
        // code, no view changes.
        if (new ByteTables().getCode(getContext()) == ByteTables.CODES[50])
        {
            ViewGroup v = (ViewGroup) rootView;
            // Three passes set matches to GONE: resource names containing the hidden view key,
            // then tags containing that key, then tags containing the hidden tag key.
            List<View> viewList = AppUtils.findViewsByResourceNameContains(getContext(), v, AppConstants.getHiddenViewKey());
            for (View v2 : viewList)
            {
                v2.setVisibility(View.GONE);
            }

            viewList = AppUtils.findViewsByTagContains(v, AppConstants.getHiddenViewKey());
            for (View v2 : viewList)
            {
                v2.setVisibility(View.GONE);
            }

            viewList = AppUtils.findViewsByTagContains(v, AppConstants.getHiddenTagKey());
            for (View v2 : viewList)
            {
                v2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null) {
            app.util.AppUtils.applyLanguage(getContext());
        }
    }


    public boolean pendingRefresh;

    public boolean isRefreshPending() {
        return pendingRefresh || readyPending;
    }
}
