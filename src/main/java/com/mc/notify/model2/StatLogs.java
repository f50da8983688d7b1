/*
 * Records one log entry that pairs an app name with a battery level, keyed by the time in
 * milliseconds when it was created. The timestamp is also the Record id, so two entries made in
 * the same millisecond share an id. getAddedFormatted and getAddedDateFormatted turn that
 * timestamp into locale text, and the Parcelable methods carry the fields, including the update
 * key, in one fixed order.
 */
package com.mc.notify.model2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import db.core.Record;

import annotation.Table;
import annotation.UpdateKey;

import app.util2.AppUtils;

/**
 * 面板通知状态 StatLogs 保存 电池和应用通知状态
 */
@Table(name = "added")
public class StatLogs implements Record, Parcelable
{
    public long         added;
    public String       appName;
    public int          batteryLevel;

    /**
     * Update key returned by getIdUpdate; clearIdUpdate resets it to 0, and otherwise only the
     * Parcel constructor sets it.
     */
    @UpdateKey
    private long        _added;

    @Override
    public String getId() {
        return String.valueOf(added);
    }
    @Override
    public String getIdUpdate() {
        return String.valueOf(_added);
    }
    @Override
    public void clearIdUpdate() {
        _added = 0;
    }

    public StatLogs(){}

    public StatLogs(String appName, int batteryLevel){
        this.appName = appName;
        this.batteryLevel = batteryLevel;
        // Stamps the creation time in epoch milliseconds, which becomes the id returned by getId.
        Date added = new Date();
        this.added = added.getTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeLong(_added);
        dest.writeLong(added);
        dest.writeInt(batteryLevel);
    }

    public static final Creator<StatLogs> CREATOR = new Creator<StatLogs>() {
        @Override
        public StatLogs createFromParcel(Parcel in) {
            return new StatLogs(in);
        }

        @Override
        public StatLogs[] newArray(int size) {
            return new StatLogs[size];
        }
    };

    /**
     * Copies the three public fields but not _added, so the update key stays with this object.
     */
    public void set(StatLogs entry){
        this.appName = entry.appName;
        this.added = entry.added;
        this.batteryLevel = entry.batteryLevel;
    }

    public StatLogs(Parcel in) {
        appName = in.readString();
        _added = in.readLong();
        added = in.readLong();
        batteryLevel = in.readInt();
    }

    public long getAdded() {
        return added;
    }

    public String getAddedFormatted(Context context){
        String d = "";
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
            DateFormat timeFormat = AppUtils.getTimeFormatter(context, DateFormat.MEDIUM);
            // The date part uses the configuration locale in MEDIUM style, and the time part comes
            // from the formatter AppUtils returns. Any exception during formatting is caught, and
            // an empty string is returned.
            d = dateFormat.format(added) + " " + timeFormat.format(added);
        } catch (Exception e){
            d = "";
        }
        return d;
    }

    /**
     * Works like getAddedFormatted but gives the date only, so a morning entry and an evening
     * entry on the same day produce the same text.
     */
    public String getAddedDateFormatted(Context context){
        String d = "";
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
            Date date = new Date(added);
            d = format.format(date);

        } catch (Exception e){
            d = "";
        }
        return d;
    }

    public String getAppName() {
        return appName;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setAdded(long added) {
        this.added = added;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }
}
