/*
 * Holds per-notification display, sound and vibration options as a Serializable object. Gson reads
 * and writes its fields under short keys n101 to n113, so a field can be renamed without changing
 * its stored form. Changing a key would leave values already stored under the old key unread.
 */
package app.report;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.mc.notify.model.Application;

import java.io.Serializable;

public class NotificationSettings implements Serializable{

    @SerializedName("n101") public String packageLabel;
    @SerializedName("n102") public int priority;
    @SerializedName("n103") public int duration;
    @SerializedName("n104") public int color;
    @SerializedName("n105") public boolean repeat;
    @SerializedName("n106") public int[] pattern;
    @SerializedName("n107") public String secondaryText;
    @SerializedName("n108") public String primaryText;
    @SerializedName("n109") public boolean lightEnabled;
    @SerializedName("n110") public boolean vibrateEnabled;
    @SerializedName("n111") public int volume;
    @SerializedName("n112") public String customSound;
    @SerializedName("n113") public int iconId;

    /**
     * Ignores both arguments and returns a fresh instance with Java defaults: null strings and
     * pattern, zero numbers, and false flags.
     */
    public static NotificationSettings create(Context context, Application app){

        NotificationSettings settings = new NotificationSettings();

        return settings;
    }
}
