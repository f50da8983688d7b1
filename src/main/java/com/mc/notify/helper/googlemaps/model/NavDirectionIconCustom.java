package com.mc.notify.helper.googlemaps.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mc.notify.model.CustomVibration;

import navmodel.IconStore;

/**
 * The user's settings for one navigation direction: title, icon text, custom icon and vibration,
 * stored in UserPreferences under the direction's IconStore key.
 */
public class NavDirectionIconCustom implements Parcelable {
    public int key;
    public String title;
    public String icon;
    public boolean customIconEnabled;
    public int customIcon;
    public CustomVibration customVibration;

    public NavDirectionIconCustom(Context context, IconStore iconStore) {
        this.key = iconStore.getKey();
        this.title = "";
        this.icon = "";
    }

    protected NavDirectionIconCustom(Parcel in) {
        key = in.readInt();
        title = in.readString();
        icon = in.readString();
        customIconEnabled = in.readByte() != 0;
        customIcon = in.readInt();
        customVibration = (CustomVibration) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(key);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeByte((byte) (customIconEnabled ? 1 : 0));
        dest.writeInt(customIcon);
        dest.writeSerializable(customVibration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NavDirectionIconCustom> CREATOR = new Creator<NavDirectionIconCustom>() {
        @Override
        public NavDirectionIconCustom createFromParcel(Parcel in) {
            return new NavDirectionIconCustom(in);
        }

        @Override
        public NavDirectionIconCustom[] newArray(int size) {
            return new NavDirectionIconCustom[size];
        }
    };

    public boolean isCustomized(Context context) {
        return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(icon) || customIconEnabled || hasVibration();
    }

    public boolean hasVibration() {
        return customVibration != null && customVibration.isCustom();
    }

    /**
     * With create, a missing vibration is made first.
     */
    public CustomVibration getCustomVibration(boolean create) {
        if (customVibration == null && create) {
            customVibration = new CustomVibration();
        }
        return customVibration;
    }

    public int getDirectionIconResId() {
        for (IconStore store : IconStore.values()) {
            if (store.getKey() == key) return store.getIconResId();
        }
        return IconStore.BLANK.getIconResId();
    }

    public int getKey() { return key; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public boolean isCustomIconEnabled() { return customIconEnabled; }
    public void setCustomIconEnabled(boolean customIconEnabled) { this.customIconEnabled = customIconEnabled; }
    public int getCustomIcon() { return customIcon; }
    public void setCustomIcon(int customIcon) { this.customIcon = customIcon; }
}
