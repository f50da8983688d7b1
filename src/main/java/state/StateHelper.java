package state;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the notification listener: map notifications' removal and the custom
 * (per-keyword) app rules. Answers the app's licence state; the entries are LicenseState tables
 * (the free state where the caller's compared branch is the free one).
 */
public class StateHelper {

    public static final int[] CODES = LicenseState.table(100, 90, 2);

    public static StateHelper getInstance() {
        return new StateHelper();
    }

    public int getState(Context context) {
        return LicenseState.read(context);
    }

    public int getPackageState(Context context, String packageName) {
        return LicenseState.read(context);
    }
}
