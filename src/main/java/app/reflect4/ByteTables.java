package app.reflect4;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the custom notification screen's views hidden in the free version.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables {

    public static final int[] expectedCodes = LicenseState.table(119, 118);

    public int getCode(Context context) {
        return LicenseState.read(context);
    }
}
