/*
 * Cancel button of the value-edit dialog opened by VibrationValueEditor: it only asks ViewDialogs
 * to hide the keyboard for the edit field, so the pattern keeps its old value.
 */
package com.mc.notify.ui.customVibration;

import android.content.DialogInterface;
import android.widget.EditText;

import app.strings5.ViewDialogs;

public class CancelEditListener implements DialogInterface.OnClickListener {

    public final VibrationValueEditor editor;
    public final EditText text;

    public void onClick(DialogInterface dialog, int which) {
        ViewDialogs.getInstance().hideKeyboard(this.editor.activity, this.text);
    }

    public CancelEditListener(VibrationValueEditor editor, EditText text) {
        this.editor = editor;
        this.text = text;
    }

}
