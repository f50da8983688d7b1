package app.tables12;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the torch button action.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class EncodedTables {

    public static final int[] tableS = LicenseState.table(35);

    public int getCode(Context context) {
        return LicenseState.read(context);
    }
}
