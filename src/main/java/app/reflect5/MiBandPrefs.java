/*
 * Typed get/put helpers over the private "mibandservice" SharedPreferences file, so every key used
 * here shares one store. Most accessors return the given or a fixed default on a null Context, and
 * most setters then do nothing. Writes go through apply, which updates memory at once and saves to
 * disk in the background. The backup timestamp pairs keep their own fixed keys in that same file.
 */
package app.reflect5;

import android.content.Context;
import android.content.SharedPreferences;

public class MiBandPrefs
{
    public static int getInt(Context c, String key, int defaultValue) {
        if (null == c) return defaultValue;
        return c.getSharedPreferences("mibandservice", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putInt(Context c, String key, int value) {
        if (null == c) return;
        SharedPreferences preferences = c.getSharedPreferences("mibandservice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static long getLong(Context c, String key) {
        // An empty key yields 0 without touching the store. Unlike its siblings, this getter does
        // not test c for null, so callers must pass a Context.
        if (key.isEmpty()) return 0l;
        return c.getSharedPreferences("mibandservice", Context.MODE_PRIVATE).getLong(key,0L);
    }

    public static void putLong(Context c, String key, long value) {
        if (null == c) return;
        SharedPreferences preferences = c.getSharedPreferences("mibandservice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static String getString(Context c, String key) {
        // A null Context and a missing key both give an empty string, so callers cannot tell the
        // two apart.
        if (null == c) return "";
        return c.getSharedPreferences("mibandservice", Context.MODE_PRIVATE).getString(key,"");
    }

    public static void putString(Context c, String key, String value) {
        if (null == c) return;
        SharedPreferences preferences = c.getSharedPreferences("mibandservice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context c, String key, boolean defaultValue) {
        if (null == c) return defaultValue;
        return c.getSharedPreferences("mibandservice", Context.MODE_PRIVATE).getBoolean(key,defaultValue);
    }

    public static boolean getBooleanOrFalse(Context c, String key){
        if (null == c) return false;
        return getBoolean(c, key, false);
    }

    public static void putBoolean(Context c, String key, boolean value) {
        if (null == c) return;
        SharedPreferences preferences = c.getSharedPreferences("mibandservice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Stores the last automatic backup time under "lastAutoBackup". c must be non-null, as there
     * is no guard here.
     */
    public static void setLastAutoBackup(Context c, long ts)
    {
        SharedPreferences preferences = c.getSharedPreferences("mibandservice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("lastAutoBackup", ts);
        editor.apply();
    }

    /**
     * Returns 0 when no automatic backup time was ever stored.
     */
    public static long getLastAutoBackup(Context c)
    {
        return c.getSharedPreferences("mibandservice", Context.MODE_PRIVATE).getLong("lastAutoBackup", 0L);
    }

    /**
     * Reads "lastGDriveBackup", or 0 if it was never set; setLastGDriveBackup writes the same key.
     */
    public static long getLastGDriveBackup(Context c)
    {
        SharedPreferences preferences = c.getSharedPreferences("mibandservice", Context.MODE_PRIVATE);
        return preferences.getLong("lastGDriveBackup", 0);
    }

    public static void setLastGDriveBackup(Context c, long ts)
    {
        SharedPreferences preferences = c.getSharedPreferences("mibandservice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("lastGDriveBackup", ts);
        editor.apply();
    }
}
