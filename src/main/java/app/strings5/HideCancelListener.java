/*
 * Does nothing, so the negative button only closes the hide confirmation and the view stays shown.
 */
package app.strings5;

import android.content.DialogInterface;

class HideCancelListener implements DialogInterface.OnClickListener {
    private final HideIconClickListener outer;

    HideCancelListener(HideIconClickListener parent) {
        outer = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
