package app.tables13;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the app settings' pro marks and chat group filters.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables {

    public static final int[] tableE = LicenseState.table(49);
    public static final int[] seventhTable = LicenseState.table(92, 91, 77, 53);

    public int resolveDefault(Context context) {
        return LicenseState.read(context);
    }
}
