package modes;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of switching mode.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ModeGate {

    public static final int[] CODES = LicenseState.table(13, 12);

    public int check(Context context, boolean force) {
        return LicenseState.read(context);
    }
}
