package app.runtime;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of per-app quick replies.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class StringDecoder {

    public static final int[] table128 = LicenseState.table(85, 84);

    public int readStatus(Context context) {
        return LicenseState.read(context);
    }
}
