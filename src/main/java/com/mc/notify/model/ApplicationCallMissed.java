/*
 * Represents the missed-call alert entry. A fixed package name identifies it, its label comes from
 * a localized string, and loadIcon returns the same missed-call drawable every time. It adds one
 * notifyOnRead flag, which is parcelled after the call base fields.
 */
package com.mc.notify.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mc.notify.R;

import androidx.core.content.ContextCompat;

public class ApplicationCallMissed extends ApplicationCall {
    public static final Parcelable.Creator<ApplicationCallMissed> CREATOR = new Parcelable.Creator<ApplicationCallMissed>() {

        @Override // android.os.Parcelable.Creator
        public ApplicationCallMissed createFromParcel(Parcel parcel) {
            return new ApplicationCallMissed(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ApplicationCallMissed[] newArray(int i) {
            return new ApplicationCallMissed[i];
        }
    };
    @SerializedName("cma101")
    public boolean notifyOnRead;

    /**
     * New entries start with the preview shown.
     */
    public ApplicationCallMissed(Context context) {
        super("com.mc.miband.missedCall", context.getString(R.string.app_missed_call));
        this.showPreview = true;
    }

    public void setDefaultName(Context context) {
        setDisplayName(context.getString(R.string.app_missed_call));
    }

    public Drawable loadIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.call_missed);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeByte(this.notifyOnRead ? (byte) 1 : 0);
    }

    /**
     * Reads the flag as the final byte, mirroring writeToParcel; any nonzero byte means true.
     */
    public ApplicationCallMissed(Parcel parcel) {
        super(parcel);
        this.notifyOnRead = parcel.readByte() != 0;
    }
}
