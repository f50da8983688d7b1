package app.reflect5;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of resending on reconnect and of the vibration screen's views hidden in the free
 * version.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ReflectiveLoader {

    public static final int[] VALUES = LicenseState.table(7);
    public static final int[] tableV = LicenseState.table(7, 6);

    public int check(Context context) {
        return LicenseState.read(context);
    }

    public int getValue(Context context) {
        return LicenseState.read(context);
    }
}
