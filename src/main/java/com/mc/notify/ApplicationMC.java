/*
 * Holds process-wide state in static fields and sets up the app each time a process starts.
 * onCreate stores a weak application context, seeds enabledTypes with 1 and 7, installs a crash
 * handler, tracks the most recently resumed activity and applies the saved theme. It does extra
 * setup only in a process whose name contains notifyservice. Other code reads and writes the
 * static fields directly, and the pause and license-check helpers only flip those fields.
 */
package com.mc.notify;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import app.codec2.CrashHandler;

import com.mc.notify.model.UserPreferences;

import androidx.multidex.MultiDex;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.crypto.StatisticsManager;

import app.util.AppListView;
import app.util.AppUtils;

public class ApplicationMC extends Application {
    public static final String TAG = ApplicationMC.class.getSimpleName();
    public static boolean initialized = false;
    public static WeakReference<AppListView> serviceRef;
    public static long startTime = 0;
    public static long lastTime = 0;
    public static long elapsedTime = 0;
    public static long timeout = 0;
    public static final ArrayList<Integer> enabledTypes = new ArrayList<>();
    public static int pendingCount = 0;
    public static int retryCount = 0;
    public static int errorCount = 0;

    public static boolean inBackground;
    /**
     * A weak reference, so readers must check get() for null instead of assuming the context is
     * there.
     */
    public static WeakReference<Context> appContext;
    public static UserPreferences preferences;
    public static boolean sessionActive;

    public static boolean wasRestarted;

    /**
     * Both references start out wrapping null, so get() returns null before anything is stored,
     * rather than the field itself being null.
     */
    public static WeakReference<Object> licenseManagerRef = new WeakReference<>(null);
    public static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * Zero means no server check has been recorded, and resetProLastCheck puts it back to that
     * value.
     */
    public static long lastServerLicenseCheck = 0;
    public static boolean showRebootHint;

    public static void resetProLastCheck() {
        lastServerLicenseCheck = 0;
    }

    /**
     * MultiDex is installed right after the base context is attached and before onCreate, so
     * classes in secondary dex files can load; a failure is printed and startup goes on.
     */
    @Override
    public void attachBaseContext(Context base) {
        try {
            super.attachBaseContext(base);
            MultiDex.install(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearPaused() {
        inBackground = false;
    }

    public static void setPaused() {
        inBackground = true;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = new WeakReference<>(getApplicationContext());
        enabledTypes.add(1);
        enabledTypes.add(7);

        // Installed before the rest of setup, so exceptions thrown later on threads without their
        // own handler reach CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityStarted(Activity activity) {}
            // Only resume is tracked, so currentActivity keeps pointing at the last resumed
            // activity after it pauses, until another activity resumes or the reference is
            // cleared.
            public void onActivityResumed(Activity activity) { currentActivity = new WeakReference<>(activity); }
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });

        AppUtils.applyThemeFromPrefs(this);
        // The process check runs once here, and both branches below depend on it.
        boolean isNotifService = isNotifyProcess(getApplicationContext());

        if (isNotifService) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From Android P on, each process that uses WebView needs its own data directory,
                // and this suffix keeps the service process apart from the main one.
                WebView.setDataDirectorySuffix("notserv");
            }
            try {
                // Statistics setup failures are swallowed so they cannot stop the service process
                // from starting.
                StatisticsManager.getInstance().setup(getApplicationContext(), false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Targets the launcher activity with CLEAR_TOP, so activities above an existing instance are
     * finished, and sets the boolean extra "Exit me" to true.
     */
    public static Intent createExitIntent(Context context) {
        Class<?> cls = AppUtils.getLauncherActivityClass(context);
        Intent exitIntent = new Intent(context, cls);
        exitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        exitIntent.putExtra("Exit me", true);
        return exitIntent;
    }

    /**
     * A case-insensitive substring match: for example, a process name ending in :NotifyService
     * counts.
     */
    public static boolean isNotifyProcess(Context context) {
        return app.util2.AppUtils.getCurrentProcessName(context).toLowerCase().contains("notifyservice");
    }
}
