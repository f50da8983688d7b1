package app.strings5;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

class TextInputOkListener implements DialogInterface.OnClickListener {
    private final TextInputClickListener outer;
    private final EditText editText;

    TextInputOkListener(TextInputClickListener parent, EditText editText) {
        this.outer = parent;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        // Input is trimmed before use. The summary is always updated as "value unit", with no null
        // check on the unit.
        String value = editText.getText().toString().trim();
        outer.consumer.onValueChanged(value);
        if (outer.summaryView != null) {
            ((TextView) outer.summaryView).setText(value + " " + outer.unit);
        }
        outer.outer.hideKeyboard(outer.context, editText);
    }
}
