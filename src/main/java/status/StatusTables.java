package status;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the media mute option.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class StatusTables {

    public static final int[] firstTable = LicenseState.table(27, 26);

    public int getStatus(Context context) {
        return LicenseState.read(context);
    }
}
