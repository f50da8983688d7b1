package navigation;

import android.content.Context;

import app.codec2.AppConstants;
import licensing.LicenseState;

/** Licence check of the navigation licence (LSActivity): the licence state, compared with decodeStatus (the licensed state). */
public class NavigationLicenseChecker {

    public int checkStatus(Context context) {
        return LicenseState.read(context, AppConstants.getNavigationProductId());
    }

    /** The licensed state the callers compare with; nothing is decoded. */
    public static int decodeStatus(int code) {
        return LicenseState.PRO;
    }
}
