/*
 * Click listener for one row of the builder's pattern list. It opens a dialog whose numeric field
 * is prefilled with that entry's value and whose buttons cancel, confirm or erase. Each button is
 * handled by one of the three listener classes, which read back this editor's activity and index.
 */
package com.mc.notify.ui.customVibration;

import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.strings5.ViewDialogs;

import com.mc.notify.R;

public class VibrationValueEditor implements View.OnClickListener {

    public final CustomVibrationBuilderActivity activity;
    /**
     * Position in the activity's vibratePattern at the time rebuildRows created the row; even
     * positions are vibrations and odd ones pauses.
     */
    public final int index;
    public final String title;

    public void onClick(View view) {
        EditText editText = ViewDialogs.createEditText(activity, String.valueOf(this.activity.vibratePattern.get(this.index)));
        editText.setText(String.valueOf(this.activity.vibratePattern.get(this.index)));
        // A numeric input type keeps the keyboard numeric, and ConfirmEditListener still parses
        // and range-checks the text.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity, R.style.MyAlertDialogStyle);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(title);
        alertDialog.setView(ViewDialogs.wrapInLayout(this.activity, editText));
        alertDialog.setButton(Dialog.BUTTON_NEGATIVE, this.activity.getString(android.R.string.cancel), new CancelEditListener(this, editText));
        alertDialog.setButton(Dialog.BUTTON_POSITIVE, this.activity.getString(android.R.string.ok), new ConfirmEditListener(this, editText));
        alertDialog.setButton(Dialog.BUTTON_NEUTRAL, this.activity.getString(R.string.settings_erase_all_button), new DeleteValueListener(this));
        alertDialog.show();
    }

    public VibrationValueEditor(CustomVibrationBuilderActivity activity, int index, String title) {
        this.activity = activity;
        this.index = index;
        this.title = title;
    }

}
