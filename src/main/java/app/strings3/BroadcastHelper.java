package app.strings3;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the Tasker broadcasts.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class BroadcastHelper {

    public static final int[] tableFourth = LicenseState.table(51);

    public static BroadcastHelper getInstance() {
        return new BroadcastHelper();
    }

    public int refreshValue(Context context, boolean force) {
        return LicenseState.read(context);
    }
}
