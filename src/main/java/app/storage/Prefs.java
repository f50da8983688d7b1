/*
 * Singleton wrapper over one private SharedPreferences file whose name is decoded from Base64
 * once, at class load. Each getter returns its default (0, an empty string or the given boolean)
 * when the context is null or the key is absent. Each put method does nothing for a null context
 * and otherwise writes with apply.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class Prefs {

    /**
     * Shared by every method, so all values land in the same file.
     */
    public static final String prefsName = new String(Base64.decode("cHJlZmVyZW5jZXNVSQ==", 0));
    /**
     * Created eagerly with the class; getInstance always returns this one object.
     */
    public static final Prefs instance = new Prefs();

    public static Prefs getInstance() {
        return instance;
    }

    public int getInt(Context context, String key) {
        if(context == null) {
            return 0;
        } else {
            SharedPreferences sharedPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return sharedPref.getInt(key, 0);
        }
    }

    public long getLong(Context context, String key) {
        if(context == null) {
            return 0;
        } else {
            SharedPreferences sharedPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return sharedPref.getLong(key, 0);
        }
    }

    public String getString(Context context, String key) {
        if(context == null) {
            return "";
        } else {
            SharedPreferences sharedPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return sharedPref.getString(key, "");
        }
    }

    /**
     * Unlike the numeric getters, the caller chooses the default, for both a null context and a
     * missing key.
     */
    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        if(context == null) {
            return defaultValue;
        }
        else {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .getBoolean(key, defaultValue);
        }
    }

    public boolean getBooleanOrFalse(Context context, String key) {
        if(context == null) {
            return false;
        } else {
            // Delegates with false as the default, so a missing key also gives false.
            return getBoolean(context, key, false);
        }
    }

    public void putInt(Context context, String key, int value) {
        if(context == null) {
            return;
        }
        SharedPreferences sharedPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        // apply changes memory at once and saves asynchronously, so a read right after sees the
        // new value even before it reaches disk.
        editor.apply();
    }

    public void putLong(Context context, String key, long value) {
        if(context == null) {
            return;
        }
        SharedPreferences sharedPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putString(Context context, String key, String value) {
        if(context == null) {
            return;
        }
        SharedPreferences sharedPref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putBoolean(Context context, String key, boolean value) {
        if(context == null) {
            return;
        }
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                .putBoolean(key, value)
                .apply();
    }

    public void remove(Context context, String key) {
        // Does nothing.
    }

}
