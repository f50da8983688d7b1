package app.text3;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the activity-launch button actions.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ActivationGate {

    public static final int[] tableF = LicenseState.table(99);

    public int queryVersion(Context context) {
        return LicenseState.read(context);
    }
}
