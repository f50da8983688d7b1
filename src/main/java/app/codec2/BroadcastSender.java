package app.codec2;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of the Tasker commands.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class BroadcastSender {

    public static final int[] CHECK_VALUES = LicenseState.table(37, 36);
    public static final int[] VERIFY_VALUES = LicenseState.table(75);

    public static BroadcastSender getInstance() {
        return new BroadcastSender();
    }

    public int check(Context context) {
        return LicenseState.read(context);
    }

    public int verify(Context context, boolean force) {
        return LicenseState.read(context);
    }
}
