package app.codec4;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the low battery notification.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ByteTables2 {

    public static final int[] payloadFive = LicenseState.table(6, 5);

    public int getStatus(Context context) {
        return LicenseState.read(context);
    }
}
