// Stand-in for the MPAndroidChart library (not served by any registry here): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Bars that grow from left to right: one row a group (an x value), the data sets side by side in
 * it, the group's label on the left, each value at its bar's end and the legend at the bottom.
 */
public class HorizontalBarChart extends Chart {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawValueAboveBar = true;

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }
    public void setDrawBarShadow(boolean enabled) { }
    public void setMaxVisibleValueCount(int count) { }
    public void setPinchZoom(boolean enabled) { }
    public void setDrawGridBackground(boolean enabled) { }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getGroupCount() == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float textSize = data.valueTextSize * density;
        paint.setTextSize(textSize);
        float legendHeight = textSize * 2;
        float labelWidth = getWidth() / 4f;
        float chartWidth = getWidth() - labelWidth - textSize * 3;
        float rowHeight = (getHeight() - legendHeight) / data.getGroupCount();
        float barHeight = rowHeight * 0.8f / data.dataSets.size();
        float max = Math.max(data.getYMax(), 1f);

        paint.setColor(axisLeft.axisLineColor);
        canvas.drawLine(labelWidth, 0, labelWidth, getHeight() - legendHeight, paint);
        for (int group = 0; group < data.getGroupCount(); group++) {
            paint.setColor(xAxis.textColor);
            String label = xAxis.getFormattedLabel(group).replace('\n', ' ');
            canvas.drawText(label, 0, group * rowHeight + rowHeight / 2 + textSize / 2, paint);
        }
        for (int s = 0; s < data.dataSets.size(); s++) {
            BarDataSet set = data.dataSets.get(s);
            for (BarEntry e : set.entries) {
                float top = e.x * rowHeight + rowHeight * 0.1f + s * barHeight;
                float right = labelWidth + chartWidth * e.y / max;
                paint.setColor(set.color);
                canvas.drawRect(labelWidth, top, right, top + barHeight, paint);
                paint.setColor(set.valueTextColor);
                float textX = drawValueAboveBar ? right + density * 2 : labelWidth + density * 2;
                canvas.drawText(set.valueFormatter.getFormattedValue(e.y), textX, top + barHeight / 2 + textSize / 3, paint);
            }
        }
        float x = legend.position == Legend.LegendPosition.BELOW_CHART_RIGHT ? getWidth() / 2f : 0;
        float form = legend.formSize * density;
        for (BarDataSet set : data.dataSets) {
            paint.setColor(set.color);
            float y = getHeight() - legendHeight / 2;
            canvas.drawRect(x, y - form / 2, x + form, y + form / 2, paint);
            paint.setColor(legend.textColor);
            canvas.drawText(set.label, x + form + density * 2, y + textSize / 3, paint);
            x += form + paint.measureText(set.label) + legend.xEntrySpace * density + density * 2;
        }
    }
}
