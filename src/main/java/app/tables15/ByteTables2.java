package app.tables15;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the button actions' pro marks.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables2 {

    public static final int[] table = LicenseState.table(120);

    public int loadValue(Context context) {
        return LicenseState.read(context);
    }
}
