package app.tables5;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the settings screen's views hidden in the free version.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ValueTable {

    public static final int[] VALUES = LicenseState.table(97, 96);

    public int valueFor(Context context) {
        return LicenseState.read(context);
    }
}
