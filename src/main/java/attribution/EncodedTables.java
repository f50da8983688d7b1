package attribution;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the tools' timer switch and views hidden in the free version.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class EncodedTables {

    public static final int[] encodedBytes128 = LicenseState.table(113, 60, 112);
    public static final int[] restrictionBytes = LicenseState.table(87, 86);

    public int loadStatus(Context context) {
        return LicenseState.read(context);
    }
}
