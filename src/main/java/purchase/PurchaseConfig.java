package purchase;

import com.mc.notify.model.UserPreferences;

import app.codec2.AppConstants;
import licensing.LicenseState;

/** Purchase settings of the licence, login and AI screens. */
public class PurchaseConfig {

    public static boolean isPurchased(UserPreferences prefs) {
        return LicenseState.read(null) == LicenseState.PRO;
    }

    /** Billing keeps no pending purchase between sessions. */
    public static boolean hasPendingPurchase() {
        return false;
    }

    /** The account login's store option (type 0) is not offered. */
    public static boolean isActive() {
        return false;
    }

    public static boolean isPaymentRestricted() {
        return false;
    }

    public static String getPaymentTutorialUrl() {
        return AppConstants.getTutorialBaseUrl();
    }
}
