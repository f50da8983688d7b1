package ads;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the bottom web view.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class AdGate {

    public static final int[] CODES = LicenseState.table(38);

    public int check(Context context) {
        return LicenseState.read(context);
    }
}
