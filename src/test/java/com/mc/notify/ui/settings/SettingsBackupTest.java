package com.mc.notify.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.model.Reminder;
import com.mc.notify.model.ReplaceText;
import com.mc.notify.model.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsBackupTest {

    @Test
    public void exportedBackupIsRestoredOnAFreshInstall() throws Exception {
        UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication(), false);
        prefs.setSplitScreen(true);
        ReplaceText rule = new ReplaceText();
        rule.setFind("brb");
        rule.setReplace("be right back");
        prefs.getReplaceTexts().put("brb", rule);
        prefs.getReminders().put("r1", new Reminder("com.example.pills", "Pills"));
        prefs.savePreferences(RuntimeEnvironment.getApplication());
        Robolectric.buildService(BaseService.class).create(); // serves the backup command
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("callExport", true)).setup().get();

        Intent shared = null;
        for (int i = 0; i < 100 && shared == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shared = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue(new File(activity.getCacheDir(), "backup.nak").length() > 0);
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
        File kept = new File(activity.getFilesDir(), "kept.nak");
        java.nio.file.Files.copy(new File(activity.getCacheDir(), "backup.nak").toPath(), kept.toPath());

        // a fresh install: default preferences, then the backup is imported
        new UserPreferences(RuntimeEnvironment.getApplication(), false).savePreferences(RuntimeEnvironment.getApplication());
        SettingsActivity importing = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        importing.includeSettings = true;
        importing.importBackupFile(Uri.fromFile(kept), false);
        for (int i = 0; i < 100 && !importing.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(importing.isFinishing());
        UserPreferences restored = UserPreferences.getInstance(importing);
        assertTrue(restored.isSplitScreen());
        assertEquals("be right back", restored.getReplaceTexts().get("brb").getReplace());
        assertTrue(restored.getReminders().containsKey("r1"));
    }
}
