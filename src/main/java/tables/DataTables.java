package tables;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the widget actions.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class DataTables {

    public static final int[] dataTable6 = LicenseState.table(124);

    public static DataTables getInstance() {
        return new DataTables();
    }

    public int getIdentifier(Context context) {
        return LicenseState.read(context);
    }
}
