package values;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the battery button action.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ValueTables {

    public static final int[] block4 = LicenseState.table(22);

    public int getToken(Context context) {
        return LicenseState.read(context);
    }
}
