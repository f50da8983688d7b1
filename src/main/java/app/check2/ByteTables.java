package app.check2;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the bottom ad bar.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables {

    public static final int[] MODES = LicenseState.table(56);

    public static ByteTables getInstance() {
        return new ByteTables();
    }

    public int getMode(Context context) {
        return LicenseState.read(context);
    }
}
