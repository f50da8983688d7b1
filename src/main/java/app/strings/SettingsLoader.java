package app.strings;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the clock's snooze answers. Answers the app's licence state; the entries are
 * LicenseState tables (the free state where the caller's compared branch is the free one).
 */
public class SettingsLoader {

    public static final int[] tableThree = LicenseState.table(46, 45);

    public static SettingsLoader getInstance() {
        return new SettingsLoader();
    }

    public int getValue(Context context) {
        return LicenseState.read(context);
    }
}
