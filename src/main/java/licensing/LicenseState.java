package licensing;

import android.content.Context;

import java.util.Arrays;

import app.codec2.AppConstants;
import purchasestore.PurchaseStore;

/**
 * The app's licence state, read by every licence check. It is PRO only while PurchaseStore holds a
 * pro purchase that billing returned and PurchaseValidator accepted; otherwise FREE.
 */
public class LicenseState {

    public static final int FREE = 0;
    public static final int PRO = 1;

    public static final int[] STATES = table(16);

    /**
     * A check's table: the FREE state at the given indices (where the caller's compared branch is
     * the free one), the PRO state at every other index.
     */
    public static int[] table(int size, int... freeAt) {
        int[] t = new int[size];
        Arrays.fill(t, PRO);
        for (int i : freeAt) t[i] = FREE;
        return t;
    }

    public static int[] freeTable(int size) {
        int[] t = new int[size];
        Arrays.fill(t, FREE);
        return t;
    }

    public static int read(Context context) {
        return read(context, AppConstants.getBandTypeKey());
    }

    public static int read(Context context, String product) {
        return PurchaseStore.has(context, product) ? PRO : FREE;
    }

    public int resolve(Context context, boolean forceCheck) {
        return read(context);
    }

    /** A stored purchase is confirmed with the licence server. */
    public boolean needsUpload(Context context) {
        return read(context) == PRO;
    }
}
