/*
 * Models the call-related notification entries as a shared base, adding a call code and an active
 * flag to the inherited settings. These two fields are written to the parcel right after the
 * parent's data. shouldNotify decides whether a call alert may fire. It runs the plain settings
 * checks first, then compares the live ringer mode and interruption filter against the entry's
 * ignore flags, and returns false at the first match.
 */
package com.mc.notify.model;

import android.content.Context;
import android.media.AudioManager;
import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import app.util2.AppUtils;

public abstract class ApplicationCall extends Application {
    @SerializedName("ca101")
    public int callCode;
    @SerializedName("ca102")
    public boolean active;

    public ApplicationCall(String packageName, String label) {
        super(packageName, label);
        setTypeCodeInt(998);
    }

    /**
     * Each ignore flag suppresses the alert only in its own ringer mode, so with only vibrate
     * ignored, a phone in normal mode still notifies.
     */
    @Override
    public boolean shouldNotify(Context context, String str, String title, String text, String subject) {
        if (isDisabled())
            return false;
        if (!isWithinAllowedTime())
            return false;
        if (!isAllowedToday())
            return false;
        if (isIgnoreRingMode()) {
            if (AppUtils.getRingerMode(context) == AudioManager.RINGER_MODE_NORMAL)
                return false;
        }
        if (isIgnoreVibrateMode()) {
            if (AppUtils.getRingerMode(context) == AudioManager.RINGER_MODE_VIBRATE)
                return false;
        }
        if (isIgnoreSilentMode()) {
            if (AppUtils.getRingerMode(context) == AudioManager.RINGER_MODE_SILENT)
                return false;
        }
        if (isIgnoreDndMode()) {
            // A threshold of 0 or 1 never suppresses; with a threshold of 3, a current filter of 3
            // or higher returns false.
            if (dndThreshold != 0 && dndThreshold != 1 && AppUtils.getInterruptionFilter(context, 0) >= dndThreshold)
                return false;
        }
        return true;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Subclass fields are written after these two, and the Parcel constructor reads them back
        // in the same order.
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.callCode);
        parcel.writeByte(this.active ? (byte) 1 : (byte) 0);
    }

    public ApplicationCall() {
    }

    public ApplicationCall(Parcel parcel) {
        super(parcel);
        this.callCode = parcel.readInt();
        this.active = parcel.readByte() != 0;
    }

    public int getCallCode() {
        return this.callCode;
    }

    public void setDisplayName(String str) {
        setLabel(str);
    }
}
