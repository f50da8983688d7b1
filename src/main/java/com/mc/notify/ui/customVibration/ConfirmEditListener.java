/*
 * OK button of the value-edit dialog: it hides the keyboard and parses the trimmed field text. A
 * value from 0 to 6000 ms is stored at the editor's index in the builder's pattern, and the screen
 * is redrawn.
 */
package com.mc.notify.ui.customVibration;

import android.content.DialogInterface;
import android.widget.EditText;

import app.strings5.ViewDialogs;

public class ConfirmEditListener implements DialogInterface.OnClickListener {
    public final VibrationValueEditor editor;
    public final EditText text;

    public void onClick(DialogInterface dialog, int which) {
        ViewDialogs.getInstance().hideKeyboard(this.editor.activity, this.text);
        String input = this.text.getText().toString().trim();

        // Empty or non-numeric text makes parseInt throw and the catch drops it, so "" or "12a"
        // leaves the entry as it was.
        try {
            int value = Integer.parseInt(input);
            if(value >= 0 && value <= 6000) {
                this.editor.activity.vibratePattern.set(this.editor.index, value);
                CustomVibrationBuilderActivity.refreshActivity(this.editor.activity);
            }
        } catch (Exception ignored) {}

    }

    public ConfirmEditListener(VibrationValueEditor editor, EditText text) {
        this.editor = editor;
        this.text = text;
    }

}
