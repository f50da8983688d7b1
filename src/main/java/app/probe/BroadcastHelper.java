package app.probe;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of quick replies, line filters, custom apps, full content and navigation.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class BroadcastHelper {

    public static final int[] PRIMARY_CODES = LicenseState.freeTable(128);
    public static final int[] SECONDARY_CODES = LicenseState.table(119);

    public static BroadcastHelper getInstance() {
        return new BroadcastHelper();
    }

    public int getState(Context context) {
        return LicenseState.read(context);
    }

    public int getPackageState(Context context, String packageName) {
        return LicenseState.read(context);
    }
}
