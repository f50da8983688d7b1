package com.mc.notify.helper.googlemaps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.mc.notify.R;
import com.mc.notify.model.Application;
import com.mc.notify.model.UserPreferences;

import java.util.ArrayList;

import maneuver.ManeuverType;
import navmodel.DistanceInfo;
import navmodel.IconStore;
import navmodel.RouteInfo;
import navmodel.SpeedUnit;

/**
 * One step of a map navigation notification. The title and text sent to the band are lists of
 * field ids ("4,10,9"): getHapticPattern for the title, getLedPattern for the text.
 */
public class NavData implements Parcelable {
    public static final int[] FIELD_NAMES = {R.string.nav_field_title, R.string.nav_field_route, R.string.nav_field_distance,
            R.string.nav_field_text, R.string.nav_field_duration, R.string.nav_field_eta, R.string.nav_field_distance_value,
            R.string.nav_field_distance_unit, R.string.nav_field_remaining, R.string.nav_field_maneuver};

    public final DistanceInfo distanceInfo;
    public final RouteInfo routeInfo;
    public final String title;
    public final String text;
    public final String subText;

    public NavData(DistanceInfo distanceInfo, RouteInfo routeInfo, String title, String text, String subText) {
        this.distanceInfo = distanceInfo;
        this.routeInfo = routeInfo;
        this.title = title == null ? "" : title;
        this.text = text == null ? "" : text;
        this.subText = subText == null ? "" : subText;
    }

    public ManeuverType getManeuver() {
        return distanceInfo.iconType.getManeuver();
    }

    // Meters to the next step, 0 when unknown
    public long getDistance() {
        return distanceInfo.meters;
    }

    public static ArrayList<Integer> getAllFields() {
        ArrayList<Integer> fields = new ArrayList<>();
        for (int i = 1; i <= FIELD_NAMES.length; i++) {
            fields.add(i);
        }
        return fields;
    }

    public static String getFieldName(Context context, int field) {
        return field >= 1 && field <= FIELD_NAMES.length ? context.getString(FIELD_NAMES[field - 1]) : "";
    }

    public static String formatFields(Context context, String fields) {
        ArrayList<String> names = new ArrayList<>();
        for (String field : fields.split(",")) {
            String name = getFieldName(context, app.util2.AppUtils.parseIntOrMin(field.trim()));
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return TextUtils.join(", ", names);
    }

    public String getFieldValue(int field, String direction) {
        switch (field) {
            case 1: return title;
            case 2: return subText;
            case 3: return distanceInfo.value == null ? "" : distanceInfo.value + " " + distanceInfo.unit;
            case 4: return text;
            case 5: return routeInfo.duration;
            case 6: return routeInfo.eta;
            case 7: return distanceInfo.value == null ? "" : distanceInfo.value;
            case 8: return distanceInfo.unit == null ? "" : distanceInfo.unit;
            case 9: return routeInfo.distanceText;
            case 10: return direction;
            default: return "";
        }
    }

    public String formatValues(String fields, String separator, String direction) {
        ArrayList<String> values = new ArrayList<>();
        for (String field : fields.split(",")) {
            String value = getFieldValue(app.util2.AppUtils.parseIntOrMin(field.trim()), direction);
            if (!TextUtils.isEmpty(value)) {
                values.add(value);
            }
        }
        return TextUtils.join(separator, values);
    }

    // The step as the app parcel BaseService posts: title and text made of the chosen fields, with
    // the title and vibration the user set for this direction
    public Application toApplication(Context context, StatusBarNotification sbn) {
        UserPreferences prefs = UserPreferences.getInstance(context);
        NavDirectionIconCustom custom = prefs.getNavDirectionIcons().get(distanceInfo.iconType.getKey());
        String direction = getManeuver() == ManeuverType.UNKNOWN ? "" : getManeuver().name().replace('_', ' ');
        if (custom != null && !TextUtils.isEmpty(custom.getTitle())) {
            direction = custom.getTitle();
        }
        Application application = new Application(sbn.getPackageName());
        application.setTitle(formatValues(prefs.getHapticPattern(), " ", direction));
        application.setText(formatValues(prefs.getLedPattern(), "\n", direction));
        if (custom != null && custom.hasVibration()) {
            application.setUseCustomVibration(true);
            application.setVibrationPattern(custom.getCustomVibration(false).getPattern());
        }
        application.setStatusBarNotification(sbn);
        return application;
    }

    public NavData(Parcel in) {
        distanceInfo = new DistanceInfo();
        distanceInfo.text = in.readString();
        distanceInfo.displayText = in.readString();
        distanceInfo.value = in.readString();
        distanceInfo.unit = in.readString();
        distanceInfo.meters = in.readLong();
        int speedUnit = in.readInt();
        distanceInfo.speedUnit = speedUnit < 0 ? null : SpeedUnit.values()[speedUnit];
        distanceInfo.icon = in.readParcelable(Bitmap.class.getClassLoader());
        distanceInfo.iconType = IconStore.values()[in.readInt()];
        routeInfo = new RouteInfo();
        routeInfo.duration = in.readString();
        routeInfo.distanceText = in.readString();
        routeInfo.distanceValue = in.readString();
        routeInfo.distanceUnit = in.readString();
        routeInfo.eta = in.readString();
        routeInfo.distanceMeters = in.readLong();
        title = in.readString();
        text = in.readString();
        subText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(distanceInfo.text);
        dest.writeString(distanceInfo.displayText);
        dest.writeString(distanceInfo.value);
        dest.writeString(distanceInfo.unit);
        dest.writeLong(distanceInfo.meters);
        dest.writeInt(distanceInfo.speedUnit == null ? -1 : distanceInfo.speedUnit.ordinal());
        dest.writeParcelable(distanceInfo.icon, flags);
        dest.writeInt(distanceInfo.iconType.ordinal());
        dest.writeString(routeInfo.duration);
        dest.writeString(routeInfo.distanceText);
        dest.writeString(routeInfo.distanceValue);
        dest.writeString(routeInfo.distanceUnit);
        dest.writeString(routeInfo.eta);
        dest.writeLong(routeInfo.distanceMeters);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(subText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NavData> CREATOR = new Creator<NavData>() {
        @Override
        public NavData createFromParcel(Parcel in) {
            return new NavData(in);
        }

        @Override
        public NavData[] newArray(int size) {
            return new NavData[size];
        }
    };
}
