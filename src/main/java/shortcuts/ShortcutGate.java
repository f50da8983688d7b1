package shortcuts;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the timer shortcut.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ShortcutGate {

    public static final int[] CODES = LicenseState.table(32);

    public int check(Context context) {
        return LicenseState.read(context);
    }
}
