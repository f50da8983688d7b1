package app.config2;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check re-read before each notification task.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables2 {

    public int refreshFor(Context context, String packageName) {
        return LicenseState.read(context);
    }
}
