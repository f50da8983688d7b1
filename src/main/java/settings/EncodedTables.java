package settings;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the timer switch.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class EncodedTables {

    public static final int[] encodedBytes128 = LicenseState.table(68, 67);

    public int loadVersion(Context context) {
        return LicenseState.read(context);
    }
}
