// Stand-in for the MPAndroidChart library (not served by any registry here): only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** The legend: a coloured square and the label of each data set. */
public class Legend {
    public enum LegendPosition { BELOW_CHART_LEFT, BELOW_CHART_RIGHT }

    public LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    public float formSize = 8f;
    public float xEntrySpace = 6f;
    public int textColor = Color.BLACK;

    public void setPosition(LegendPosition pos) { position = pos; }
    public void setFormSize(float size) { formSize = size; }
    public void setXEntrySpace(float space) { xEntrySpace = space; }
    public void setTextColor(int color) { textColor = color; }
}
