/*
 * Cancel button of the text entry dialog opened by TextInputClickListener. It only hides the soft
 * keyboard, so no value reaches the consumer.
 */
package app.strings5;

import android.content.DialogInterface;
import android.widget.EditText;

class TextInputCancelListener implements DialogInterface.OnClickListener {
    private final TextInputClickListener outer;
    private final EditText editText;

    TextInputCancelListener(TextInputClickListener parent, EditText editText) {
        this.outer = parent;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        outer.outer.hideKeyboard(outer.context, editText);
    }
}
