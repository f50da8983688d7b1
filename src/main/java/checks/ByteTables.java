package checks;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the switch-mode widget.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables {

    public static final int[] TABLE = LicenseState.table(6, 5);

    public static ByteTables getInstance() {
        return new ByteTables();
    }

    public int getId(Context context) {
        return LicenseState.read(context);
    }
}
