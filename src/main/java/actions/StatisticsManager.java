/*
 * Records per-notification statistics through a content provider. createUpdateTask returns a
 * Runnable that reads three Statistics records selected by statName ("all", "current" and "user"),
 * increments their counters from the action and notification, writes each back, and then writes a
 * StatLogs entry for the notification's package. All provider calls block, so running the Runnable
 * holds its thread until each call returns. getFilteredApps turns one Statistics record into a
 * list of per-app entries sorted by notification count.
 */
package actions;

import android.content.Context;
import android.os.Bundle;

import com.mc.notify.bluetooth.action.WritePhoneNotificationAction;
import com.mc.notify.bluetooth.action.WritePhoneVibrateAction;
import com.mc.notify.helper.db.ContentProviderDB;
import com.mc.notify.model2.AppStatistics;
import com.mc.notify.model2.StatLogs;
import com.mc.notify.model2.Statistics;

import app.action.Action;
import app.tables8.NotificationData;
import app.util2.AppUtils;
import data.query.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StatisticsManager {

	/**
	 * Created on the first getInstance call rather than at class load.
	 */
	public static StatisticsManager instance;
	
	public static StatisticsManager getInstance() {
		if(instance == null){
			instance = new StatisticsManager();
		}
		return instance;
	}
	
	/**
	 * A type of 0 counts the event as a notification, and the action's class decides whether a
	 * flash or a vibration is counted. androidNotificationData must be non-null with an
	 * application, since its package name is read unconditionally near the end.
	 */
	public Runnable createUpdateTask(final Context context, final int type, final Action action, final NotificationData androidNotificationData) {
        return new Runnable() {
            public void run() {
                Statistics allStat = null;
                Statistics currentStat = null;
                Statistics userInfoStats = null;
                try {
                	// Each read uses the same call key and differs only in the statName filter. If
                	// any of the three reads throws, all three stay or become null, so no record
                	// is updated, but the StatLogs entry below is still written.
                	Bundle b = ContentProviderDB.callResolverBlocking(context, "176b0cec-a6c6-47c9-98ab-d241de4610c9", null, ContentProviderDB.toBundle(new Query().whereEqualsText("statName", "all")));
                    allStat = ContentProviderDB.extractParcelable(b, Statistics.class);
                  
                    b=ContentProviderDB.callResolverBlocking(context, "176b0cec-a6c6-47c9-98ab-d241de4610c9", null, ContentProviderDB.toBundle(new Query().whereEqualsText("statName", "current")));
                    currentStat = ContentProviderDB.extractParcelable(b, Statistics.class);
                  
                    b=ContentProviderDB.callResolverBlocking(context, "176b0cec-a6c6-47c9-98ab-d241de4610c9", null, ContentProviderDB.toBundle(new Query().whereEqualsText("statName", "user")));
                    userInfoStats = ContentProviderDB.extractParcelable(b, Statistics.class);
                } catch (Exception ie) {
                    allStat = null;
                    currentStat = null;
                }
                // A vibrate action adds one vibration and a notification action adds one flash.
                // Any other action, including null (instanceof is false for null), adds neither,
                // so only notification counters can change.
                int incFlashes = 0;
                int incVibrations = 0;
                if (action instanceof WritePhoneVibrateAction) {
                    incVibrations++;
                } else if (action instanceof WritePhoneNotificationAction) {
                    incFlashes++;
                }
                // Totals always grow; type 0 also adds a notification and a per-app total. Unique
                // counters grow only for non-duplicates. For example, a duplicate vibrate event of
                // type 0 adds 1 to totalVibrations and totalNotifications and leaves all unique
                // counts unchanged.
                if (allStat != null) {
                    allStat.incTotalFlashes(incFlashes);
                    allStat.incTotalVibrations(incVibrations);
                    if (type == 0) {
                        allStat.incTotalNotifications(1);
                        allStat.incAppNotificationTotalCounter(context, androidNotificationData.getApplication().getPackageName());
                    }
                    if (!androidNotificationData.isDuplicate()) {
                        allStat.incUniqueFlashes(incFlashes);
                        allStat.incUniqueVibrations(incVibrations);
                        if (type == 0) {
                            allStat.incUniqueNotifications(1);
                            allStat.incAppNotificationCounter(context, androidNotificationData.getApplication().getPackageName());
                        }
                    }
                    
                    Bundle b = ContentProviderDB.bundleFromParcelable(allStat);
                    // Writes go through a different call key than the reads, and the same key
                    // stores every record and the log entry.
                    ContentProviderDB.callResolverBlocking(context, "34a857d4-97b5-4002-b6d3-57b0f6f3b38b", null, b);
                }
                if (currentStat != null) {
                    // The current period's end moves to now on every update, so it always marks
                    // the latest counted event.
                    currentStat.setPeriodEnd(System.currentTimeMillis());
                    currentStat.incTotalFlashes(incFlashes);
                    currentStat.incTotalVibrations(incVibrations);
                    if (type == 0) {
                        currentStat.incTotalNotifications(1);
                        currentStat.incAppNotificationTotalCounter(context, androidNotificationData.getApplication().getPackageName());
                    }
                    if (!androidNotificationData.isDuplicate()) {
                        currentStat.incUniqueFlashes(incFlashes);
                        currentStat.incUniqueVibrations(incVibrations);
                        if (type == 0) {
                            currentStat.incUniqueNotifications(1);
                            currentStat.incAppNotificationCounter(context, androidNotificationData.getApplication().getPackageName());
                        }
                    }
                    
                    Bundle b = ContentProviderDB.bundleFromParcelable(currentStat);
                    ContentProviderDB.callResolverBlocking(context, "34a857d4-97b5-4002-b6d3-57b0f6f3b38b", null, b);
                }
                // The user record gets the same increments as the other two but keeps its period
                // end unchanged.
                if (userInfoStats != null) {
                    userInfoStats.incTotalFlashes(incFlashes);
                    userInfoStats.incTotalVibrations(incVibrations);
                    if (type == 0) {
                        userInfoStats.incTotalNotifications(1);
                        userInfoStats.incAppNotificationTotalCounter(context, androidNotificationData.getApplication().getPackageName());
                    }
                    if (!androidNotificationData.isDuplicate()) {
                        userInfoStats.incUniqueFlashes(incFlashes);
                        userInfoStats.incUniqueVibrations(incVibrations);
                        if (type == 0) {
                            userInfoStats.incUniqueNotifications(1);
                            userInfoStats.incAppNotificationCounter(context, androidNotificationData.getApplication().getPackageName());
                        }
                    }
                    
                    Bundle b = ContentProviderDB.bundleFromParcelable(userInfoStats);
                    ContentProviderDB.callResolverBlocking(context, "34a857d4-97b5-4002-b6d3-57b0f6f3b38b", null, b);
                }
                // One log row is written per run, tagged with the package and 0, whether or not
                // any statistics record could be read.
                StatLogs log = new StatLogs(androidNotificationData.getApplication().getPackageName(),0);
                
                Bundle b = ContentProviderDB.bundleFromParcelable(log);
				ContentProviderDB.callResolverBlocking(context, "34a857d4-97b5-4002-b6d3-57b0f6f3b38b", null, b);
            }
        };
    }
    
    /**
     * Subtracting the two totals sorts in ascending order, so apps with fewer notifications come
     * first; for example, totals of 3 and 10 compare as -7.
     */
    public static class NotificationCountComparator implements Comparator<AppStatistics> {
        public int compare(AppStatistics storedStats1, AppStatistics storedStats2) {
            return storedStats1.getNotificationTotalCounter() - storedStats2.getNotificationTotalCounter();
        }
    }

    /**
     * Keeps only entries for which getAppLabelOrPackage returns something other than the stored
     * name. If it returns "com.x" for "com.x", that entry is dropped, and the rest come back
     * sorted from least to most notifications.
     */
    public List<AppStatistics> getFilteredApps(Context context, Statistics statistics) {
        List<AppStatistics> filteredList = new ArrayList<>();
        for (AppStatistics storedStats : statistics.getListApp(context)) {
            if (!AppUtils.getAppLabelOrPackage(context, storedStats.getNameApp()).equals(storedStats.getNameApp())) {
                filteredList.add(storedStats);
            }
        }
        Collections.sort(filteredList, new NotificationCountComparator());
        return filteredList;
    }

}
