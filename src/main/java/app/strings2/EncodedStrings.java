package app.strings2;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the plug-in button action.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class EncodedStrings {

    public static final int[] encodedTable2 = LicenseState.table(64);

    public int fetchId(Context context) {
        return LicenseState.read(context);
    }
}
