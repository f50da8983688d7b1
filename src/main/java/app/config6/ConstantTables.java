package app.config6;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the battery notifications and the Tasker commands.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ConstantTables {

    public static final int[] VALUES = LicenseState.table(106);
    public static final int[] TASKER_VALUES = LicenseState.table(86, 85);

    public static ConstantTables getInstance() {
        return new ConstantTables();
    }

    public int check(Context context) {
        return LicenseState.read(context);
    }
}
