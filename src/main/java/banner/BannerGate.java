package banner;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the bottom banner.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class BannerGate {

    public static final int[] CODES = LicenseState.table(119);

    public int check(Context context) {
        return LicenseState.read(context);
    }
}
