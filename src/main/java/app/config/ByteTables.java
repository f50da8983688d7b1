package app.config;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the navigation data for the watch.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables {

    public static final int[] encodedStringE = LicenseState.table(63, 62);

    public static ByteTables getInstance() {
        return new ByteTables();
    }

    public int getStatus(Context context) {
        return LicenseState.read(context);
    }
}
