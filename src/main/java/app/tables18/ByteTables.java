package app.tables18;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the custom vibration, sound and text options of a notification.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables {

    public static final int[] resultCodes = LicenseState.table(18, 17);
    public static final int[] stateCodes = LicenseState.table(62);

    public int getIdentity(Context context) {
        return LicenseState.read(context);
    }
}
