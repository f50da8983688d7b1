/*
 * Models one canned reply text used as a sortable list item, parcelled as just its text. It
 * reports no switch, is never disabled and can always be removed; setDisabled has no effect.
 * getDefaultReplies supplies the starting set of three replies, two from localized strings and one
 * fixed emoticon.
 */
package com.mc.notify.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mc.notify.R;
import com.mc.notify.ui.helper.ISortableItem;

import java.util.ArrayList;

public class QuickReply implements ISortableItem {
    public static final Parcelable.Creator<QuickReply> CREATOR = new Parcelable.Creator<QuickReply>() {

        @Override
        public QuickReply createFromParcel(Parcel parcel) {
            return new QuickReply(parcel);
        }

        @Override
        public QuickReply[] newArray(int i) {
            return new QuickReply[i];
        }
    };
    @SerializedName("q101")
    private String text;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean hasSwitch() {
        return false;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    public boolean isRemovable() {
        return true;
    }

    /**
     * Returns a new list in the order shown on every call, so callers can change it freely.
     */
    public static ArrayList<QuickReply> getDefaultReplies(Context context) {
        ArrayList<QuickReply> arrayList = new ArrayList<>();
        arrayList.add(new QuickReply(context.getString(R.string.quick_reply_default_ok)));
        arrayList.add(new QuickReply(":)"));
        arrayList.add(new QuickReply(context.getString(R.string.quick_reply_default_call_later)));
        return arrayList;
    }

    @Override
    public void setDisabled(boolean disabled) {
    }

    public QuickReply(String str) {
        this.text = str;
    }

    public QuickReply() {
    }

    public QuickReply(Parcel parcel) {
        this.text = parcel.readString();
    }

    public String getText() {
        return this.text;
    }

    /**
     * The list title is the reply text itself, which is null for an instance built with the
     * no-argument constructor.
     */
    @Override
    public String getTitle() {
        return getText();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.text);
    }
}
