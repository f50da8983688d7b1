package proaccess;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of profiles and their options.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ProGate {

    public static final int[] CODES = LicenseState.table(112, 111);

    public int check(Context context, boolean force) {
        return LicenseState.read(context);
    }
}
