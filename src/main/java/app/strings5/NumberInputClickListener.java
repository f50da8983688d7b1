package app.strings5;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mc.notify.R;

/**
 * Opens an integer entry dialog for a value bound by bindNumberInput. Every click builds a new
 * EditText and dialog, prefilled from valueSource. NumberInputOkListener parses and stores the
 * entry and updates the summary from zeroText and unit; NumberInputCancelListener only hides the
 * keyboard. Both handlers read their settings back through this object.
 */
public class NumberInputClickListener implements View.OnClickListener {
    final ViewDialogs outer;
    final Context context;
    final IntValueSupplier valueSource;
    final boolean allowNegative;
    final String title;
    final IntSetter valueSetter;
    final View summaryView;
    final String zeroText;
    final String unit;

    public NumberInputClickListener(ViewDialogs outer,
                                    Context context,
                                    IntValueSupplier valueSource,
                                    boolean allowNegative,
                                    String title,
                                    IntSetter valueSetter,
                                    View summaryView,
                                    String zeroText,
                                    String unit) {
        this.outer = outer;
        this.context = context;
        this.valueSource = valueSource;
        this.allowNegative = allowNegative;
        this.title = title;
        this.valueSetter = valueSetter;
        this.summaryView = summaryView;
        this.zeroText = zeroText;
        this.unit = unit;
    }

    @Override
    public void onClick(View v) {
        // The current value is converted to text and placed in the field, so 0 shows as "0" here;
        // showNumberInputDialog instead leaves a zero value blank.
        EditText editText = ViewDialogs.createEditText(context, Integer.toString(valueSource.get()));
        // Without the signed flag the number keyboard accepts digits only, so only non-negative
        // numbers can be typed.
        if (allowNegative) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                .create();
        dialog.setTitle(title);
        dialog.setView(ViewDialogs.wrapInLayout(context, editText));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new NumberInputCancelListener(this, editText));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new NumberInputOkListener(this, editText));
        dialog.show();
    }
}
