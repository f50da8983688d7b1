// Stand-in for the MPAndroidChart library (not served by any registry here): only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** Style and labels of one chart axis. */
public class AxisBase {
    public boolean drawAxisLine = true;
    public boolean drawGridLines = true;
    public float gridLineWidth = 1f;
    public int gridColor = Color.GRAY;
    public int textColor = Color.BLACK;
    public int axisLineColor = Color.GRAY;
    public float axisMinimum = Float.NaN;
    public int labelCount = 6;
    public IAxisValueFormatter valueFormatter;

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public void setGridLineWidth(float width) { gridLineWidth = width; }
    public void setGridColor(int color) { gridColor = color; }
    public void setTextColor(int color) { textColor = color; }
    public void setAxisLineColor(int color) { axisLineColor = color; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public void setLabelCount(int count, boolean force) { labelCount = count; }
    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }

    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf((int) value);
    }
}
