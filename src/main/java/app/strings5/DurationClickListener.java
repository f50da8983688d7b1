/*
 * Opens the hour/minute/second picker for a duration held as whole seconds. Each click reads
 * valueSource again, so the dialog always starts from the stored value. DurationPickerListener
 * reads the remaining fields back through its reference to this object, and so does
 * CustomDurationClickListener when allowCustom is set.
 */
package app.strings5;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.mc.notify.R;
import com.mc.notify.ui.timepickermc.McTimePickerDialog;

class DurationClickListener implements View.OnClickListener {
    final ViewDialogs outer;
    final IntValueSupplier valueSource;
    final Context context;
    final IntSetter valueSetter;
    final View summaryView;
    final String unit;
    final boolean allowCustom;
    final String title;

    DurationClickListener(ViewDialogs parent,
                          IntValueSupplier valueSource,
                          Context context,
                          IntSetter valueSetter,
                          View summaryView,
                          String unit,
                          boolean allowCustom,
                          String title) {
        this.outer = parent;
        this.valueSource = valueSource;
        this.context = context;
        this.valueSetter = valueSetter;
        this.summaryView = summaryView;
        this.unit = unit;
        this.allowCustom = allowCustom;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // The seconds are split into parts: 3725 gives hour 1, minute 2 (125 / 60) and second 5.
        int s = valueSource.get();
        int hour = s / 3600;
        int minute = (s - hour * 3600) / 60;
        int second = s - hour * 3600 - minute * 60;

        McTimePickerDialog dialog = new McTimePickerDialog(
                context,
                new DurationPickerListener(this),
                hour,
                minute,
                second,
                true);
        // Without allowCustom there is no neutral button, so raw-seconds entry is not offered.
        if (allowCustom) {
            dialog.setButton(
                    DialogInterface.BUTTON_NEUTRAL,
                    context.getString(R.string.app_custom_title),
                    new CustomDurationClickListener(this));
        }
        dialog.show();
    }
}
