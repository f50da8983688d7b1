/*
 * Represents a call rule for one contact, extending the call base with an image URI that is
 * parcelled after the inherited data. Its icon comes from a contact photo looked up through the
 * entry's package name parsed as a URI. A bundled contact drawable is used whenever that lookup
 * yields nothing.
 */
package com.mc.notify.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mc.notify.R;

import androidx.core.content.ContextCompat;

import app.util2.AppUtils;

public class ApplicationCallCustom extends ApplicationCall {
    public static final Parcelable.Creator<ApplicationCallCustom> CREATOR = new Parcelable.Creator<ApplicationCallCustom>() {

        @Override // android.os.Parcelable.Creator
        public ApplicationCallCustom createFromParcel(Parcel parcel) {
            return new ApplicationCallCustom(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ApplicationCallCustom[] newArray(int i) {
            return new ApplicationCallCustom[i];
        }
    };
    @SerializedName("cca101")
    private String imageUri;

    @Override
    public int describeContents() {
        return 0;
    }

    public ApplicationCallCustom(String packageName, String imageUri, String label) {
        super(packageName, label);
        this.imageUri = imageUri;
    }

    /**
     * Any exception from parsing or loading is swallowed and turned into null, which loadDrawable
     * treats as having no photo.
     */
    public Bitmap loadBitmap(Context context) {
        try {
            return AppUtils.loadContactPhoto(context, Uri.parse(getPackageName()));
        } catch (Exception unused) {
            return null;
        }
    }

    public Drawable loadDrawable(Context context) {
        Bitmap loadBitmap = loadBitmap(context);
        // The photo is wrapped with the context's resources so it is scaled for the screen
        // density; without a photo, the fixed call_contact drawable is returned.
        return loadBitmap == null ? ContextCompat.getDrawable(context, R.drawable.call_contact) : new BitmapDrawable(context.getResources(), loadBitmap);
    }

    @Override // com.mc.notify.model.ApplicationCall
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.imageUri);
    }

    /**
     * Reads imageUri last, matching writeToParcel, which appends it after everything the parent
     * wrote.
     */
    public ApplicationCallCustom(Parcel parcel) {
        super(parcel);
        this.imageUri = parcel.readString();
    }

    public String getImageUri() {
        return this.imageUri;
    }

    // The key the call rule map keeps this entry under
    public String getKey() {
        return getPackageName();
    }
}
