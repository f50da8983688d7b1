package states;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of a button action.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class StateTables {

    public static final int[] encodedBlobS = LicenseState.table(33);

    public int resolve(Context context) {
        return LicenseState.read(context);
    }
}
