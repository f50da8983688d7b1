package app.codec5;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check re-read when the app list has loaded.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables {

    public int probeAndReport(Context context, boolean a, boolean b, boolean c) {
        return LicenseState.read(context);
    }
}
