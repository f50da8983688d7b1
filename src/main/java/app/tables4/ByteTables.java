package app.tables4;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the reminder rows' pro marks.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables {

    public static final int[] bulkBytes = LicenseState.table(1);

    public static ByteTables getInstance() {
        return new ByteTables();
    }

    public int getIdentity(Context context) {
        return LicenseState.read(context);
    }
}
