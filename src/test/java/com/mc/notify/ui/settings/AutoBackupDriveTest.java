package com.mc.notify.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.model.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import actions.DriveBackup;

@RunWith(RobolectricTestRunner.class)
public class AutoBackupDriveTest {

    @Test
    public void autoBackupRoundTripsThroughDrive() throws Exception {
        UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication(), false);
        prefs.setSplitScreen(true);
        prefs.savePreferences(RuntimeEnvironment.getApplication());
        Robolectric.buildService(BaseService.class).create(); // writes the auto-backup
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.startAutoBackup(true);
        File auto = new File(activity.getFilesDir(), "backupAuto.nak");
        for (int i = 0; i < 100 && auto.length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(auto.length() > 0);

        // the sign-in screen of the stand-in answers the Drive switch's request (10049)
        activity.onActivityResult(10049, Activity.RESULT_OK, DriveBackup.createSignInIntent(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DriveBackup.getInstance().isSignedIn(activity));

        DriveBackup.getInstance().syncBackup(activity, false);
        Thread.sleep(500);
        File downloaded = DriveBackup.getInstance().prepareBackupFile(activity);
        assertArrayEquals(Files.readAllBytes(auto.toPath()), Files.readAllBytes(downloaded.toPath()));

        // deleting the auto backup removes the file the auto backup wrote
        activity.findViewById(com.mc.notify.R.id.buttonDeleteBackupAuto).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!auto.exists());
    }
}
