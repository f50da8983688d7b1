package app.config7;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the voice-command button action.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ConfigLoader {

    public static final int[] zTable = LicenseState.table(101);

    public int resolveState(Context context) {
        return LicenseState.read(context);
    }
}
