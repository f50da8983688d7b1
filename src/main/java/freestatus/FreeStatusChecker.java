package freestatus;

import android.content.Context;

import app.codec2.AppConstants;
import licensing.LicenseState;

/** Licence check of the navigation licence after a re-check (LSActivity): the licence state, compared with decodeStatus (the licensed state). */
public class FreeStatusChecker {

    public int checkStatus(Context context, boolean force, boolean notify, Boolean fromUser) {
        return LicenseState.read(context, AppConstants.getNavigationProductId());
    }

    /** The licensed state the callers compare with; nothing is decoded. */
    public static int decodeStatus(int code) {
        return LicenseState.PRO;
    }
}
