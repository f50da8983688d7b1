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
        // Input is trimmed before use. The summary is updated as "value unit", or just the value
        // when there is no unit.
        String value = editText.getText().toString().trim();
        outer.consumer.onValueChanged(value);
        if (outer.summaryView != null) {
            ((TextView) outer.summaryView).setText(outer.unit != null ? value + " " + outer.unit : value);
        }
        outer.outer.hideKeyboard(outer.context, editText);
    }
}
