/*
 * Keeps one-time initialization flags in the private "dbinit" preferences file, keyed by a version
 * string. A missing key reads as not done, and clearing removes every flag at once.
 */
package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;

public class DbInitPrefs {
    public static boolean isInitDone(Context context, String version) {
        SharedPreferences pref = context.getSharedPreferences("dbinit", Context.MODE_PRIVATE);
        boolean flag = pref.getBoolean(version, false);
        return flag;
    }

    public static void clearInitFlags(Context context) {
        SharedPreferences pref = context.getSharedPreferences("dbinit", Context.MODE_PRIVATE);
        pref.edit().clear().apply();
    }
}
