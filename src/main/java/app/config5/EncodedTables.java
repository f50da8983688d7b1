package app.config5;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the Tasker custom notification.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class EncodedTables {

    public static final int[] statusCodes = LicenseState.table(124, 123);

    public int queryStatus(Context context) {
        return LicenseState.read(context);
    }
}
