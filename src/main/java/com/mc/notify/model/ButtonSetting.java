/*
 * Describes one configurable button action: an action id, an enabled flag, an optional label, a
 * timer and extra text settings. It is stored both through Gson, using the short serialized names,
 * and through Parcel. The extra settings and the timer are created lazily on first access. The
 * title shown to users is the label, or failing that, the action's own label plus those extras.
 */
package com.mc.notify.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mc.notify.ui.tools.ToolsFragment;

import app.config5.ButtonAction;
import app.companion.CompanionAppLauncher;
import app.codec2.AppConstants;
import app.util2.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ButtonSetting implements Serializable, Parcelable {
    public static final Creator<ButtonSetting> CREATOR = new Creator<ButtonSetting>() {

        @Override
        public ButtonSetting createFromParcel(Parcel parcel) {
            return new ButtonSetting(parcel);
        }

        @Override
        public ButtonSetting[] newArray(int i) {
            return new ButtonSetting[i];
        }
    };
    @SerializedName("bs103")
    private int actionId;
    @SerializedName("bs105")
    private ButtonSettingAdd addition;
    @SerializedName("bs102")
    private boolean enabled;
    @SerializedName("bs101")
    private int index;
    @SerializedName("bs106")
    private String label;
    @SerializedName("bs104")
    private Timer timer;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Four actions are always included. Up to four more are appended only when the related apps
     * are installed and enabled, so the list has between 4 and 8 entries and its contents depend
     * on the device.
     */
    public static List<ButtonSetting> getDefaultSettings(Context context) {
        ArrayList<ButtonSetting> arrayList = new ArrayList<>();
        arrayList.add(new ButtonSetting(91));
        arrayList.add(new ButtonSetting(45));
        arrayList.add(new ButtonSetting(42));
        arrayList.add(new ButtonSetting(116));
        if (AppUtils.isPackageEnabled(context, AppConstants.COMPANION_PACKAGE) || AppUtils.isPackageEnabled(context, CompanionAppLauncher.getPackageName())) {
            arrayList.add(new ButtonSetting(118));
        }
        if (AppUtils.isPackageEnabled(context, AppConstants.OPTIONAL_APP_PACKAGE)) {
            arrayList.add(new ButtonSetting(101));
        }
        if (ToolsFragment.isAutomationAppInstalled(context)) {
            arrayList.add(new ButtonSetting(40));
            arrayList.add(new ButtonSetting(117));
        }
        return arrayList;
    }

    public ButtonSetting() {
        this(45);
    }

    /**
     * Every new setting starts enabled; the no-argument constructor uses action id 45.
     */
    public ButtonSetting(int i) {
        setActionId(i);
        this.enabled = true;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public int getActionId() {
        return this.actionId;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public ButtonSettingAdd getAddition() {
        if (this.addition == null) {
            this.addition = new ButtonSettingAdd();
        }
        return this.addition;
    }

    public String getLabel() {
        if (this.label == null) {
            this.label = "";
        }
        return this.label;
    }

    public void setActionId(int i) {
        this.actionId = i;
    }

    /**
     * The timer is built with the given context on the first request and reused afterwards.
     */
    public Timer getTimer(Context context) {
        if (this.timer == null) {
            this.timer = new Timer(context);
        }
        return this.timer;
    }

    /**
     * A non-empty label wins outright. Otherwise the action's label is used, followed by a space
     * and the primary text when that is set; for action id 42, the timer's display text is also
     * appended. Calling this creates the addition if it is missing, and for action 42 the timer
     * too.
     */
    public String buildTitle(Context context) {
        if (!TextUtils.isEmpty(this.label)) {
            return this.label;
        }
        String label2 = new ButtonAction(this.actionId).getLabel(context);
        ButtonSettingAdd addition2 = getAddition();
        if (!TextUtils.isEmpty(addition2.getPrimaryText())) {
            label2 = label2 + " " + addition2.getPrimaryText();
        }
        return this.actionId == 42 ? label2 + " " + getTimer(context).getDisplayText() : label2;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    /**
     * Timer and addition may be null here. The Parcel constructor reads the fields back in this
     * exact order, using each class's own class loader.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.index);
        parcel.writeByte((byte) (this.enabled ? 1 : 0));
        parcel.writeInt(this.actionId);
        parcel.writeParcelable(this.timer, i);
        parcel.writeParcelable(this.addition, i);
        parcel.writeString(this.label);
    }

    public ButtonSetting(Parcel parcel) {
        this.index = parcel.readInt();
        this.enabled = parcel.readByte() != 0;
        this.actionId = parcel.readInt();
        this.timer = (Timer) parcel.readParcelable(Timer.class.getClassLoader());
        this.addition = (ButtonSettingAdd) parcel.readParcelable(ButtonSettingAdd.class.getClassLoader());
        this.label = parcel.readString();
    }
}
