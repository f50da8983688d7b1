package widgets;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/**
 * Holds the snackbar a screen shows its status messages in: the text can be replaced while it
 * shows, and a new message waits until the shown one is dismissed.
 */
public class SnackbarQueue {

    public final Snackbar snackbar;

    public SnackbarQueue(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public void show() {
        snackbar.show();
    }

    public void setText(String text) {
        snackbar.setText(text);
    }

    /** True once the snackbar is neither shown nor waiting to be shown. */
    public boolean isDismissed() {
        return !snackbar.isShownOrQueued();
    }

    public boolean hasDuration(int duration) {
        return snackbar.getDuration() == duration;
    }

    /** Dismisses the snackbar and runs then once it is gone. */
    public void dismiss(final Runnable then) {
        if (isDismissed()) {
            then.run();
            return;
        }
        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar bar, int event) {
                bar.removeCallback(this);
                then.run();
            }
        });
        snackbar.dismiss();
    }
}
