package actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.mc.notify.ApplicationMC;
import com.mc.notify.bluetooth.action.WritePhoneNotificationAction;
import com.mc.notify.helper.db.ContentProviderDB;
import com.mc.notify.model2.Statistics;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.tables8.NotificationData;
import data.query.Query;
import db.core.EntityDatabase;

@RunWith(RobolectricTestRunner.class)
public class StatisticsCountingTest {

    // Runs as the statistics' own process, which opens the database
    private Application startStatisticsProcess() {
        Application ctx = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.mc.notify:notifyservice", Process.myPid(), null);
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        app.crypto.StatisticsManager.instance = null;

        EntityDatabase.instance = null;
        ((ApplicationMC) ctx).onCreate();
        return ctx;
    }

    @Test
    public void aResentNotificationCountsInTheTotalButNotAsUnique() {
        Application ctx = startStatisticsProcess();

        com.mc.notify.model.Application chat = new com.mc.notify.model.Application("com.example.chat");
        NotificationData data = new NotificationData(chat, new ArrayList<>(), false);
        data.markQueued();
        StatisticsManager.getInstance().createUpdateTask(ctx, 0, new WritePhoneNotificationAction(chat), data).run();
        data.markQueued();
        StatisticsManager.getInstance().createUpdateTask(ctx, 0, new WritePhoneNotificationAction(chat), data).run();

        Statistics all = ContentProviderDB.queryOne(ctx, "176b0cec-a6c6-47c9-98ab-d241de4610c9", new Query().whereEqualsText("statName", "all"), Statistics.class);
        assertEquals(2, all.getTotalNotifications());
        assertEquals(1, all.getUniqueNotifications());
        assertEquals(2, all.getTotalFlashes());
        assertEquals(1, all.getUniqueFlashes());
    }

    @Test
    public void migratedAppRowsAreCopiedUnderTheNewTypeAndTheSourceKeepsItsOwn() {
        Application ctx = startStatisticsProcess();
        Statistics all = new Statistics();
        all.setStatName("all");
        all.incAppNotificationCounter(ctx, "com.example.chat");
        Statistics last = new Statistics();
        last.setStatName("last");
        last.migrateStatistics(ctx, all);

        assertEquals(1, all.getListApp(ctx).size());
        assertEquals("2_com.example.chat", last.getListApp(ctx).get(0).name);
    }
}
