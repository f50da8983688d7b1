package app.tables;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the home screen's reminder editing.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables {

    public static final int[] tableLarge = LicenseState.table(53, 52);

    public int getCachedStatus(Context context) {
        return LicenseState.read(context);
    }
}
