package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import app.codec2.AppConstants;
import com.mc.notify.ApplicationMC;
import com.mc.notify.helper.db.ContentProviderDB;
import com.mc.notify.model2.AppStatistics;
import com.mc.notify.model2.Statistics;
import data.query.Query;
import db.core.EntityDatabase;

import java.util.Collections;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {
    private Application app;

    @Before
    public void startNotifyServiceProcess() {
        app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.mc.notify:notifyservice", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        StatisticsManager.instance = null;
        EntityDatabase.instance = null;
        ((ApplicationMC) app).onCreate();
    }

    @Test
    public void statisticsAreStoredThroughProviderAndReceiver() throws Exception {
        assertTrue(StatisticsManager.getInstance().isFinished());

        // Provider: the model's own counter path, run twice on one app.
        Statistics all = ContentProviderDB.queryOne(app, "176b0cec-a6c6-47c9-98ab-d241de4610c9", new Query().whereEqualsText("statName", "all"), Statistics.class);
        all.incAppNotificationCounter(app, "com.example.chat");
        all.incAppNotificationCounter(app, "com.example.chat");
        Query byName = new Query().whereEqualsText("name", AppStatistics.buildName(Statistics.STATISTICS_ALL, "com.example.chat"));
        AppStatistics row = ContentProviderDB.queryOne(app, "a6f5c876-7666-43d9-946b-59591bdeafde", byName, AppStatistics.class);
        assertEquals(2, row.getNotificationCounter());
        Bundle removed = ContentProviderDB.callWithRetry(app, "452f6be9-e0cb-496d-8960-cb50aeca060a", null, ContentProviderDB.bundleFromParcelable(row));
        assertTrue(removed.getBoolean("result"));
        assertNull(ContentProviderDB.queryOne(app, "a6f5c876-7666-43d9-946b-59591bdeafde", byName, AppStatistics.class));

        // Receiver: registered on its own thread, as the service registers it.
        HandlerThread thread = new HandlerThread("commands");
        thread.start();
        CommandReceiver receiver = new CommandReceiver(app);
        app.registerReceiver(receiver, receiver.getFilter(), AppConstants.PERMISSION, new Handler(thread.getLooper()));
        Statistics user = readStatistics("user");
        user.incTotalNotifications(3);
        Bundle update = new Bundle();
        update.putParcelable(CommandReceiver.dataKey, user);
        command("34a857d4-97b5-4002-b6d3-57b0f6f3b38b", update);
        assertEquals(3, readStatistics("user").getTotalNotifications());
        command("aed3db7f-8f8b-40fb-bf03-4231052ea80b", new Bundle());
        assertNull(readStatistics("user"));
    }

    private Statistics readStatistics(String name) throws Exception {
        Bundle result = command("176b0cec-a6c6-47c9-98ab-d241de4610c9", ContentProviderDB.toBundle(new Query().whereEqualsText("statName", name)));
        result.setClassLoader(Statistics.class.getClassLoader());
        return result.getParcelable(CommandReceiver.dataKey);
    }

    /** Sends a command from a worker thread, as callers do, while the main looper delivers the reply. */
    private Bundle command(final String command, final Bundle extras) throws Exception {
        FutureTask<Bundle> task = new FutureTask<>(() -> CommandReceiver.callSyncWithRetry(app, command, extras));
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        Bundle result = task.get();
        assertNotNull(result);
        return result;
    }
}
