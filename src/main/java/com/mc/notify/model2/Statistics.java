/*
 * Models one named statistics record with its period bounds, its notification, flash and vibration
 * counters and its battery levels; the names "all", "last", "user" and "current" map to the
 * STATISTICS_* type codes. The per-app breakdown lives in separate AppStatistics rows tagged with
 * that type code. getListApp reads those rows through ContentProviderDB, and the two incApp
 * methods look up one row, raise its count and write it back. setListApp first sends a call for
 * this type's rows through CommandReceiver and then writes a retagged copy of each given app. All
 * of these go through getType, so statName must be set before any of them is called.
 */
package com.mc.notify.model2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mc.notify.helper.db.ContentProviderDB;

import java.util.Date;
import java.util.List;

import db.core.Record;

import annotation.Table;
import annotation.UpdateKey;

import app.crypto.CommandReceiver;
import data.query.Query;

/**
 * 数据统计 Statistics
 */
@Table(name = "statName")
public class Statistics implements Record, Parcelable
{
    /**
     * Type codes returned by getType and stored in AppStatistics.sType; getType returns 0 for any
     * other name.
     */
    public static final int STATISTICS_ALL  = 1;  // 统计通知 Notifications  History Statistics
    public static final int STATISTICS_LAST = 2;  // Last Application Statistics
    public static final int STATISTICS_USER = 3;  // User Application Statistics
    public static final int STATISTICS_CURRENT = 4; // Current Statistics  当前统计


    public String statName;
    public long    periodStart;              //statistics period start (timestamp)
    public long    periodEnd;                //statistics period end (timestamp)
    public int     totalNotifications;       //total number of notifications 总通知数
    public int     uniqueNotifications;      //total number of unique notifications    唯一通知总数
    public int     totalFlashes;             //total number of flashes    总闪烁次数
    public int     uniqueFlashes;            //total number of unique flashes  唯一
    public int     totalVibrations;          //total number of vibrations   总振动数
    public int     uniqueVibrations;         //total number of unique vibrations 唯一振动数
    public int     batteryLevelStart;        //battery level at the beginning of period 时间段开头的电池电量
    public int     batteryLevelEnd;          //battery level at the end of period   时间段结束时的电池电量

    /**
     * Update key; clearIdUpdate sets it to null, after which getIdUpdate returns the text "null"
     * through String.valueOf.
     */
    @UpdateKey
    private String    _statName;

    public Statistics(){
        // A new record starts its period now, while periodEnd stays 0 until it is set, which
        // getPeriodEnd reads as still open.
        periodStart = System.currentTimeMillis();
    }

    @Override
    public String getId() {
        return String.valueOf(statName);
    }
    @Override
    public String getIdUpdate() {
        return String.valueOf(_statName);
    }
    @Override
    public void clearIdUpdate() {
        _statName = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly: totalVibrations is written
        // before uniqueFlashes, and the constructor reads it in that same position.
        dest.writeString(_statName);
        dest.writeString(statName);
        dest.writeLong(periodStart);
        dest.writeLong(periodEnd);
        dest.writeInt(totalNotifications);
        dest.writeInt(uniqueNotifications);
        dest.writeInt(totalFlashes);
        dest.writeInt(totalVibrations);
        dest.writeInt(uniqueFlashes);
        dest.writeInt(uniqueVibrations);
        dest.writeInt(batteryLevelStart);
        dest.writeInt(batteryLevelEnd);
    }

    public static final Creator<Statistics> CREATOR = new Creator<Statistics>() {
        @Override
        public Statistics createFromParcel(Parcel in) {
            return new Statistics(in);
        }

        @Override
        public Statistics[] newArray(int size) {
            return new Statistics[size];
        }
    };

    public Statistics(Parcel in) {
        _statName = in.readString();
        statName = in.readString();
        periodStart = in.readLong();
        periodEnd = in.readLong();
        totalNotifications = in.readInt();
        uniqueNotifications = in.readInt();
        totalFlashes = in.readInt();
        totalVibrations = in.readInt();
        uniqueFlashes = in.readInt();
        uniqueVibrations = in.readInt();
        batteryLevelStart = in.readInt();
        batteryLevelEnd = in.readInt();
    }

    public int getBatteryLevelEnd() {
        return batteryLevelEnd;
    }

    public int getBatteryLevelStart() {
        return batteryLevelStart;
    }

    /**
     * Maps statName to a type code by exact, case-sensitive match. "All" or an unknown name yields
     * 0, so app queries then look for rows with sType 0.
     */
    private int getType(){
        if (statName.equals("last")) return STATISTICS_LAST;
        if (statName.equals("all")) return STATISTICS_ALL;
        if (statName.equals("user")) return STATISTICS_USER;
        if (statName.equals("current")) return STATISTICS_CURRENT;

        return 0;
    }

    /**
     *获取应用程序列表
     * @param context Context
     */
    public List<AppStatistics> getListApp(Context context){
        // 获取应用程序列表
        String uri = "cc71314d-20d4-462c-a755-cd52d1f586a9";
        // Selects every AppStatistics row whose sType equals this record's type, for example all
        // rows tagged 4 for "current".
        Query query = new Query().whereEquals("sType", getType());
        return ContentProviderDB.queryAll(context, uri, query, AppStatistics.class);
    }

    public long getPeriodEnd() {
        // Zero means the period has not been closed, so the current time is reported as its end;
        // an open "current" record therefore spans up to now.
        return periodEnd == 0 ? new Date().getTime() : periodEnd;
    }

    public long getPeriodStart() {
        return periodStart;
    }

    public String getStatName() {
        return statName;
    }

    public int getTotalFlashes() {
        return totalFlashes;
    }

    public int getTotalNotifications() {
        return totalNotifications;
    }

    public int getTotalVibrations() {
        return totalVibrations;
    }

    public int getUniqueFlashes() {
        return uniqueFlashes;
    }

    public int getUniqueNotifications() {
        return uniqueNotifications;
    }

    public int getUniqueVibrations() {
        return uniqueVibrations;
    }

    /**
     * 增加应用程序通知
     */
    public void incAppNotificationCounter(Context context, String name){
        // 获取应用程序 AppStatisticsById
        String uri = "a6f5c876-7666-43d9-946b-59591bdeafde";
        // The lookup key is built the same way AppStatistics builds its name, so "MyTestApp" under
        // "last" searches for "2_test"; the limit keeps at most one match.
        Query query = new Query().whereEqualsText("name", AppStatistics.buildName(getType(), name)).setLimit(1);

        AppStatistics appStatistics = ContentProviderDB.queryOne(context, uri, query, AppStatistics.class);
        // An existing row gets its counter raised by one. A missing row is created with the
        // counter set to 1, so the first notification counts as one rather than zero.
        if (appStatistics != null){
            appStatistics.incNotificationCounter();
        } else {
            appStatistics = new AppStatistics(getType(), name);
            appStatistics.setNotificationCounter(1);
        }

        String uriA = "34a857d4-97b5-4002-b6d3-57b0f6f3b38b";
        // The row, whether found or new, is flattened from its Parcelable form into a bundle and
        // passed to the resolver call under uriA.
        ContentProviderDB.callResolverBlocking(context, uriA, null, ContentProviderDB.bundleFromParcelable(appStatistics));
    }

    /**
     * 增加应用程序通知
     */
    public void incAppNotificationTotalCounter(Context context, String name){
        String uri = "a6f5c876-7666-43d9-946b-59591bdeafde";
        // Does the same lookup as incAppNotificationCounter, but this path changes only
        // notificationTotalCounter; a newly created row starts that counter at 1 and leaves
        // notificationCounter at 0.
        Query query = new Query().whereEqualsText("name", AppStatistics.buildName(getType(), name)).setLimit(1);
        AppStatistics appStatistics = ContentProviderDB.queryOne(context,uri, query, AppStatistics.class);
        if (appStatistics != null){
            appStatistics.incNotificationTotalCounter();
        } else {
            appStatistics = new AppStatistics(getType(), name);
            appStatistics.setNotificationTotalCounter(1);
        }

        String uriA = "34a857d4-97b5-4002-b6d3-57b0f6f3b38b";
        ContentProviderDB.callResolverBlocking(context, uriA, null, ContentProviderDB.bundleFromParcelable(appStatistics));
    }


    /**
     * 迁移统计
     * @param context Context
     * @param statistics 原始数据
     */
    public void migrateStatistics(Context context, Statistics statistics){
        // Copies every counter, the period bounds and the battery levels, but keeps this record's
        // statName, so the data moves under this record's type.
        this.periodStart = statistics.periodStart;
        this.periodEnd = statistics.periodEnd;
        this.totalNotifications = statistics.totalNotifications;
        this.uniqueNotifications = statistics.uniqueNotifications;
        this.totalFlashes = statistics.totalFlashes;
        this.totalVibrations = statistics.totalVibrations;
        this.uniqueFlashes = statistics.uniqueFlashes;
        this.uniqueVibrations = statistics.uniqueVibrations;
        this.batteryLevelStart = statistics.batteryLevelStart;
        this.batteryLevelEnd = statistics.batteryLevelEnd;
        // The source's app rows are read under the source's type and rewritten by setListApp under
        // this record's type, for example from "current" (4) to "last" (2).
        setListApp(context, statistics.getListApp(context));
    }
    /**
     *  set 拷贝一个数据
     * @param context Context
     * @param source 使用统计
     *
     */
    public void set(Context context, Statistics source){
        // Unlike migrateStatistics, this copies statName too, and it leaves AppStatistics rows
        // untouched.
        this.statName = source.statName;
        this.periodStart = source.periodStart;
        this.periodEnd = source.periodEnd;
        this.totalNotifications = source.totalNotifications;
        this.uniqueNotifications = source.uniqueNotifications;
        this.totalFlashes = source.totalFlashes;
        this.totalVibrations = source.totalVibrations;
        this.uniqueFlashes = source.uniqueFlashes;
        this.uniqueVibrations = source.uniqueVibrations;
        this.batteryLevelStart = source.batteryLevelStart;
        this.batteryLevelEnd = source.batteryLevelEnd;
    }

    /**
     * 使用目前的统计更新应用程序列表
     * @param context Context
     * @param apps List<AppStatistics>
     */
    public void setListApp(Context context, List<AppStatistics> apps){
        String uri =  "8ae3de0e-ba2e-4172-92e7-b70593d40428";
        Query query = new Query().whereEquals("sType", getType());
        // Before any item is written, a call carrying a query on this record's sType goes out
        // through CommandReceiver with retry, so it runs ahead of the writes in the loop below.
        CommandReceiver.callSyncWithRetry(context, uri, ContentProviderDB.toBundle(query));

        for (AppStatistics item : apps) {
            // Changes the caller's objects: each item is retagged with this record's type, in its
            // sType and its name key, before it is written.
            item.setsType(getType());
            // Strips the old prefix up to the first underscore and rebuilds the name with this
            // type: "4_com.app" becomes "2_com.app" for "last". A name with no underscore keeps
            // its whole text, because indexOf gives -1 and the substring starts at 0.
            item.name = AppStatistics.buildName(getType(), item.name.substring(item.name.indexOf('_') + 1));
            String uriA = "34a857d4-97b5-4002-b6d3-57b0f6f3b38b";
            // Each item is written on its own through the same resolver call the incApp methods
            // use, so an empty list writes nothing after the call above.
            ContentProviderDB.callResolverBlocking(context, uriA, null, ContentProviderDB.bundleFromParcelable(item));
        }
    }

    /**
     * 调整 battery level
     * @param value Battery Level
     */
    public void setBatteryLevelEnd(int value) {
        this.batteryLevelEnd = value;
    }

    public void setBatteryLevelStart(int value) {
        this.batteryLevelStart = value;
    }

    public void setPeriodEnd(long periodEnd) {
        this.periodEnd = periodEnd;
    }

    public void setPeriodStart(long periodStart) {
        this.periodStart = periodStart;
    }

    public void setStatName(String statName) {
        this.statName = statName;
    }

    public void setTotalFlashes(int totalFlashes) {
        this.totalFlashes = totalFlashes;
    }

    public void setTotalNotifications(int totalNotifications) {
        this.totalNotifications = totalNotifications;
    }

    public void setTotalVibrations(int totalVibrations) {
        this.totalVibrations = totalVibrations;
    }

    public void setUniqueFlashes(int uniqueFlashes) {
        this.uniqueFlashes = uniqueFlashes;
    }

    public void setUniqueNotifications(int uniqueNotifications) {
        this.uniqueNotifications = uniqueNotifications;
    }

    public void setUniqueVibrations(int uniqueVibrations) {
        this.uniqueVibrations = uniqueVibrations;
    }

    /**
     * 增加 totalFlashes Flashes
     */
    public void incTotalFlashes(int value) {
        // Adds value as given, so a negative value lowers the count, and int addition wraps on
        // overflow; the other inc methods below follow the same rule.
        this.totalFlashes += value;
    }

    /**
     * 增加 Total Notifications
     */
    public void incTotalNotifications(int value) {
        this.totalNotifications += value;
    }

    /**
     * 增加 Total Vibrations
     */
    public void incTotalVibrations(int value) {
        this.totalVibrations += value;
    }

    /**
     * 增加 Unique Flashes
     */
    public void incUniqueFlashes(int value) {
        this.uniqueFlashes += value;
    }

    /**
     * 增加 Unique Notifications
     */
    public void incUniqueNotifications(int value) {
        this.uniqueNotifications += value;
    }

    /**
     * 增加 Unique Vibrations
     */
    public void incUniqueVibrations(int value) {
        this.uniqueVibrations += value;
    }

    @Override
    public String toString() {
        // Returns Object's default text, not the field values.
        return super.toString();
    }
}
