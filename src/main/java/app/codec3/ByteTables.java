package app.codec3;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the text replacements.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables {

    public static final int[] blob128 = LicenseState.table(79, 78);

    public static ByteTables getInstance() {
        return new ByteTables();
    }

    public int getValue(Context context) {
        return LicenseState.read(context);
    }
}
