package app.util2;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the next-profile command.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables {

    public static final int[] stateTable = LicenseState.table(11);

    public static ByteTables getInstance() {
        return new ByteTables();
    }

    public int updateState(Context context, boolean force) {
        return LicenseState.read(context);
    }
}
