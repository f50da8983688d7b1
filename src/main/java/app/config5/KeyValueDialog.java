/*
 * Builds an OK/Cancel dialog with the two text fields of dialog_add_key_value and reports the
 * entered pair to a listener when OK is pressed.
 */
package app.config5;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mc.notify.R;

import app.strings5.ItemClickListener;

public class KeyValueDialog extends AlertDialog.Builder {

    /**
     * Only configures the builder; the caller must still call create() or show(). The listener
     * receives the key first and the value second.
     */
    public KeyValueDialog(final Context context, int themeResId, String title, final ItemClickListener<String, String> listener) {
        super(context, themeResId);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_add_key_value, null);

        setTitle(title);
        setView(dialogView);

        setPositiveButton(getContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                EditText keyEditText = (EditText) dialogView.findViewById(R.id.editTextKey);
                EditText valueEditText = (EditText) dialogView.findViewById(R.id.editTextValue);
                String key = keyEditText.getText().toString();
                String value = valueEditText.getText().toString();
                // Both fields must be non-empty. If either is blank, the dialog still closes and
                // the listener is not called, so the caller gets no notice of the dropped entry.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    listener.onItemClick(key, value);
                }
            }
        });

        // Cancel has an empty handler; the dialog button dismisses the dialog on its own.
        setNegativeButton(getContext().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
    }

}
