package schedule;

import android.content.Context;

import licensing.LicenseState;

/**
 * Licence check of repeating reminders.
 * Answers the app's licence state; the entries are LicenseState tables (the free state where the
 * caller's compared branch is the free one).
 */
public class ScheduleCheck {

    public static final int[] VALUES = LicenseState.table(13, 12);

    public int verify(Context context, boolean force) {
        return LicenseState.read(context);
    }
}
