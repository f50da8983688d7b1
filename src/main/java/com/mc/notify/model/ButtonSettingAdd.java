/*
 * Carries the extra per-button content: several text fields, a header, priority, delay, icon,
 * paired lists of button labels and replies, a message, an order value, and contact mappings
 * stored as joined strings. Most text and list getters replace a null field with an empty value
 * and keep it, so callers can use the result directly; header, message and icon may still return
 * null. Mappings are added as four-part composite keys and read back as parsed CompositeKey
 * objects. The object travels through Gson under its short names and through Parcel in a fixed
 * field order.
 */
package com.mc.notify.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import data.notify.CompositeKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ButtonSettingAdd implements Serializable, Parcelable {
    public static final Creator<ButtonSettingAdd> CREATOR = new Creator<ButtonSettingAdd>() {
        @Override
        public ButtonSettingAdd createFromParcel(Parcel parcel) {
            return new ButtonSettingAdd(parcel);
        }

        @Override
        public ButtonSettingAdd[] newArray(int i) {
            return new ButtonSettingAdd[i];
        }
    };
    @SerializedName("a")
    private String primaryText;
    @SerializedName("b")
    private String secondaryText;
    @SerializedName("c")
    private String tertiaryText;
    @SerializedName("d")
    private String footerText;
    @SerializedName("hb")
    private String header;
    @SerializedName("hc")
    private int priority;
    @SerializedName("hd")
    private int delay;
    @SerializedName("he")
    private String subtitle;
    @SerializedName("ia")
    private String icon;
    @SerializedName("hf")
    private List<String> buttons;
    @SerializedName("hh")
    private List<String> replies;
    @SerializedName("mt")
    private String message;
    @SerializedName("ma")
    private List<String> mappings;
    @SerializedName("e")
    private int order;

    @Override
    public int describeContents() {
        return 0;
    }

    public ButtonSettingAdd() {
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public String getFooterText() {
        if (footerText == null) {
            footerText = "";
        }
        return footerText;
    }

    /**
     * Returns a new list on each call. Entries that CompositeKey.parse rejects are skipped, and a
     * missing list gives an empty result without creating the field.
     */
    public List<CompositeKey> getMappingObjects() {
        ArrayList<CompositeKey> arrayList = new ArrayList<>();
        if (mappings == null) {
            return arrayList;
        }
        for (String str : mappings) {
            CompositeKey parse = CompositeKey.parse(str);
            if (parse != null) {
                arrayList.add(parse);
            }
        }
        return arrayList;
    }

    /**
     * The list is created even when nothing is added. An empty or null phone drops the mapping, so
     * every stored mapping has a phone part.
     */
    public void addMapping(String contactUri, String contactId, String name, String phone) {
        if (mappings == null) {
            mappings = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(phone)) {
            mappings.add(CompositeKey.join(contactUri, contactId, name, phone));
        }
    }

    /**
     * Matches by substring on the key's first part and removes only the last matching entry; a
     * null key or a missing list leaves everything unchanged.
     */
    public void removeMapping(CompositeKey compositeKey) {
        String match = null;
        if (mappings != null && compositeKey != null) {
            for (String mapping : mappings) {
                if (mapping.contains(compositeKey.first)) {
                    match = mapping;
                }
            }
            mappings.remove(match);
        }
    }

    /**
     * Appends to both lists together, so a button and its reply share the same index.
     */
    public void addButton(String button, String reply) {
        getButtons().add(button);
        getReplies().add(reply);
    }

    public String getSecondaryText() {
        if (secondaryText == null) {
            secondaryText = "";
        }
        return secondaryText;
    }

    public String getPrimaryText() {
        if (primaryText == null) {
            primaryText = "";
        }
        return primaryText;
    }

    public String getTertiaryText() {
        if (tertiaryText == null) {
            tertiaryText = "";
        }
        return tertiaryText;
    }

    /**
     * Hands out the live list, so callers that add to it change this object.
     */
    public List<String> getButtons() {
        if (buttons == null) {
            buttons = new ArrayList<>();
        }
        return buttons;
    }

    public List<String> getReplies() {
        if (replies == null) {
            replies = new ArrayList<>();
        }
        return replies;
    }

    public String getSubtitle() {
        if (subtitle == null) {
            subtitle = "";
        }
        return subtitle;
    }

    /**
     * Null lists are written as they are. The Parcel constructor reads each list into a fresh
     * ArrayList, so the reader must follow this order exactly.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(primaryText);
        parcel.writeString(secondaryText);
        parcel.writeString(tertiaryText);
        parcel.writeString(footerText);
        parcel.writeString(header);
        parcel.writeInt(priority);
        parcel.writeInt(delay);
        parcel.writeString(subtitle);
        parcel.writeString(icon);
        parcel.writeStringList(buttons);
        parcel.writeStringList(replies);
        parcel.writeString(message);
        parcel.writeStringList(mappings);
        parcel.writeInt(order);
    }

    public ButtonSettingAdd(Parcel parcel) {
        primaryText = parcel.readString();
        secondaryText = parcel.readString();
        tertiaryText = parcel.readString();
        footerText = parcel.readString();
        header = parcel.readString();
        priority = parcel.readInt();
        delay = parcel.readInt();
        subtitle = parcel.readString();
        icon = parcel.readString();
        buttons = new ArrayList<>();
        parcel.readStringList(buttons);
        replies = new ArrayList<>();
        parcel.readStringList(replies);
        message = parcel.readString();
        mappings = new ArrayList<>();
        parcel.readStringList(mappings);
        order = parcel.readInt();
    }

    public int getDelay() {
        return delay;
    }

    public int getPriority() {
        return priority;
    }

    public String getHeader() {
        return header;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Reads the raw fields, so null and empty count alike; the tertiary text and the other fields
     * do not affect the result.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(primaryText) && !TextUtils.isEmpty(secondaryText);
    }

    public void setIcon(String str) {
        icon = str;
    }

    public void setSecondaryText(String str) {
        secondaryText = str;
    }

    public void setOrder(int i) {
        order = i;
    }

    public void setPrimaryText(String str) {
        primaryText = str;
    }

    public void setTertiaryText(String str) {
        tertiaryText = str;
    }

    public void setSubtitle(String str) {
        subtitle = str;
    }

    public void setDelay(int i) {
        delay = i;
    }

    public void setPriority(int i) {
        priority = i;
    }

    public void setHeader(String str) {
        header = str;
    }

    public void setMessage(String str) {
        message = str;
    }

    public String getIcon() {
        return icon;
    }

    public int getOrder() {
        return order;
    }
}
