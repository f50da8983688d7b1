/*
 * Holds the settings for the incoming-call alert: caller identity, ring and vibration options,
 * auto-answer, mute, speaker, recording, screen flash and ring-duration controls. All instances
 * share one fixed package name as their identity, and the label comes either from a fixed English
 * string or from a localized resource. Several getters replace unset values in place: null text
 * becomes empty and a zero repeat count becomes 6, so reading can change the object. Parcel data
 * follows the call base fields in a fixed order that the Parcel constructor mirrors.
 */
package com.mc.notify.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mc.notify.R;

public class ApplicationCallIncoming extends ApplicationCall {
    public static final Parcelable.Creator<ApplicationCallIncoming> CREATOR = new Parcelable.Creator<ApplicationCallIncoming>() {

        @Override
        public ApplicationCallIncoming createFromParcel(Parcel parcel) {
            return new ApplicationCallIncoming(parcel);
        }

        @Override
        public ApplicationCallIncoming[] newArray(int i) {
            return new ApplicationCallIncoming[i];
        }
    };
    @SerializedName("cai102")
    public boolean autoAnswer;
    @SerializedName("cai109")
    public boolean autoDismiss2;
    @SerializedName("cai106")
    public String callerName;
    @SerializedName("cai105")
    public String callerNumber;
    @SerializedName("cai104")
    public boolean mute;
    @SerializedName("cai110")
    public int repeatCount2;
    @SerializedName("cai108")
    public boolean recordCall;
    @SerializedName("cai111")
    public boolean silent;
    @SerializedName("cai103")
    public boolean screenFlash;
    @SerializedName("cai107")
    public boolean speakerOn;
    @SerializedName("cai101")
    public boolean vibrate;
    @SerializedName("cai112")
    public boolean ringDurationBased;
    @SerializedName("cai113")
    public int ringDuration;

    public ApplicationCallIncoming() {
        this("Incoming call");
    }

    public ApplicationCallIncoming(Context context) {
        this(context.getString(R.string.app_incoming_call));
    }

    /**
     * Every non-parcel constructor ends here: snooze is set to 0 through the two-argument setter,
     * and vibration is switched on by default.
     */
    public ApplicationCallIncoming(String str) {
        super("com.mc.miband.incomingCall", str);
        setSnoozeMinutes(0, true);
        setVibrate(true);
    }

    public void setDefaultName(Context context) {
        setDisplayName(context.getString(R.string.app_incoming_call));
    }

    /**
     * Prefers the caller number. When the number is null or empty, the caller name is returned
     * instead, and that name itself falls back to an empty string, so the result is never null.
     */
    public String getDisplayName() {
        if (this.callerNumber == null) {
            this.callerNumber = "";
        }
        if (TextUtils.isEmpty(this.callerNumber)) {
            return getCallerName();
        }
        return this.callerNumber;
    }

    public String getCallerName() {
        if (this.callerName == null) {
            this.callerName = "";
        }
        return this.callerName;
    }

    /**
     * Zero counts as unset: the first read stores and returns 6, so a stored 0 never survives a
     * read.
     */
    public int getRepeatCount2() {
        if (this.repeatCount2 == 0) {
            this.repeatCount2 = 6;
        }
        return this.repeatCount2;
    }

    /**
     * Answers only when both autoAnswer and the inherited active flag are true.
     */
    public boolean shouldAnswer(UserPreferences userPreferences) {
        return this.autoAnswer && this.active;
    }

    public boolean getSilent() {
        return this.silent;
    }

    /**
     * The write order differs from the declaration order. The Parcel constructor must read the
     * same sequence, and any new field has to be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeByte(this.silent ? (byte) 1 : 0);
        parcel.writeInt(this.repeatCount2);
        parcel.writeByte(this.autoAnswer ? (byte) 1 : 0);
        parcel.writeByte(this.vibrate ? (byte) 1 : 0);
        parcel.writeByte(this.screenFlash ? (byte) 1 : 0);
        parcel.writeString(this.callerName);
        parcel.writeString(this.callerNumber);
        parcel.writeByte(this.mute ? (byte) 1 : 0);
        parcel.writeByte(this.speakerOn ? (byte) 1 : 0);
        parcel.writeByte(this.recordCall ? (byte) 1 : 0);
        parcel.writeByte(this.autoDismiss2 ? (byte) 1 : 0);
        parcel.writeByte(this.ringDurationBased ? (byte) 1 : 0);
        parcel.writeInt(this.ringDuration);
    }

    public ApplicationCallIncoming(Parcel parcel) {
        super(parcel);
        this.silent = parcel.readByte() != 0;
        this.repeatCount2 = parcel.readInt();
        this.autoAnswer = parcel.readByte() != 0;
        this.vibrate = parcel.readByte() != 0;
        this.screenFlash = parcel.readByte() != 0;
        this.callerName = parcel.readString();
        this.callerNumber = parcel.readString();
        this.mute = parcel.readByte() != 0;
        this.speakerOn = parcel.readByte() != 0;
        this.recordCall = parcel.readByte() != 0;
        this.autoDismiss2 = parcel.readByte() != 0;
        this.ringDurationBased = parcel.readByte() != 0;
        this.ringDuration = parcel.readInt();
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    // The service's custom incoming call: the vibrate flag selects this entry's own pattern
    public boolean isCustom(UserPreferences userPreferences) {
        return this.vibrate;
    }

    /**
     * Exposes the inherited vibration pattern under this class's own accessor name.
     */
    public int[] getVibratePattern() {
        return getVibrationPattern();
    }

    public boolean isRingDurationBased() {
        return ringDurationBased;
    }

    // Ring duration in seconds
    public int getRingDuration() {
        return ringDuration;
    }
}
