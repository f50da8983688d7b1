package app.config3;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the screen-state rules of an app.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ConfigLoader {

    public static final int[] codeTable = LicenseState.table(118, 117);

    public int resolveCode(Context context) {
        return LicenseState.read(context);
    }
}
