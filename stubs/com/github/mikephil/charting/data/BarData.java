// Stand-in for the MPAndroidChart library (not served by any registry here): only the members the app calls.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/** The data sets a bar chart shows, side by side in each group. */
public class BarData {
    public final List<BarDataSet> dataSets;
    public float valueTextSize = 10f;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public void setValueTextSize(float size) { valueTextSize = size; }

    public float getYMax() {
        float max = 0f;
        for (BarDataSet set : dataSets) {
            for (BarEntry e : set.entries) {
                max = Math.max(max, e.y);
            }
        }
        return max;
    }

    public int getGroupCount() {
        int count = 0;
        for (BarDataSet set : dataSets) {
            for (BarEntry e : set.entries) {
                count = Math.max(count, (int) e.x + 1);
            }
        }
        return count;
    }
}
