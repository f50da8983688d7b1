package data;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the high battery notification.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables {

    public static final int[] encodedTable3 = LicenseState.table(61, 60);

    public int getStatus(Context context) {
        return LicenseState.read(context);
    }
}
