/*
 * Holds theme settings behind a lazily created shared instance. Theme id, background color and
 * text color are read and written by sending Bundles through ContentProviderDB.callWithRetry, each
 * operation named by its own fixed id string. A separate private "preferences" file stores one raw
 * string under "preferencesData". A null Context gives a fixed default or a no-op, and so does a
 * null reply Bundle.
 */
package app.reflect5;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.mc.notify.helper.db.ContentProviderDB;

import android.util.Base64;

public class ThemePrefs
{
    public static final String T = ThemePrefs.class.getSimpleName();

    public static ThemePrefs instance;

    public static ThemePrefs getInstance()
    {
        if (instance == null)
            instance = new ThemePrefs();
        return instance;
    }

    // The encoded name is blank here; without its second part the class name is used instead.
    public final static String empty = decodeName("");

    public static String decodeName(String base64)
    {
        // Decodes the Base64 text with the platform default charset and splits it on underscores.
        // For decoded text like "x_y_z" the result is "y", while text with no underscore gives the
        // class name T.
        String[] parts = new String(Base64.decode(base64, Base64.DEFAULT)).split("_");
        return parts.length > 1 ? parts[1] : T;
    }

    public static String getPreferencesData(Context context)
    {
        // Mode 0 is MODE_PRIVATE; a missing entry yields an empty string.
        return context.getSharedPreferences("preferences", 0).getString("preferencesData", "");
    }

    public static void setPreferencesData(Context context, String v)
    {
        SharedPreferences preferences = context.getSharedPreferences("preferences", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("preferencesData", v);
        editor.apply();
    }

    public int getTheme(Context c) {
        if (null == c) return 2;
        Bundle bundle = ContentProviderDB.callWithRetry(c, "b74dcffc-0ead-43b6-ba13-20265f864626", null, null);
        // A reply lacking "theme" yields Bundle.getInt's default of 0, whereas a null reply or a
        // null Context yields 2.
        if (bundle != null) return bundle.getInt("theme");
        return 2;
    }

    public void setTheme(Context c, int theme) {
        if (null == c) return;
        Bundle b = new Bundle();
        b.putInt("theme", theme);
        ContentProviderDB.callWithRetry(c, "253ed4bd-58a2-439c-a1a9-0db386c71085", null, b);
    }

    public int getThemeBackground(Context c) {
        if (null == c) return Color.BLACK;
        Bundle bundle = ContentProviderDB.callWithRetry(c, "223f7751-43de-4c5b-9fd2-e750841b5fed", null, null);
        // Here a reply without the key falls back to black, while the same case in getThemeText
        // gives 0 instead.
        if (bundle != null) return bundle.getInt("themeBackground", Color.BLACK);
        return Color.BLACK;
    }

    public void setThemeBackground(Context c, int themeBackground) {
        if (null == c) return;
        Bundle b = new Bundle();
        b.putInt("themeBackground", themeBackground);
        ContentProviderDB.callWithRetry(c, "c5c1cc81-8190-4c4d-9c78-36fcd2459066", null, b);
    }

    public int getThemeText(Context c) {
        if (null == c) return Color.BLACK;
        Bundle bundle = ContentProviderDB.callWithRetry(c, "435cc23d-a4ff-4d1c-8b10-68d444810b7b", null, null);
        if (bundle != null) return bundle.getInt("themeText");
        return Color.BLACK;
    }

    public void setThemeText(Context c, int themeText) {
        if (null == c) return;
        Bundle b = new Bundle();
        b.putInt("themeText", themeText);
        ContentProviderDB.callWithRetry(c, "832c9d95-3ab3-4f2d-b7d7-9007c9a75ee1", null, b);
    }
}
