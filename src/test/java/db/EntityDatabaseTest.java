package db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.crypto.DbInitPrefs;
import app.crypto.StatisticsManager;
import com.mc.notify.model2.AppStatistics;
import com.mc.notify.model2.StatLogs;
import com.mc.notify.model2.Statistics;
import data.query.OrderClause;
import db.core.EntityDatabase;
import db.core.QueryBuilder;
import db.core.Record;
import db.error.QueryFailedException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntityDatabaseTest {
    private Application app;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        StatisticsManager.instance = null;
        EntityDatabase.instance = null;
    }

    private List<String> columns(String table) {
        List<String> names = new ArrayList<>();
        try (Cursor c = EntityDatabase.requireInstance().getWritableDatabase().rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(1));
            }
        }
        return names;
    }

    @Test
    public void newDatabaseGetsOneTablePerEntityAndTheDefaultRows() {
        StatisticsManager.getInstance().setup(app, false);
        List<String> statistics = columns("rush_com_mc_notify_model2_Statistics");
        assertTrue(statistics.containsAll(List.of("rush_id", "statName", "totalNotifications", "periodStart")));
        assertFalse(statistics.contains("_statName"));
        assertTrue(columns("rush_com_mc_notify_model2_AppStatistics").contains("sType"));
        assertTrue(columns("rush_com_mc_notify_model2_StatLogs").contains("batteryLevel"));
        assertTrue(EntityDatabase.requireInstance().isCacheable(Statistics.class));
        assertEquals(4, new QueryBuilder().findAll(Statistics.class).size());
    }

    @Test
    public void upgradeAddsTheMissingColumnAndKeepsRows() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("statistics.db"), null);
        old.execSQL("CREATE TABLE rush_com_mc_notify_model2_AppStatistics (rush_id TEXT PRIMARY KEY, name TEXT, notificationCounter INTEGER, sType INTEGER)");
        old.execSQL("INSERT INTO rush_com_mc_notify_model2_AppStatistics VALUES ('1_chat', '1_chat', 7, 1)");
        old.setVersion(19);
        old.close();

        StatisticsManager.getInstance().setup(app, false);

        assertTrue(columns("rush_com_mc_notify_model2_AppStatistics").contains("notificationTotalCounter"));
        AppStatistics kept = new QueryBuilder().whereEquals("name", "1_chat").findFirst(AppStatistics.class);
        assertEquals(7, kept.getNotificationCounter());
        assertEquals(0, kept.getNotificationTotalCounter());
        assertEquals(20, EntityDatabase.requireInstance().getWritableDatabase().getVersion());
    }

    @Test
    public void boundWhereOrderLimitAndOffsetSelectRows() {
        StatisticsManager.getInstance().setup(app, false);
        List<Record> logs = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            StatLogs log = new StatLogs(i % 2 == 0 ? "it's even" : "odd", i);
            log.added = i;
            logs.add(log);
        }
        EntityDatabase.requireInstance().insertAll(logs);

        // Values are bound, so a quote is kept and cannot widen the match.
        assertTrue(new QueryBuilder().whereEquals("appName", "x' OR '1'='1").findAll(StatLogs.class).isEmpty());
        QueryBuilder query = new QueryBuilder().whereEquals("appName", "it's even");
        query.getOrders().add(new OrderClause("added", "DESC"));
        List<StatLogs> page = query.limit(2).offset(1).findAll(StatLogs.class);

        assertEquals(2, page.size());
        assertEquals(4, page.get(0).getAdded());
        assertEquals(2, page.get(1).getAdded());
    }

    @Test
    public void writeOneGivesTheWrittenRecordsId() {
        StatisticsManager.getInstance().setup(app, false);
        List<Object> ids = EntityDatabase.requireInstance().writeOne(new com.mc.notify.model2.AppStatistics(1, "com.example.chat"));
        assertEquals(java.util.Collections.singletonList("1_com.example.chat"), ids);
    }

    @Test
    public void failedQueryGivesNoRowsAndClearsTheInitFlags() {
        StatisticsManager.getInstance().setup(app, false);
        app.getSharedPreferences("dbinit", 0).edit().putBoolean("f1818272-c59b-485c-93d1-7c5ed3f22896", true).commit();

        assertTrue(new QueryBuilder().whereEquals("noSuchColumn", "x").findAll(Statistics.class).isEmpty());
        assertFalse(DbInitPrefs.isInitDone(app, "f1818272-c59b-485c-93d1-7c5ed3f22896"));
        assertThrows(QueryFailedException.class, () -> EntityDatabase.requireInstance().query(Record.class, "SELECT 1"));
    }
}
