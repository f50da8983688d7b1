/*
 * Wraps an AppCompat AlertDialog as a DialogAction. showDialog simply calls show on the held
 * dialog, so the dialog passed in must be non-null.
 */
package app.tables20;

public class DialogShower extends DialogAction{

    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogShower(androidx.appcompat.app.AlertDialog dialog) {
        super("");
        this.dialog = dialog;
    }

    @Override
    public void showDialog(){
        dialog.show();
    }
}
