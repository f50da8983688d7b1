/*
 * Confirms hiding. It reports the view's id to ActivityThemeHelper and stores true under prefKey,
 * so bindDismissibleView hides the view on later binds. It then hides the view now with GONE.
 */
package app.strings5;

import android.content.DialogInterface;
import android.view.View;

import actions.ActivityThemeHelper;
import app.storage.Prefs;

class HideConfirmListener implements DialogInterface.OnClickListener {
    private final HideIconClickListener outer;

    HideConfirmListener(HideIconClickListener parent) {
        this.outer = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityThemeHelper.onViewHidden(outer.context, outer.view.getId());
        Prefs.getInstance().putBoolean(outer.context, outer.prefKey, true);
        outer.view.setVisibility(View.GONE);
    }
}
