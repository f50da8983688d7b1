package activation;

import android.content.Context;

import licensing.LicenseState;

/** Licence check of the pro licence (LSActivity): the licence state, compared with decodeStatus (the licensed state). */
public class ActivationChecker {

    public int checkStatus(Context context) {
        return LicenseState.read(context);
    }

    /** The licensed state the callers compare with; nothing is decoded. */
    public static int decodeStatus(int code) {
        return LicenseState.PRO;
    }
}
