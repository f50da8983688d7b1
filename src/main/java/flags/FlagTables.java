package flags;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the profile-switch button action.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class FlagTables {

    public static final int[] byteTable3 = LicenseState.table(3);

    public int getValue(Context context) {
        return LicenseState.read(context);
    }
}
