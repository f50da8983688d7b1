/*
 * Decides whether split-install feature modules can be used and requests installation of one
 * module. canUseDynamicModules checks an opt-out file first, then Play services availability. With
 * checkOnly it also accepts an installed store package. isAvailable is the strict form, and
 * installModule asks SplitInstallManager for a module that is not yet installed.
 */
package app.codec2;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;

import app.features.FeatureModules;

import java.io.File;
import java.util.Set;

public class DynamicFeatureHelper {

    /**
     * No request is started when className is empty or its module name is already in manager.getInstalledModules(). The request
     * carries FeatureModules.toModuleName(className), not className itself.
     */
    public static void installModule(Context context, String className) {
        SplitInstallManager manager = SplitInstallManagerFactory.create(context);
        Set<String> installedModules = manager.getInstalledModules();
        if (!TextUtils.isEmpty(className) && !installedModules.contains(FeatureModules.toModuleName(className))) {
            SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
            builder.addModule(FeatureModules.toModuleName(className));
            manager.startInstall(builder.build());
        }
    }

    public static boolean canUseDynamicModules(Context context, boolean checkOnly) {
        // a marker file in the external files dir turns dynamic modules off
        if ((new File(context.getExternalFilesDir(null), new Object(){
            int i;
            public String toString() {
                byte[] bytes = new byte[7];
                i = 1981598949;
                bytes[0] = (byte) (i >>> 20);
                i = -8075391;
                bytes[1] = (byte) (i >>> 9);
                i = 1198336793;
                bytes[2] = (byte) (i >>> 3);
                i = -1126283115;
                bytes[3] = (byte) (i >>> 17);
                i = 246785576;
                bytes[4] = (byte) (i >>> 21);
                i = -1533690920;
                bytes[5] = (byte) (i >>> 10);
                i = -946873043;
                bytes[6] = (byte) (i >>> 6);
                return new String(bytes);
            }
        }.toString())).exists()) {
            return false;
        }
        boolean result = false;
        // Any exception from the availability check is swallowed and leaves result false, so the
        // caller never sees a failure.
        try {
            GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
            if (availability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                result = true;
            }
        } catch (Exception e) {
            //ignored
        }
        // Example: with services unavailable, checkOnly true and the store package present, the
        // result is true. With checkOnly false, the same device gives false.
        if (!result && checkOnly && hasPlayStore(context)) {
            return true;
        }
        return result;
    }

    /**
     * Passes checkOnly as false, so only a SUCCESS from Play services counts and the store-package
     * fallback never applies.
     */
    public static boolean isAvailable(Context context) {
        return canUseDynamicModules(context, false);
    }

    public static boolean hasPlayStore(Context context) {
        // getPackageInfo throws when the package is absent; that and any other exception map to
        // false.
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
