/*
 * Builds custom notification entries on top of the application model, adding one free-text field.
 * The no-argument constructor sets a fixed package name and label with a disabled, single-repeat
 * default. The String constructor sets only the label and leaves everything else to the base
 * class. createFromConfig copies a settings object onto inherited fields, createWithName produces
 * a highlighted entry, and copyViaParcel clones an entry through a Parcel round trip.
 */
package com.mc.notify.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.report.NotificationSettings;

public class CustomNotification extends Application {
    public static final Parcelable.Creator<CustomNotification> CREATOR = new Parcelable.Creator<CustomNotification>() {

        @Override // android.os.Parcelable.Creator
        public CustomNotification createFromParcel(Parcel parcel) {
            return new CustomNotification(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public CustomNotification[] newArray(int i) {
            return new CustomNotification[i];
        }
    };
    @SerializedName("Y0")
    public String customText;

    @Override
    public int describeContents() {
        return 0;
    }

    public CustomNotification() {
        super("com.mc.notify", "CustomNotification");
        this.snoozeMinutes = 0;
        this.pendingCount = 0;
        this.useCustomVibration = false;
        setTypeCodeInt(0);
        this.repeatCount = 1;
        this.disabled = true;
    }

    /**
     * Field names do not line up one to one: secondaryText goes to appLabel, primaryText to
     * packageLabel, volume to the repeat count, color to the icon resource and iconId to the
     * repeat index. The result is always enabled.
     */
    public static CustomNotification createFromConfig(Context context, NotificationSettings notificationReportConfig) {
        CustomNotification customNotification = new CustomNotification(notificationReportConfig.packageLabel);
        customNotification.useCustomVibration = notificationReportConfig.repeat;
        customNotification.ignoreNotificationSound = true;
        customNotification.appLabel = notificationReportConfig.secondaryText;
        customNotification.packageLabel = notificationReportConfig.primaryText;
        customNotification.vibrateRepeat = true;
        customNotification.setTypeCode(notificationReportConfig.customSound);
        // Caps repeats at 10: a volume of 15 gives 10, and a volume of 4 gives 4.
        customNotification.repeatCount = Math.min(notificationReportConfig.volume, 10);
        customNotification.label = notificationReportConfig.packageLabel;
        customNotification.snoozeMinutes = notificationReportConfig.priority;
        customNotification.iconResId = notificationReportConfig.color;
        customNotification.pendingCount = notificationReportConfig.duration;
        customNotification.vibrationPattern = notificationReportConfig.pattern;
        customNotification.disabled = false;
        customNotification.repeatIndex = notificationReportConfig.iconId;
        // These setters are called with 0 after the config's priority and duration were assigned
        // directly above.
        customNotification.setSnoozeMinutes(0, true);
        customNotification.setPendingCount(0);
        return customNotification;
    }

    public static CustomNotification createWithName(String str) {
        CustomNotification customNotification = new CustomNotification(str);
        customNotification.vibrateRepeat = true;
        customNotification.packageLabel = str;
        customNotification.highlighted = true;
        return customNotification;
    }

    /**
     * The data position must be reset to 0 before the written data can be read back, and the
     * parcel is recycled once the copy exists.
     */
    public CustomNotification copyViaParcel() {
        Parcel obtain = Parcel.obtain();
        writeToParcel(obtain, 0);
        obtain.setDataPosition(0);
        CustomNotification customNotification = new CustomNotification(obtain);
        obtain.recycle();
        return customNotification;
    }

    public String getCustomText() {
        if (this.customText == null) {
            this.customText = "";
        }
        return this.customText;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.customText);
    }

    public CustomNotification(String str) {
        this.label = str;
    }

    public CustomNotification(Parcel parcel) {
        super(parcel);
        this.customText = parcel.readString();
    }

    public void setCustomText(String str) {
        this.customText = str;
    }

    // Battery levels, comma-separated, kept in the custom text
    public String getLevels() {
        return getCustomText();
    }
}
