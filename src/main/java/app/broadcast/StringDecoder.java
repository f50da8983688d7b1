package app.broadcast;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check re-read after the app list screen opens.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class StringDecoder {

    public int evaluateAccess(Context context, boolean a, boolean b, boolean c) {
        return LicenseState.read(context);
    }
}
