// Stand-in for the MPAndroidChart library (not served by any registry here): only the members the app calls.
package com.github.mikephil.charting.components;

/** The value axis. */
public class YAxis extends AxisBase {
}
