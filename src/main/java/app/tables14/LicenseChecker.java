package app.tables14;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the Tasker commands and the Tasker plug-in.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class LicenseChecker {

    public static final int[] VALUES = LicenseState.table(105);
    public static final int[] byteBlock128 = LicenseState.table(29);

    public int verify(Context context, boolean force) {
        return LicenseState.read(context);
    }

    public int loadCount(Context context) {
        return LicenseState.read(context);
    }
}
