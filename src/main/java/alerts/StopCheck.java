package alerts;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the reminder stop command.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class StopCheck {

    public static final int[] VALUES = LicenseState.table(96, 95);

    public int check(Context context) {
        return LicenseState.read(context);
    }
}
