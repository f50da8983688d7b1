package data;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the media-button action result.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class DataTables {

    public static final int[] dataTable5 = LicenseState.table(65);

    public int getStateValue(Context context) {
        return LicenseState.read(context);
    }
}
