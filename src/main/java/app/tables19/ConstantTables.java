package app.tables19;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the profile-switch command.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ConstantTables {

    public static final int[] thirdTable = LicenseState.table(58);

    public int checkUpdate(Context context, boolean force) {
        return LicenseState.read(context);
    }
}
