/*
 * Erase button of the value-edit dialog: it removes the entry at the editor's index and redraws
 * the screen, so later entries shift down and swap between vibrate and pause.
 */
package com.mc.notify.ui.customVibration;

import android.content.DialogInterface;

public class DeleteValueListener implements DialogInterface.OnClickListener {

    public final VibrationValueEditor editor;

    public void onClick(DialogInterface dialog, int which) {
        this.editor.activity.vibratePattern.remove(editor.index);
        CustomVibrationBuilderActivity.refreshActivity(this.editor.activity);
    }

    public DeleteValueListener(VibrationValueEditor editor) {
        this.editor = editor;
    }

}
