package com.mc.notify.ui.timepickermc;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Picks a duration as hours, minutes and seconds (three wheels).
 */
public class TimePicker extends LinearLayout {
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;

    public TimePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        hourPicker = addPicker(context, 23);
        minutePicker = addPicker(context, 59);
        secondPicker = addPicker(context, 59);
    }

    private NumberPicker addPicker(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setCurrentHour(int hour) {
        hourPicker.setValue(hour);
    }

    public void setCurrentMinute(int minute) {
        minutePicker.setValue(minute);
    }

    public void setCurrentSecond(int second) {
        secondPicker.setValue(second);
    }

    public int getCurrentHour() {
        return hourPicker.getValue();
    }

    public int getCurrentMinute() {
        return minutePicker.getValue();
    }

    public int getCurrentSecond() {
        return secondPicker.getValue();
    }
}
