package com.mc.notify.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import app.codec2.AppConstants;
import purchasestore.PurchaseStore;

/**
 * Rules the model decides: quiet hours over midnight, a weekly reminder's next time and a typed
 * vibration pattern.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    private static long at(int hour, int minute) {
        Calendar c = new GregorianCalendar(2026, Calendar.MARCH, 4, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void quietHoursSpanMidnightWithBothEndsIncluded() {
        // The defaults run from 22:00 to 08:00
        UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication(), true);
        assertFalse(prefs.isQuietAt(at(21, 59)));
        assertTrue(prefs.isQuietAt(at(22, 0)));
        assertTrue(prefs.isQuietAt(at(3, 30)));
        assertTrue(prefs.isQuietAt(at(8, 0)));
        assertFalse(prefs.isQuietAt(at(8, 1)));
    }

    @Test
    public void weeklyReminderFiresOnItsNextChosenDay() {
        Reminder reminder = new Reminder();
        Calendar start = new GregorianCalendar(2020, Calendar.JANUARY, 1, 9, 0);
        reminder.setStartTime(start.getTimeInMillis());
        reminder.setType(3);
        reminder.setRepeatMonday(true);
        Calendar now = GregorianCalendar.getInstance();

        Calendar next = GregorianCalendar.getInstance();
        next.setTimeInMillis(reminder.computeNextTime(now, false));

        assertEquals(Calendar.MONDAY, next.get(Calendar.DAY_OF_WEEK));
        assertEquals(9, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, next.get(Calendar.MINUTE));
        assertTrue(next.getTimeInMillis() > now.getTimeInMillis());
        assertTrue(next.getTimeInMillis() - now.getTimeInMillis() <= 7L * 24 * 3600 * 1000);
    }

    @Test
    public void typedVibrationPatternSkipsWhatIsNoNumber() {
        Application rule = new Application("org.example.chat", "Chat");
        rule.setVibrationPattern("200, 100,x,,300");
        assertArrayEquals(new int[]{200, 100, 300}, rule.getVibrationPattern());
        assertEquals("200,100,300", CustomVibration.toPatternString(rule.getVibrationPattern()));
    }

    @Test
    public void anEmptyWordRowNeitherBlocksNorLetsThroughEveryText() {
        Context context = RuntimeEnvironment.getApplication();
        new UserPreferences(context, false).savePreferences(context);
        new PurchaseStore().save(context, AppConstants.getBandTypeKey(), 0, "token", "order", "sku");
        // the rule screen stores an empty row between the typed words
        Application rule = new Application("org.example.chat", "Chat");
        rule.setExcludeFilterEnabled(true);
        rule.setExcludeWords("spam;;;||;;;;;;||;;;ads");
        assertTrue(rule.matches(context, "Anna", "Lunch at noon?", "", ""));
        assertFalse(rule.matches(context, "Shop", "Cheap spam offer", "", ""));

        rule.setExcludeFilterEnabled(false);
        rule.setSticky(true);
        rule.setIncludeWords("lunch;;;||;;;;;;||;;;dinner");
        assertTrue(rule.matches(context, "Anna", "Lunch at noon?", "", ""));
        assertFalse(rule.matches(context, "Shop", "Cheap spam offer", "", ""));
    }

    @Test
    public void paidUsersContactRuleLetsOnlyItsContactThrough() {
        Context context = RuntimeEnvironment.getApplication();
        new UserPreferences(context, false).savePreferences(context);
        new PurchaseStore().save(context, AppConstants.getBandTypeKey(), 0, "token", "order", "sku");
        Application rule = new Application("com.android.server.telecom", "Calls");
        rule.setContactFilterEnabled(true);
        rule.setContactName("Anna Berg");
        assertTrue(rule.shouldNotify(context, "Anna Berg", "Incoming call", "", ""));
        assertFalse(rule.shouldNotify(context, "+46 70 555 01 23", "Incoming call", "", ""));
    }
}
