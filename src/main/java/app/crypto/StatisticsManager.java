/*
 * Sets up the entity database for three statistics entity classes and tracks progress through the
 * active, finished and retried flags on a lazily created shared instance. setup builds the options
 * and connection, registers the byte array converter and an init callback, then starts
 * EntityDatabase initialization. The callback seeds the default statistics rows, marks tables that
 * have a rush_id column as cacheable, and may add a missing sType column. A 40-second main-thread
 * timeout and a latch both let the run end even if the callback never fires. columnExists serves
 * both the setup callback and updateRushIds.
 */
package app.crypto;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.mc.notify.model2.AppStatistics;
import com.mc.notify.model2.StatLogs;
import com.mc.notify.model2.Statistics;

import app.codec2.AppConstants;
import app.util2.AppUtils;

import db.core.DatabaseOptions;
import db.core.EntityDatabase;
import db.core.EntityMeta;
import db.core.InitCallback;
import db.core.QueryBuilder;
import db.core.ValueConverter;

import sqlite.BaseDbHelper;
import sqlite.ChoiceItem;
import sqlite.DbBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class StatisticsManager {

    /**
     * Set by the first failed init callback, which then starts a second setup; a later failure
     * does not start another one.
     */
    public boolean retried = false;
    /**
     * True from the moment setup registers its callbacks until the callback or the timeout ends
     * the run. While it is set, further setup calls return immediately.
     */
    public boolean active = false;
    public boolean finished = false;
    public long startTime;



    public static StatisticsManager instance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    /**
     * LIMIT 0 reads no rows but still exposes the column names. Any error, such as a missing table
     * or a null db, gives false.
     */
    public final boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            int index = c.getColumnIndex(columnName);
            if (index != -1)
                return true;
        } catch (Exception ex) {
        } finally {
            if (c != null)
                c.close();
        }
        return false;
    }

    public final void startBackgroundTask(final Context context, DbBuilder builder) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    /**
     * Clears every flag kept by DbInitPrefs, so flag-guarded steps such as the sType check run
     * again on the next setup. A null context does nothing.
     */
    public void resetInitFlags(Context context) {
        if(context != null) {
            DbInitPrefs.clearInitFlags(context);
        }
    }

    /**
     * Returns immediately while a run is active. The latch is awaited, for up to 60 seconds, only
     * when wait is false; with wait true the call returns as soon as initialization has been
     * started.
     */
    public void setup(final Context context, final boolean wait) {
         if(active){
            return;
        }
        finished = false;
        startTime = System.currentTimeMillis();
        List classes = new ArrayList<>();
        classes.add(com.mc.notify.model2.Statistics.class);
        classes.add(AppStatistics.class);
        classes.add(StatLogs.class);

        final DbBuilder builder = new DbBuilder(context, classes);

        // Debug, automatic migration and caching are all off; the database name comes from
        // AppConstants and the version is fixed at 20.
        final DatabaseOptions options = new DatabaseOptions() {

            @Override
            public boolean isDebug() {
                return false;
            }

            @Override
            public boolean isAutoMigrate() {
                return false;
            }

            @Override
            public boolean isCacheEnabled() {
                return false;
            }

            @Override
            public String getDatabaseName() {
                return AppConstants.getDatabaseName();
            }

            @Override
            public int getVersion() {
                return 20;
            }


        };

        ValueConverter byteArrayConverter = new ByteArrayConverter();
        builder.addConverter(byteArrayConverter);
        active = true;
        // Either the callback or the timeout counts this down; the getCount check makes the second
        // arrival do nothing.
        final CountDownLatch counter = new CountDownLatch(1);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Fallback in case initialization does not complete within 40 seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The completion action and background task are triggered here only if the run is
                // still active. The run is then marked finished in every case.
                if(active){
                    AppUtils.sendAction(context,"82f0fdf2-4c5f-4bb0-bacb-a95dc3f94402");
                    startBackgroundTask(context, builder);
                }
                active = false;
                finished = true;
                if (counter.getCount() > 0) {
                    counter.countDown();
                }
            }
        }, 40000);
        builder.setOptions(options);
        BaseDbHelper useDatabase = new DbHelper(context, builder.getOptions().getDatabaseName(), builder.getOptions());
        builder.setConnection(useDatabase);
        // The ChoiceItem receives true when the helper reports that the database has not been
        // created yet.
        builder.setChoiceItem(new ChoiceItem(useDatabase.isDatabaseCreated() == false));
        builder.setCallback(new InitCallback() {
            @Override
            public void onInitialized(boolean oldVersion) {
                try {
                    // Default rows are seeded first. Any exception from here to the end of this
                    // block leads to the one-time retry below.
                    ensureDefaultStats();

                    SQLiteDatabase db = null;
                    try {
                        // If the writable database cannot be opened, db stays null and every
                        // columnExists check below reports false.
                        db = ((BaseDbHelper) builder.getConnection()).getWritableDatabase();
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }

                    EntityDatabase entityDb = EntityDatabase.requireInstance();
                    Map entityMetaMap = entityDb.getEntityMetas();

                    // Entities are visited in the resolver's dependency order, and classes without
                    // metadata are skipped.
                    for (Class clazz : builder.getResolver().sortByDependency(options)) {
                        EntityMeta entityMeta = (EntityMeta) entityMetaMap.get(clazz);
                        if (entityMeta != null) {
                            entityMeta.setCacheable(columnExists(db, entityMeta.getTableName(), "rush_id"));
                        }
                    }
                    // The sType column is added only when the flag for this key is unset and the
                    // column is missing, so a table that already has it is left alone. ALTER
                    // errors are ignored.
                    if (!DbInitPrefs.isInitDone(context, "f1818272-c59b-485c-93d1-7c5ed3f22896")) {
                        if (!columnExists(db, "rush_com_mc_notify_model2_AppStatistics", "sType")) {
                            try {
                                builder.getConnection().beginTransaction(null);
                                builder.getConnection().execute("ALTER TABLE rush_com_mc_notify_model2_AppStatistics ADD sType INTEGER", null);
                                builder.getConnection().endTransaction(null);
                            } catch (Exception ex) {
                            }
                        }
                    }
                    startBackgroundTask(context, builder);
                } catch (Exception ex) {
                    // On the first failure, active is cleared so the nested setup call is not
                    // rejected, and setup runs again from inside this callback.
                    boolean init = retried;
                    retried = true;
                    if(!init) {
                        active = false;
                        StatisticsManager.this.setup(context, wait);
                    }
                }
                // After success or after the retry attempt, the run is marked finished, this run's
                // pending timeout is cancelled and the latch is released.
                active = false;
                finished = true;
                handler.removeCallbacksAndMessages(null);
                if (counter.getCount() > 0) {
                    counter.countDown();
                }
                // The completion action is sent on both success and failure.
                AppUtils.sendAction(context,"82f0fdf2-4c5f-4bb0-bacb-a95dc3f94402");
            }
        });

        EntityDatabase.initialize(builder);

        if (!wait) {
            try {
                counter.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException exp) {
            }
        }
    }

    // Marks each entity as cacheable when its table has a rush_id column.
    public void updateRushIds() {
        EntityDatabase db = EntityDatabase.requireInstance();
        // Unlike setup, this checks every registered entity rather than the builder's sorted
        // classes, and it uses the database held by EntityDatabase.
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        Map entityMetaMap = db.getEntityMetas();
        for (Class c : (Set<Class>) entityMetaMap.keySet()) {
            EntityMeta entityMeta = (EntityMeta) entityMetaMap.get(c);
            if (entityMeta != null) {
                entityMeta.setCacheable(columnExists(sqLiteDatabase, entityMeta.getTableName(), "rush_id"));
            }
        }
    }


    /**
     * Makes sure Statistics rows named all, last, current and user exist. Any missing row is
     * inserted with periodStart set to the current time in milliseconds, and existing rows are
     * left untouched.
     */
    public final void ensureDefaultStats() {
        QueryBuilder builder = new QueryBuilder();
        Statistics overRall = builder.whereEquals("statName", "all").findSingle(Statistics.class);
        Statistics lastRun = new QueryBuilder().whereEquals("statName", "last").findSingle(Statistics.class);
        Statistics current = new QueryBuilder().whereEquals("statName", "current").findSingle(Statistics.class);
        Statistics user = new QueryBuilder().whereEquals("statName", "user").findSingle(Statistics.class);
        if (overRall == null) {
            overRall = new Statistics();
            overRall.setStatName("all");
            overRall.setPeriodStart(new Date().getTime());
            EntityDatabase db = EntityDatabase.requireInstance();
            db.insert(overRall);
        }

        if (lastRun == null) {
            lastRun = new Statistics();
            lastRun.setStatName("last");
            lastRun.setPeriodStart(new Date().getTime());
            EntityDatabase db = EntityDatabase.requireInstance();
            db.insert(lastRun);
        }

        if (current == null) {
            current = new Statistics();
            current.setStatName("current");
            current.setPeriodStart(new Date().getTime());
            EntityDatabase db = EntityDatabase.requireInstance();
            db.insert(current);
        }

        if (user == null) {
            user = new Statistics();
            user.setStatName("user");
            user.setPeriodStart(new Date().getTime());
            EntityDatabase db = EntityDatabase.requireInstance();
            db.insert(user);
        }

    }


    public long getStartTime() {
        return startTime;
    }

    /**
     * Any throwable from requireInstance counts as unavailable, as does a null result.
     */
    public boolean isManagerAvailable() {
        try {
            if (EntityDatabase.requireInstance() == null) {
                return false;
            }
            return true;
        } catch (Throwable throwable) {
        }
        return false;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isActive() {
        return active;
    }
}
