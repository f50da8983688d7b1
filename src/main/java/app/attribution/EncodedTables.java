package app.attribution;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the custom vibration screen's views hidden in the free version.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class EncodedTables {

    public static final int[] encodedBytes128 = LicenseState.table(72, 71);

    public int loadStatus(Context context) {
        return LicenseState.read(context);
    }
}
