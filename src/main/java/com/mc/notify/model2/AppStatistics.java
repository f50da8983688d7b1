/*
 * Holds one app's notification counts for one statistics type, keyed by a name built from the
 * type, an underscore and the app name, and stored as a Record with that name as its id.
 * Statistics creates these entries, increments them and writes them back, and it queries them by
 * sType. The Parcelable methods carry all five fields, including the update key, in a fixed order
 * that the Parcel constructor reads back in the same order.
 */
package com.mc.notify.model2;

import android.os.Parcel;
import android.os.Parcelable;

import db.core.Record;

import annotation.Table;
import annotation.UpdateKey;

/**
 * Application class that is used in the {@link Statistics} model to keep track of statistical information per app.
 * AppStatistics 类用于记录 每个应用程序的 统计消息
 */
@Table(name = "name" )
public class AppStatistics implements Record, Parcelable
{
    public String       name;                           // is combination of type and application name
    public int          notificationCounter;            // how many notification per for each application (unique)
    public int          notificationTotalCounter;       // total app notifications (every one)
    public int          sType;

    /**
     * Update key returned by getIdUpdate; only clearIdUpdate and the Parcel constructor change it,
     * and set leaves it as it is.
     */
    @UpdateKey
    private String      _name;

    @Override
    public String getId() {
        return String.valueOf(name);
    }

    @Override
    public String getIdUpdate() {
        return String.valueOf(_name);
    }

    @Override
    public void clearIdUpdate() {
        _name = "";
    }

    public AppStatistics(){}

    public AppStatistics(int sType, String name){
        this.sType = sType;
        // The stored name already carries the prefix, so type 2 with "MyTestApp" becomes "2_test",
        // not the raw app name.
        this.name = buildName(sType, name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sType);
        dest.writeString(_name);
        dest.writeString(name);
        dest.writeInt(notificationCounter);
        dest.writeInt(notificationTotalCounter);
    }

    public static final Creator<AppStatistics> CREATOR = new Creator<AppStatistics>() {
        @Override
        public AppStatistics createFromParcel(Parcel in) {
            return new AppStatistics(in);
        }

        @Override
        public AppStatistics[] newArray(int size) {
            return new AppStatistics[size];
        }
    };

    /**
     * Copies the four public fields from entry but not _name, so this object keeps its own update
     * key.
     */
    public void set(AppStatistics entry){
        this.sType = entry.sType;
        this.name = entry.name;
        this.notificationCounter = entry.notificationCounter;
        this.notificationTotalCounter = entry.notificationTotalCounter;
    }

    public AppStatistics(Parcel in) {
        sType = in.readInt();
        _name = in.readString();
        name = in.readString();
        notificationCounter = in.readInt();
        notificationTotalCounter = in.readInt();
    }

    public static String beautifyNameApp(String name){
        // Names that contain "test" in any case but have no dot collapse to "test": "MyTestApp"
        // gives "test", while "com.test.app" is kept because of its dot. A null name passes
        // through unchanged.
        if (name != null && name.toLowerCase().contains("test") && !name.contains(".")){
            return "test";
        }
        return name;
    }
    public static String buildName(int type, String appName){
        return type + "_" + beautifyNameApp(appName);
    }

    public String getNameApp(){
        // Takes the part after the prefix only when name splits into exactly two pieces: "2_test"
        // gives "test", but "2_my_app" splits into three pieces and is returned whole.
        String[] array = name.split("_");
        if (array.length == 2) return array[1]; else
        return name;
    }

    public int getNotificationCounter() {
        return notificationCounter;
    }

    public int getsType() {
        return sType;
    }

    /**
     * Increase the number of notifications for this app
     * 增加此应用程序的通知数量
     */
    public void incNotificationCounter(){
        this.notificationCounter++;
    }
    public int getNotificationTotalCounter() {
        return notificationTotalCounter;
    }

    /**
     * Increase the number of notifications for this app
     * 增加此应用程序的通知数量
     */
    public void incNotificationTotalCounter(){
        this.notificationTotalCounter++;
    }
    public void setNotificationCounter(int notificationCounter) {
        this.notificationCounter = notificationCounter;
    }

    public void setNotificationTotalCounter(int notificationTotalCounter) {
        this.notificationTotalCounter = notificationTotalCounter;
    }
    public void setsType(int sType) {
        this.sType = sType;
    }
}
