package app.tables9;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the timer screen's views hidden in the free version.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ConstantTables {

    public static final int[] encodedTable1 = LicenseState.table(73, 72);

    public int getStatus(Context context) {
        return LicenseState.read(context);
    }
}
