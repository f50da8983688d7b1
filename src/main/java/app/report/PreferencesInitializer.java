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

    public static void initDefaults(UserPreferences preferences,Context context){

        if (preferences.callIncoming == null) {
            preferences.callIncoming = new ApplicationCallIncoming(context);
        }
        if (preferences.callMissed == null) {
            preferences.callMissed = new ApplicationCallMissed(context);
        }
        if (preferences.smsApp == null) {
            preferences.smsApp = new Application(AppConstants.SMS_NATIVE_PACKAGE, context.getString(R.string.app_sms_native));
        }
        if (preferences.batteryLowNotification == null) {
            preferences.batteryLowNotification = new CustomNotification(context.getString(R.string.tool_phone_battery_low_title));
        }
        if (preferences.batteryHighNotification == null) {
            preferences.batteryHighNotification = new CustomNotification(context.getString(R.string.tool_phone_battery_high_title));
        }
        if (preferences.bandConnectedNotification == null){
            preferences.bandConnectedNotification = new CustomNotification(context.getString(R.string.tool_miband_connected_title));
        }
        if (preferences.friendNotification == null) {
            preferences.friendNotification=CustomNotification.createWithName(context.getString(R.string.notify_friend_short));
        }
        preferences.callIncoming.setSnoozeMinutes(0,preferences.isAutoStart());
        if(preferences.startTime == null) {
            preferences.startTime = new GregorianCalendar();
            preferences.startTime.set(Calendar.HOUR_OF_DAY, 22);
            preferences.startTime.set(Calendar.MINUTE, 0);
        }
        if(preferences.endTime == null) {
            preferences.endTime = new GregorianCalendar();
            preferences.endTime.set(Calendar.HOUR_OF_DAY, 8);
            preferences.endTime.set(Calendar.MINUTE, 0);
        }
        if(preferences.lateStartTime == null) {
            preferences.lateStartTime = new GregorianCalendar();
            preferences.lateStartTime.set(Calendar.HOUR_OF_DAY, 23);
            preferences.lateStartTime.set(Calendar.MINUTE, 0);
        }
        if(preferences.lateEndTime == null) {
            preferences.lateEndTime = new GregorianCalendar();
            preferences.lateEndTime.set(Calendar.HOUR_OF_DAY, 9);
            preferences.lateEndTime.set(Calendar.MINUTE, 0);
        }
        if(preferences.settingsMap == null)
            preferences.settingsMap = new HashMap<>();

        if(preferences.stateMap == null)
            preferences.stateMap = new HashMap<>();

        if(preferences.afternoonTime == null) {
            preferences.afternoonTime = new GregorianCalendar();
            preferences.afternoonTime.set(Calendar.HOUR_OF_DAY, 14);
            preferences.afternoonTime.set(Calendar.MINUTE, 0);
        }
        if(preferences.customApplications == null){
            preferences.customApplications = new HashMap<>();
        }
        for(List<ApplicationCustom> cos : preferences.customApplications.values()){
            if(cos != null){
                for(Application ap : cos){
                    if(ap.getContactName()==null){
                        ap.setContactName("");
                    }
                }
            }
        }
        if(preferences.valuesMap == null){
            preferences.valuesMap = new HashMap<>();
        }
        preferences.cache = new HashMap<>();
    }

    public static void applyRtlOnce(UserPreferences userPreferences, Activity context){
        if(!Prefs.getInstance().getBooleanOrFalse(context, "e8505f52-bb03-46dd-9e5a-423dd2dd74a4")) {
            userPreferences.setSkipWeekends(context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
            Prefs.getInstance().putBoolean(context, "e8505f52-bb03-46dd-9e5a-423dd2dd74a4", true);
        }
    }
}
