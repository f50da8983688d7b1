// Stand-in for the MPAndroidChart library (not served by any registry here): only the members the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;

import java.util.List;

/** One series of bars with its label, colour and value format. */
public class BarDataSet {
    public final List<BarEntry> entries;
    public final String label;
    public int color = Color.BLUE;
    public int valueTextColor = Color.BLACK;
    public DefaultValueFormatter valueFormatter = new DefaultValueFormatter(1);

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) { this.color = color; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public void setValueFormatter(DefaultValueFormatter formatter) { valueFormatter = formatter; }
}
