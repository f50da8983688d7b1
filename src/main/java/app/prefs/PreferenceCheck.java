package app.prefs;

import com.mc.notify.model.UserPreferences;

import licensing.LicenseState;

/** Licence check of the accent removal: true (locked) while the app is not pro. */
public class PreferenceCheck {

    public static boolean check(UserPreferences prefs) {
        return LicenseState.read(null) != LicenseState.PRO;
    }
}
