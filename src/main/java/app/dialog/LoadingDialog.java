package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/** A small dialog with a spinning progress bar while something loads. */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Activity activity) {
        super(activity);
        setContentView(new ProgressBar(activity));
        setCancelable(false);
    }

    public static class Factory {
        public static LoadingDialog create(Activity activity) {
            return new LoadingDialog(activity);
        }
    }
}
