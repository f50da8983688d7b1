package tables;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the profile tile (secondTable[5] names the entry compared).
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ProfileByteTables {

    public static final int[] secondTable = LicenseState.table(6, 1);

    public int getStatus(Context context) {
        return LicenseState.read(context);
    }
}
