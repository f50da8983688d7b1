/*
 * Opens a text entry dialog for a string bound by bindTextInput. Each click builds a fresh
 * EditText, configured from multiLine and maxLength and prefilled from valueSupplier, inside a new
 * dialog. OK goes to TextInputOkListener, cancel to TextInputCancelListener and an optional
 * neutral button to TextInputCustomListener. Those handlers read consumer, summaryView, unit and
 * customAction back from this object.
 */
package app.strings5;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mc.notify.R;

public class TextInputClickListener implements View.OnClickListener {
    final ViewDialogs outer;

    final Context context;
    final boolean multiLine;
    final int maxLength;
    final StringValueSupplier valueSupplier;
    final String title;
    final OnStringValueChangedListener consumer;
    final View summaryView;
    final String unit;
    final String customLabel;
    final Runnable customAction;

    public TextInputClickListener(ViewDialogs outer,
                                  Context context,
                                  boolean multiLine,
                                  int maxLength,
                                  StringValueSupplier valueSupplier,
                                  String title,
                                  OnStringValueChangedListener consumer,
                                  View summaryView,
                                  String unit,
                                  String customLabel,
                                  Runnable customAction) {
        this.outer = outer;
        this.context = context;
        this.multiLine = multiLine;
        this.maxLength = maxLength;
        this.valueSupplier = valueSupplier;
        this.title = title;
        this.consumer = consumer;
        this.summaryView = summaryView;
        this.unit = unit;
        this.customLabel = customLabel;
        this.customAction = customAction;
    }

    @Override
    public void onClick(View v) {
        // Started empty and filled below only when the supplier reports a value, so an empty value
        // leaves the field blank.
        EditText editText = ViewDialogs.createEditText(context, "");
        // Multi-line mode shows five lines and lets Enter insert a newline instead of running an
        // editor action. Longer text scrolls vertically inside the field.
        if (multiLine) {
            editText.setSingleLine(false);
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setLines(5);
            editText.setVerticalScrollBarEnabled(true);
            editText.setMovementMethod(ScrollingMovementMethod.getInstance());
            editText.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        }
        // A zero or negative maxLength means no limit. A positive one replaces the field's
        // filters; because the filter is set before setText, a longer prefilled value is cut to
        // maxLength too.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (!valueSupplier.isEmpty()) {
            editText.setText(valueSupplier.getValue());
        }

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).create();
        dialog.setTitle(title);
        dialog.setView(ViewDialogs.wrapInLayout(context, editText));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new TextInputCancelListener(this, editText));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new TextInputOkListener(this, editText));
        // The neutral button appears only with a label; its action may still be null, which
        // TextInputCustomListener checks.
        if (customLabel != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, customLabel, new TextInputCustomListener(this));
        }

        dialog.show();
    }
}
