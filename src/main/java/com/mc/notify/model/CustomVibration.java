package com.mc.notify.model;

import android.text.TextUtils;

import java.io.Serializable;

import app.codec2.AppConstants;

/**
 * A vibration pattern (milliseconds, alternately on and off) written as comma-separated numbers,
 * with the flags that say whether it is used.
 */
public class CustomVibration implements Serializable {
    // The presets, in the order of R.array.vibration_patterns_array.
    private static final String[] PRESETS = {"200,100,200", "500,250,500", "100,100,100,100,100", "1000,500,1000", "200,200,600,200,200"};

    public int[] pattern;
    public boolean enabled;
    public boolean addEnabled;

    public CustomVibration() {
        pattern = new int[0];
    }

    public CustomVibration(int[] pattern) {
        this.pattern = pattern == null ? new int[0] : pattern;
        this.enabled = this.pattern.length > 0;
    }

    /**
     * Numbers that do not parse are skipped; a null or blank text gives an empty pattern.
     */
    public static int[] parsePattern(String text) {
        if (TextUtils.isEmpty(text)) {
            return new int[0];
        }
        String[] parts = text.split(",");
        int[] values = new int[parts.length];
        int count = 0;
        for (String part : parts) {
            try {
                values[count] = Integer.parseInt(part.trim());
                count++;
            } catch (NumberFormatException ignored) {
            }
        }
        int[] result = new int[count];
        System.arraycopy(values, 0, result, 0, count);
        return result;
    }

    public static String toPatternString(int[] pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pattern.length; i++) {
            if (i > 0) builder.append(',');
            builder.append(pattern[i]);
        }
        return builder.toString();
    }

    public static String patternToString(int[] pattern) {
        return toPatternString(pattern);
    }

    public static CustomVibration fromString(String text) {
        return new CustomVibration(parsePattern(text));
    }

    /**
     * An unknown type gives an empty pattern.
     */
    public static String getPatternByType(int type) {
        if (type < 0 || type >= PRESETS.length) {
            return "";
        }
        return PRESETS[type];
    }

    public boolean isCustom() {
        return enabled && !isEmpty();
    }

    public boolean isEmpty() {
        return pattern == null || pattern.length == 0;
    }

    public int[] getPattern() {
        return pattern;
    }

    public void setPattern(int[] pattern) {
        this.pattern = pattern;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAddEnabled() {
        return addEnabled;
    }

    public void setAddEnabled(boolean addEnabled) {
        this.addEnabled = addEnabled;
    }

    /**
     * A generic application that vibrates with this pattern; with withText its title and text
     * show the pattern.
     */
    public Application toApplication(boolean withText) {
        Application application = new Application(AppConstants.GENERIC_PACKAGE, "");
        application.setUseCustomVibration(true);
        application.setVibrationPattern(pattern);
        if (withText) {
            application.setTitleText(toPatternString(pattern));
        }
        return application;
    }

    @Override
    public String toString() {
        return toPatternString(pattern);
    }
}
