package app.text2;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the ringer-mode rules of a notification task.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class EncodedTables {

    public static final int[] tableThree = LicenseState.table(95, 94);

    public int getIdentity(Context context) {
        return LicenseState.read(context);
    }
}
