package tasker;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the Tasker stop command.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class LicenseTable {

    public static final int[] VALUES = LicenseState.table(94);

    public int verify(Context context, boolean force) {
        return LicenseState.read(context);
    }
}
