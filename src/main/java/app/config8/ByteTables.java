package app.config8;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of a reminder's extra delay.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables {

    public static final int[] table = LicenseState.table(114, 113);

    public int resolveValue(Context context) {
        return LicenseState.read(context);
    }
}
