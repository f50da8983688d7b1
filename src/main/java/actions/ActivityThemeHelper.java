package actions;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Analytics events of the app's screens, clicks, ads and purchases. No analytics service is
 * reachable here, so each event is written to the log. Screens are named after the activity that
 * applies them.
 */
public class ActivityThemeHelper {

    public static final String EVENT_SHOWN = "banner_shown";
    public static final String EVENT_LOAD = "banner_load";
    public static final String eventSaved = EVENT_SHOWN;
    public static final String eventLoaded = EVENT_LOAD;

    public static void logEvent(Context context, String name, String value) {
        Log.d("Analytics", value == null ? name : name + "=" + value);
    }

    public static void logEvent(Context context, String name) {
        logEvent(context, name, null);
    }

    // Event names
    public static String getEventSuccess() { return "purchase_launch"; }
    public static String getEventFailure() { return "purchase_launch_failed"; }
    public static String getEventCancelled() { return "purchase_pending"; }
    public static String getEventPending() { return "billing_error"; }
    public static String getScreenTag() { return "screen"; }
    public static String getCurrentScreen() { return "games"; }
    public static String getCurrentTheme() { return "emoji_picked"; }
    public static String getCallTheme() { return "calls"; }
    public static String getAppTheme() { return "app_settings"; }
    public static String getThemeValue() { return "custom_vibration"; }
    public static String getThemeSetting() { return "reminder_settings"; }
    public static String loadTheme() { return "help_notifications"; }

    // Screens
    public static void applyTheme(Activity activity, String screen) { logEvent(activity, "screen", screen); }
    public static void recordScreen(Activity activity, String name, String screen) { logEvent(activity, name, screen); }
    public static void logScreen(Context context, String screen) { logEvent(context, "screen", screen); }
    public static void applyStartupTheme(Activity activity) { logEvent(activity, "screen", activity.getClass().getSimpleName()); }
    public static void applyStartupLanguage(Activity activity) { logEvent(activity, "language", activity.getResources().getConfiguration().locale.getLanguage()); }
    public static void resetTheme(Context context) { logEvent(context, "screen", "welcome_apps"); }

    // Clicks and other events
    public static void recordClick(Context context, int viewId) { logEvent(context, "click", idName(context, viewId)); }
    public static void trackClick(Context context, int viewId) { recordClick(context, viewId); }
    public static void onViewHidden(Context context, int viewId) { logEvent(context, "hide", idName(context, viewId)); }
    public static void recordEvent(Context context, String name) { logEvent(context, name, null); }
    public static void recordValue(Context context, String name) { logEvent(context, name, null); }
    public static void recordEventValue(Context context, String name, String value) { logEvent(context, name, value); }
    public static void store(Context context, String name, String value) { logEvent(context, name, value); }
    public static void logAction(Context context, String action) { logEvent(context, "action", action); }
    public static void log(Context context, String message) { logEvent(context, "log", message); }

    public static String idName(Context context, int viewId) {
        try {
            return context.getResources().getResourceEntryName(viewId);
        } catch (Exception e) {
            return String.valueOf(viewId);
        }
    }
}
