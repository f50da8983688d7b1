package app.tables9;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the media-button actions.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables2 {

    public static final int[] table4 = LicenseState.table(20);

    public int getStateValue(Context context) {
        return LicenseState.read(context);
    }
}
