package com.mc.notify.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.reflect5.ThemePrefs;

/**
 * UserPreferences with a reminder, a timer and an app rule goes through the app's two stored
 * copies (the SharedPreferences copy and prefs.json) and through a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPreferencesStorageTest {

    private UserPreferences filled(Context context) {
        UserPreferences prefs = new UserPreferences(context, true);
        Reminder reminder = new Reminder("com.mc.notify", "Water");
        reminder.setMessage("drink");
        reminder.setType(3);
        reminder.setRepeatMonday(true);
        prefs.getReminders().put("r1", reminder);
        Timer timer = new Timer(context);
        timer.setDurationSeconds(95);
        prefs.setTimer(timer);
        Application rule = new Application("org.example.chat", "Chat");
        rule.setExcludeWords("spam");
        rule.setVibrationPattern("100,200,300");
        prefs.addApplication(rule);
        return prefs;
    }

    private void assertSame(UserPreferences loaded) {
        assertNotNull(loaded);
        Reminder reminder = loaded.getReminders().get("r1");
        assertEquals("drink", reminder.getMessage());
        assertEquals(3, reminder.getType());
        assertTrue(reminder.isRepeatMonday());
        assertEquals(95, loaded.getTimerInstance(null).getDurationSeconds());
        Application rule = loaded.getApplicationMap().get("org.example.chat");
        assertEquals("spam", rule.getExcludeWords());
        assertEquals(300, rule.getVibrationPattern()[2]);
    }

    @Test
    public void savedAndLoadedThroughStorageAndParcel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences prefs = filled(context);
        assertTrue(prefs.savePreferences(context));
        // The write runs on the preferences' single thread; waiting for one more task waits for it
        prefs.executor.submit(() -> { }).get();
        assertTrue(new File(context.getFilesDir(), "prefs.json").exists());

        UserPreferences.setCurrent(null);
        UserPreferences.restorePreferences(context);
        assertSame(UserPreferences.obtain(context, true));

        // Without the SharedPreferences copy the file is read
        ThemePrefs.setPreferencesData(context, "");
        UserPreferences.setCurrent(null);
        UserPreferences.restorePreferences(context);
        assertSame(UserPreferences.obtain(context, true));

        Parcel parcel = Parcel.obtain();
        prefs.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertSame(UserPreferences.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }
}
