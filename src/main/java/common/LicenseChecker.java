package common;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the ads and the bottom warning.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class LicenseChecker {

    public static final int[] STATES = LicenseState.table(123);
    public static final int[] STATUSES = LicenseState.table(116);

    public static LicenseChecker getInstance() {
        return new LicenseChecker();
    }

    public int getState(Context context) {
        return LicenseState.read(context);
    }

    public int getStatus(Context context, boolean force) {
        return LicenseState.read(context);
    }
}
