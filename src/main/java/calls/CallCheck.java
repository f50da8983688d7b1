package calls;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the call display options.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class CallCheck {

    public static final int[] VALUES = LicenseState.table(2, 1);
    public static final int[] CALL_VALUES = LicenseState.table(35, 34);

    public int check(Context context) {
        return LicenseState.read(context);
    }
}
