package stages;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the timer button action.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class StageTables {

    public static final int[] stageTable = LicenseState.table(26);

    public int loadRefreshInterval(Context context) {
        return LicenseState.read(context);
    }
}
