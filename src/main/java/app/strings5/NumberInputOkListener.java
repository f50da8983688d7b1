/*
 * Handles OK in the integer entry dialog: it parses the text, stores the result through
 * valueSetter, refreshes the summary, then hides the keyboard.
 */
package app.strings5;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

class NumberInputOkListener implements DialogInterface.OnClickListener {
    private final NumberInputClickListener outer;
    private final EditText editText;

    NumberInputOkListener(NumberInputClickListener parent, EditText editText) {
        this.outer = parent;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        // The fallback is read when OK is tapped. Empty text, a lone minus or a number beyond int
        // range makes parseInt throw, so that current value, say 30, is stored again.
        int value = outer.valueSource.get();
        try {
            value = Integer.parseInt(editText.getText().toString().trim());
        } catch (Exception e) {
        }

        outer.valueSetter.set(value);
        if (outer.summaryView != null) {
            // Zero with zeroText shows zeroText; otherwise the summary shows "value unit" only
            // when unit is non-null, and is left as it was when unit is null.
            if (value == 0 && outer.zeroText != null) {
                ((TextView) outer.summaryView).setText(outer.zeroText);
            } else if (outer.unit != null) {
                ((TextView) outer.summaryView).setText(String.valueOf(value) + " " + outer.unit);
            }
        }
        outer.outer.hideKeyboard(outer.context, editText);
    }
}
