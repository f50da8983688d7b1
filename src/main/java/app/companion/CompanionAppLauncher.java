/*
 * Launches an activity in a separate companion app and waits for its result. If the installed copy
 * of that app is older than required, it shows a notice instead, and the notice's action opens
 * that app's store page. The package and activity names come from AppUtils decoding calls. The
 * same package name feeds the version check, the launch component and the store link, so all three
 * always target one app.
 */
package app.companion;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.strings5.ActivityHost;
import app.strings5.ViewDialogs;
import app.util2.AppUtils;

import com.mc.notify.R;

public class CompanionAppLauncher {

    public static void openCompanionApp(final ActivityHost activity){

        final Context context = activity.getContext();
        // Without a context neither a dialog nor a launch is possible, so the call does nothing.
        if(context == null)
            return;

        // an installed version below 50 is too old, so offer the store page instead
        if(AppUtils.getPackageVersionCode(context, getPackageName()) < 50){
            ViewDialogs.getInstance().showMessageWithAction(context, context.getString(R.string.notice_alert_title),
                    context.getString(R.string.newer_app_version_required),
                    new Runnable() { @Override public void run() {
                        openStorePage(context);
                    }});
            return;
        }
        // The explicit component built from the package and activity names targets one activity
        // directly. Its result comes back to the host under request code 10145.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), getActivityName()));
        activity.startActivityForResult(intent, 10145);
    }

    public static String getFallbackPackage(){
        return  AppUtils.decodeBase64Split("");
    }

    public static String getFallbackActivity(){
        return  AppUtils.decodeBase64Split("");
    }

    public static String getActivityName(){
        return  AppUtils.decodeBase64Part("");
    }

    public static String getPackageName(){
        return  AppUtils.decodeBase64Part("");
    }

    /**
     * Opens the store listing for the same package name that the version check reads.
     */
    public static void openStorePage(Context context){
        app.util.AppUtils.openPlayStore(context, getPackageName());
    }
}
