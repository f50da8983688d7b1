// Stand-in for the MPAndroidChart library (not served by any registry here): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;

/** Base of the charts: holds the data, the legend and the description. */
public abstract class Chart extends View {
    protected BarData data;
    protected final Legend legend = new Legend();
    protected final Description description = new Description();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() { return data; }
    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }

    public void animateY(int durationMillis) {
        invalidate();
    }
}
