/*
 * Click handler for a dismissible view's close icon, created by bindDismissibleView. It asks for
 * confirmation in a styled dialog. The yes button goes to HideConfirmListener, which stores the
 * hidden flag and hides the view; cancel goes to HideCancelListener.
 */
package app.strings5;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mc.notify.R;

public class HideIconClickListener implements View.OnClickListener {
    final ViewDialogs outer;
    final Context context;
    /**
     * The whole dismissible view, not the icon that was clicked; this is what gets hidden.
     */
    final View view;
    final String prefKey;

    HideIconClickListener(ViewDialogs parent, Context context, View view, String prefKey) {
        this.outer = parent;
        this.context = context;
        this.view = view;
        this.prefKey = prefKey;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setTitle(context.getString(R.string.hide))
                .setMessage(context.getString(R.string.are_you_sure))
                .setPositiveButton(context.getString(android.R.string.yes),
                        new HideConfirmListener(this))
                .setNegativeButton(context.getString(android.R.string.cancel),
                        new HideCancelListener(this)).show();
    }
}
