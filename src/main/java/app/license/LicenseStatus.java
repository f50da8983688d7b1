package app.license;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the home screen's upgrade button.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class LicenseStatus {

    public static final int[] codes = LicenseState.table(104);

    public int check(Context context) {
        return LicenseState.read(context);
    }
}
