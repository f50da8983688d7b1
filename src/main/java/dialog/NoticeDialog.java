package dialog;

import android.app.Activity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.mc.notify.R;

/** Tells the user that the licence check found no licence for the account. */
public class NoticeDialog {

    private final Activity activity;

    public NoticeDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.licence_notice_title)
                .setMessage(R.string.licence_not_found)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
