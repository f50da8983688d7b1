/*
 * Brings a UserPreferences object into a usable state. initDefaults fills each missing member with
 * a default object, calendar or empty map. applyRtlOnce sets the skip-weekends option from the
 * screen's layout direction, but only the first time it runs. Both methods change the passed
 * object in place. Most steps act only on null members, so repeated calls keep existing values,
 * but a few steps run on every call.
 */
package app.report;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mc.notify.R;
import com.mc.notify.model.Application;
import com.mc.notify.model.ApplicationCallIncoming;
import com.mc.notify.model.ApplicationCallMissed;
import com.mc.notify.model.ApplicationCustom;
import com.mc.notify.model.CustomNotification;
import com.mc.notify.model.UserPreferences;

import app.codec2.AppConstants;
import app.storage.Prefs;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class PreferencesInitializer {

    /**
     * The default objects are built from localized strings, so the context must be able to resolve
     * the app's resources.
     */
    public static void initDefaults(UserPreferences preferences,Context context){

        if (preferences.callIncoming == null) {
            preferences.callIncoming = new ApplicationCallIncoming(context);
        }
        if (preferences.callMissed == null) {
            preferences.callMissed = new ApplicationCallMissed(context);
        }
        if (preferences.smsApplication == null) {
            preferences.smsApplication = new Application(AppConstants.SMS_NATIVE_PACKAGE, context.getString(R.string.app_sms_native));
        }
        if (preferences.lowBatteryNotification == null) {
            preferences.lowBatteryNotification = new CustomNotification(context.getString(R.string.tool_phone_battery_low_title));
        }
        if (preferences.highBatteryNotification == null) {
            preferences.highBatteryNotification = new CustomNotification(context.getString(R.string.tool_phone_battery_high_title));
        }
        if (preferences.miBandNotification == null){
            preferences.miBandNotification = new CustomNotification(context.getString(R.string.tool_miband_connected_title));
        }
        if (preferences.friendNotification == null) {
            preferences.friendNotification=CustomNotification.createWithName(context.getString(R.string.notify_friend_short));
        }
        // Runs on every call, resetting the incoming-call snooze to 0 minutes with the current
        // auto-start flag. It relies on callIncoming having been filled in above.
        preferences.callIncoming.setSnoozeMinutes(0,preferences.isAutoStart());
        // Default quiet hours run from 22:00 to 08:00. Each calendar keeps the creation date and
        // the current seconds and milliseconds; only the hour and minute are set.
        if(preferences.quietStart == null) {
            preferences.quietStart = new GregorianCalendar();
            preferences.quietStart.set(Calendar.HOUR_OF_DAY, 22);
            preferences.quietStart.set(Calendar.MINUTE, 0);
        }
        if(preferences.quietEnd == null) {
            preferences.quietEnd = new GregorianCalendar();
            preferences.quietEnd.set(Calendar.HOUR_OF_DAY, 8);
            preferences.quietEnd.set(Calendar.MINUTE, 0);
        }
        // The weekday pair defaults one hour later, from 23:00 to 09:00.
        if(preferences.weekdayQuietStart == null) {
            preferences.weekdayQuietStart = new GregorianCalendar();
            preferences.weekdayQuietStart.set(Calendar.HOUR_OF_DAY, 23);
            preferences.weekdayQuietStart.set(Calendar.MINUTE, 0);
        }
        if(preferences.weekdayQuietEnd == null) {
            preferences.weekdayQuietEnd = new GregorianCalendar();
            preferences.weekdayQuietEnd.set(Calendar.HOUR_OF_DAY, 9);
            preferences.weekdayQuietEnd.set(Calendar.MINUTE, 0);
        }
        if(preferences.callCustoms == null)
            preferences.callCustoms = new HashMap<>();

        if(preferences.applications == null)
            preferences.applications = new HashMap<>();

        // Only the time 14:00 is fixed; the date part is the day the calendar was created.
        if(preferences.wakeUpTime == null) {
            preferences.wakeUpTime = new GregorianCalendar();
            preferences.wakeUpTime.set(Calendar.HOUR_OF_DAY, 14);
            preferences.wakeUpTime.set(Calendar.MINUTE, 0);
        }
        if(preferences.customApplications == null){
            preferences.customApplications = new HashMap<>();
        }
        // Null lists inside customApplications are skipped. In the other lists a null contact name
        // is replaced by an empty string, so every entry ends up with a non-null contact name.
        for(List<ApplicationCustom> cos : preferences.customApplications.values()){
            if(cos != null){
                for(Application ap : cos){
                    if(ap.getContactName()==null){
                        ap.setContactName("");
                    }
                }
            }
        }
        if(preferences.reminders == null){
            preferences.reminders = new HashMap<>();
        }
        // Unlike the other members, extras is replaced on every call, so any entries it held are
        // discarded.
        preferences.extras = new HashMap<>();
    }

    /**
     * The boolean stored under the fixed key records that this step has run. Once it is true,
     * later calls leave skipWeekends unchanged even if the layout direction changes. For example,
     * a first run under a right-to-left layout sets skipWeekends to true, and it stays true
     * afterwards.
     */
    public static void applyRtlOnce(UserPreferences userPreferences, Activity context){
        if(!Prefs.getInstance().getBooleanOrFalse(context, "e8505f52-bb03-46dd-9e5a-423dd2dd74a4")) {
            userPreferences.setSkipWeekends(context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
            Prefs.getInstance().putBoolean(context, "e8505f52-bb03-46dd-9e5a-423dd2dd74a4", true);
        }
    }
}
