package check;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of repeated reminders.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables {

    public static final int[] VALUES = LicenseState.table(67, 66);

    public int verify(Context context, boolean force) {
        return LicenseState.read(context);
    }
}
