package tables;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the Tasker event button, the reminder screen and the timer switch.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables {

    public static final int[] codeTable = LicenseState.table(47, 46);
    public static final int[] table = LicenseState.table(107, 106);
    public static final int[] firstTable2 = LicenseState.table(112, 111);

    public int getCode(Context context) {
        return LicenseState.read(context);
    }

    public int getValue(Context context) {
        return LicenseState.read(context);
    }

    public int refreshState(Context context, boolean force) {
        return LicenseState.read(context);
    }
}
