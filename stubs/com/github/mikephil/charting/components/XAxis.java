// Stand-in for the MPAndroidChart library (not served by any registry here): only the members the app calls.
package com.github.mikephil.charting.components;

/** The category axis: one label for each bar group. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    public XAxisPosition position = XAxisPosition.TOP;
    public float labelRotationAngle;

    public void setPosition(XAxisPosition pos) { position = pos; }
    public void setLabelRotationAngle(float angle) { labelRotationAngle = angle; }
}
