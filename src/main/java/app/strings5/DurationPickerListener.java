/*
 * Converts the picker's hours, minutes and seconds back to one seconds count, so 1, 2 and 5 give
 * 3725, and stores it through the click listener's setter.
 */
package app.strings5;

import android.widget.TextView;

import com.mc.notify.ui.timepickermc.McTimePickerDialog;
import com.mc.notify.ui.timepickermc.TimePicker;

class DurationPickerListener implements McTimePickerDialog.OnTimeSetCallback {
    private final DurationClickListener outer;

    DurationPickerListener(DurationClickListener parent) {
        outer = parent;
    }

    @Override
    public void onTimeSet(TimePicker view, int hours, int minutes, int seconds) {
        int s = hours * 60 * 60 + minutes * 60 + seconds;
        outer.valueSetter.set(s);
        // The summary re-reads valueSource instead of showing s, so it displays whatever the
        // setter actually stored.
        if (outer.summaryView != null) {
            ((TextView) outer.summaryView).setText(outer.outer.formatSeconds(outer.valueSource.get()) + " " + outer.unit);
        }
    }
}
