// Stand-in for the MPAndroidChart library (not served by any registry here): only the members the app calls.
package com.github.mikephil.charting.formatter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Formats a bar's value with a fixed number of decimal digits. */
public class DefaultValueFormatter {
    private final int digits;

    public DefaultValueFormatter(int digits) {
        this.digits = digits;
    }

    public String getFormattedValue(float value) {
        return new BigDecimal(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }
}
