package com.mc.notify.ui.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.content.Intent;
import android.net.Uri;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.data.BarDataSet;
import com.mc.notify.ApplicationMC;
import com.mc.notify.helper.db.ContentProviderDB;
import com.mc.notify.model2.Statistics;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.codec2.AppConstants;
import app.crypto.CommandReceiver;
import app.crypto.StatisticsManager;
import app.statistics.BaseStatisticsFragment;
import data.query.Query;
import db.core.EntityDatabase;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    @Test
    public void overallTabChartsEachAppsCountSharesItAndResets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.mc.notify:notifyservice", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        StatisticsManager.instance = null;
        EntityDatabase.instance = null;
        ((ApplicationMC) app).onCreate();
        HandlerThread thread = new HandlerThread("commands");
        thread.start();
        CommandReceiver receiver = new CommandReceiver(app);
        app.registerReceiver(receiver, receiver.getFilter(), AppConstants.PERMISSION, new Handler(thread.getLooper()));

        for (String name : new String[]{"chat", "mail"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example." + name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        Statistics all = ContentProviderDB.queryOne(app, "176b0cec-a6c6-47c9-98ab-d241de4610c9", new Query().whereEqualsText("statName", "all"), Statistics.class);
        all.incAppNotificationCounter(app, "com.example.chat");
        all.incAppNotificationCounter(app, "com.example.chat");
        all.incAppNotificationCounter(app, "com.example.mail");

        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        BaseStatisticsFragment overall = null;
        for (int i = 0; i < 400 && (overall == null || overall.barChart == null || overall.barChart.getData() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof BaseStatisticsFragment) overall = (BaseStatisticsFragment) f;
            }
            Thread.sleep(10);
        }
        BarDataSet unique = overall.barChart.getData().dataSets.get(1);
        assertEquals(2, unique.entries.size());
        assertEquals(3f, unique.entries.get(0).y + unique.entries.get(1).y, 0f);

        // "share view" shares the chart as an image through the file provider
        overall.getView().findViewById(com.mc.notify.R.id.relativeShareResult).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mc.notify.fileProvider", image.getAuthority());

        // the menu's reset, once confirmed, clears the statistics and closes the screen
        activity.onOptionsItemSelected(new RoboMenuItem(com.mc.notify.R.id.action_reset_all));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertNull(ContentProviderDB.queryOne(app, "176b0cec-a6c6-47c9-98ab-d241de4610c9", new Query().whereEqualsText("statName", "all"), Statistics.class));
    }
}
