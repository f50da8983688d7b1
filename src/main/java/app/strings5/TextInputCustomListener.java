/*
 * Neutral button of the text entry dialog: it runs customAction when one was given and does not
 * read or store the typed text.
 */
package app.strings5;

import android.content.DialogInterface;

class TextInputCustomListener implements DialogInterface.OnClickListener {
    private final TextInputClickListener outer;

    TextInputCustomListener(TextInputClickListener parent) {
        this.outer = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (outer.customAction != null) {
            outer.customAction.run();
        }
    }
}
