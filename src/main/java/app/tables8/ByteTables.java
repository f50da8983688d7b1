package app.tables8;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of forwarding to the Tasker plug-in.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables {

    public static final int[] byteTable7 = LicenseState.table(45);

    public int getValue(Context context) {
        return LicenseState.read(context);
    }
}
