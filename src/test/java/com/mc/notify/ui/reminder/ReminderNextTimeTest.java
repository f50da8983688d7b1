package com.mc.notify.ui.reminder;

import static org.junit.Assert.assertEquals;

import com.mc.notify.model.Reminder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Next-time rules of a reminder (Reminder.computeNextTime). The default time zone is chosen so that the
 * local time is around noon, far from midnight.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReminderNextTimeTest {
    private TimeZone saved;

    @Before
    public void noonTimeZone() {
        saved = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    private static Calendar today(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Reminder reminder(int type, long start) {
        Reminder r = new Reminder();
        r.setType(type);
        r.setStartTime(start);
        r.setEndTime(today(20).getTimeInMillis());
        return r;
    }

    @Test
    public void aPassedOnceReminderMovesToTheSameTimeTomorrow() {
        Calendar nine = today(9);
        Reminder r = reminder(1, nine.getTimeInMillis());
        nine.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(nine.getTimeInMillis(), r.computeNextTimeNow(false));
    }

    @Test
    public void anIntervalReminderStepsToTheNextSlotAfterNow() {
        long start = today(9).getTimeInMillis();
        Reminder r = reminder(1, start);
        r.setIntervalSeconds(900);
        long now = System.currentTimeMillis();
        long expected = start + ((now - start) / 900000L + 1) * 900000L;
        assertEquals(expected, r.computeNextTimeNow(false));
    }

    @Test
    public void aWeeklyReminderGoesToTheNextChosenDay() {
        Calendar nine = today(9);
        Reminder r = reminder(3, nine.getTimeInMillis());
        Calendar inTwoDays = today(9);
        inTwoDays.add(Calendar.DAY_OF_YEAR, 2);
        setDay(r, inTwoDays.get(Calendar.DAY_OF_WEEK));
        assertEquals(inTwoDays.getTimeInMillis(), r.computeNextTimeNow(false));
    }

    @Test
    public void aWeeklyReminderWhoseTimePassedTodayWaitsAWeek() {
        Calendar nine = today(9);
        Reminder r = reminder(3, nine.getTimeInMillis());
        setDay(r, nine.get(Calendar.DAY_OF_WEEK));
        nine.add(Calendar.DAY_OF_YEAR, 7);
        assertEquals(nine.getTimeInMillis(), r.computeNextTimeNow(false));
    }

    @Test
    public void aMonthlyReminderWhoseDayPassedGoesToNextMonth() {
        Calendar nine = today(9);
        Reminder r = reminder(4, nine.getTimeInMillis());
        nine.add(Calendar.MONTH, 1);
        assertEquals(nine.getTimeInMillis(), r.computeNextTimeNow(false));
    }

    @Test
    public void aDisabledReminderHasNoNextTime() {
        Reminder r = reminder(2, today(9).getTimeInMillis());
        r.setDisabled(true);
        assertEquals(0L, r.computeNextTimeNow(false));
    }

    private static void setDay(Reminder r, int dayOfWeek) {
        r.setRepeatSunday(dayOfWeek == Calendar.SUNDAY);
        r.setRepeatMonday(dayOfWeek == Calendar.MONDAY);
        r.setRepeatTuesday(dayOfWeek == Calendar.TUESDAY);
        r.setRepeatWednesday(dayOfWeek == Calendar.WEDNESDAY);
        r.setRepeatThursday(dayOfWeek == Calendar.THURSDAY);
        r.setRepeatFriday(dayOfWeek == Calendar.FRIDAY);
        r.setRepeatSaturday(dayOfWeek == Calendar.SATURDAY);
    }
}
