package verify;

import android.content.Context;

import licensing.LicenseState;

/** After the licence upload: the licence state, compared with CODES[12] (pro). */
public class UpgradeVerifier {

    public static final int[] CODES = LicenseState.table(13);

    public int check(Context context) {
        return LicenseState.read(context);
    }
}
