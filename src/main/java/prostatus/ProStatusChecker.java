package prostatus;

import android.content.Context;

import licensing.LicenseState;

/** Licence check of the pro licence after a re-check (LSActivity): the licence state, compared with decodeStatus (the licensed state). */
public class ProStatusChecker {

    public int checkStatus(Context context) {
        return LicenseState.read(context);
    }

    /** The licensed state the callers compare with; nothing is decoded. */
    public static int decodeStatus(int code) {
        return LicenseState.PRO;
    }
}
