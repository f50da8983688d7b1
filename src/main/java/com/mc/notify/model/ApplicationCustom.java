/*
 * Provides a concrete, otherwise unchanged subclass of the base application entry so it can be
 * created directly and restored from a parcel. Each constructor forwards straight to the matching
 * base constructor, and SIMPLE_NAME holds the class's simple name as a constant.
 */
package com.mc.notify.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplicationCustom extends Application {
    public static final String SIMPLE_NAME = ApplicationCustom.class.getSimpleName();
    public static final Parcelable.Creator<ApplicationCustom> CREATOR = new Parcelable.Creator<ApplicationCustom>() {

        @Override
        public ApplicationCustom createFromParcel(Parcel parcel) {
            return new ApplicationCustom(parcel);
        }

        @Override
        public ApplicationCustom[] newArray(int i) {
            return new ApplicationCustom[i];
        }
    };

    public ApplicationCustom() {
    }

    public ApplicationCustom(String str) {
        super(str);
    }

    public ApplicationCustom(String packageName, String label) {
        super(packageName, label);
    }

    public ApplicationCustom(Parcel parcel) {
        super(parcel);
    }
}
