/*
 * Turns chart axis positions into text for an MPAndroidChart axis by treating each float position
 * as an index into a fixed list of labels.
 */
package app.codec5;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class ListAxisFormatter implements IAxisValueFormatter{

    public final List<String> labels;

    public ListAxisFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Rounds to the nearest index, so 1.4 gives label 1 and 1.5 gives label 2. A null list, or
        // an index outside 0 to size minus 1, yields an empty label.
        int index = Math.round(value);
        if (labels != null && index >= 0 && index < labels.size()) {
            return labels.get(index);
        }
        return "";
    }


}
