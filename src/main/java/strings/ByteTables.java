package strings;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the Tasker switch.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables {

    public static final int[] secondBlock = LicenseState.table(28, 27);

    public int getToken(Context context) {
        return LicenseState.read(context);
    }
}
