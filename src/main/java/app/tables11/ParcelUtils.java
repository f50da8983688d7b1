package app.tables11;

import android.os.Parcel;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Calendars in a Parcel: a presence byte, then the time in milliseconds.
 */
public class ParcelUtils {

    public static void writeCalendar(Parcel dest, Calendar calendar) {
        dest.writeByte((byte) (calendar != null ? 1 : 0));
        if (calendar != null) {
            dest.writeLong(calendar.getTimeInMillis());
        }
    }

    public static Calendar readCalendar(Parcel in) {
        if (in.readByte() == 0) {
            return null;
        }
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(in.readLong());
        return calendar;
    }
}
