package settings;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the switch-mode tile (tableNine[5] names the entry compared).
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables {

    public static final int[] tableNine = LicenseState.table(6, 1);

    public int getValue(Context context) {
        return LicenseState.read(context);
    }
}
