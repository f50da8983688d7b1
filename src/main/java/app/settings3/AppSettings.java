package app.settings3;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the app list's pro marks.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class AppSettings {

    public static final int[] fourthByteTable = LicenseState.table(48);

    public static AppSettings getInstance() {
        return new AppSettings();
    }

    public int getCachedId(Context context) {
        return LicenseState.read(context);
    }
}
