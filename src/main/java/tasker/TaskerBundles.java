package tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The plug-in bundles the Tasker/Locale host stores and hands back in FIRE_SETTING: building them,
 * scrubbing extras that cannot be read (a foreign parcel would throw when unparcelled) and
 * checking that a bundle holds a mode switch or a notification with the right value types.
 */
public final class TaskerBundles {
    public static final String SWITCH_MODE = "com.mc.notify.extra.SWITCH_MODE";
    public static final String PHONE_VIBRATION = "com.mc.notify.extra.PHONE_VIBRATION";
    public static final String PHONE_VIBRATION_PATTERN = "com.mc.notify.extra.PHONE_VIBRATION_PATTERN";
    public static final String ICON_REPEAT = "com.mc.notify.extra.ICON_REPEAT";
    public static final String DISPLAY_TEXT = "com.mc.notify.extra.DISPLAY_TEXT";
    public static final String DISPLAY_TITLE = "com.mc.notify.extra.DISPLAY_TITLE";

    private TaskerBundles() {
    }

    /** Clears the intent's extras when they cannot be read; true when it did. */
    public static boolean scrub(Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            intent.getExtras();
            intent.hasExtra(null);
            return false;
        } catch (RuntimeException e) {
            intent.replaceExtras((Bundle) null);
            return true;
        }
    }

    /** Clears the bundle when its entries cannot be read; true when it did. */
    public static boolean scrub(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        try {
            bundle.containsKey(null);
            return false;
        } catch (RuntimeException e) {
            bundle.clear();
            return true;
        }
    }

    public static boolean isValidBundle(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        if (bundle.containsKey(SWITCH_MODE)) {
            return bundle.get(SWITCH_MODE) instanceof Integer;
        }
        return bundle.get(PHONE_VIBRATION) instanceof Boolean
                && bundle.get(ICON_REPEAT) instanceof Integer
                && (bundle.get(PHONE_VIBRATION_PATTERN) == null || bundle.get(PHONE_VIBRATION_PATTERN) instanceof String);
    }

    public static Bundle generateBundle(Context context, String password, int switchMode) {
        Bundle bundle = new Bundle();
        bundle.putString("password", password);
        bundle.putInt(SWITCH_MODE, switchMode);
        return bundle;
    }

    public static Bundle buildBundle(Context context, String password, boolean vibrate, String pattern, int repeat, String text, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("password", password);
        bundle.putBoolean(PHONE_VIBRATION, vibrate);
        bundle.putString(PHONE_VIBRATION_PATTERN, pattern);
        bundle.putInt(ICON_REPEAT, repeat);
        bundle.putString(DISPLAY_TEXT, text);
        bundle.putString(DISPLAY_TITLE, title);
        return bundle;
    }
}
