package app.text;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the Tasker switch-mode action.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class EncodedTables {

    public static final int[] CODES = LicenseState.table(76, 75);

    public int getCode(Context context) {
        return LicenseState.read(context);
    }
}
