/*
 * Adapts an Android SQLite helper to the db layer's connection. It copies the database file for
 * backups, runs raw queries and wraps each resulting Cursor as an iterator of string rows. A
 * failed query is reported through the crash handler and clears the stored init flags via
 * StatisticsManager. If the message mentions a missing table, it also asks EntityDatabase to
 * reload all known entities, and the caller gets an EmptyCursor instead of an exception. The
 * context is held through a weak reference, so this helper does not keep it alive.
 */
package app.crypto;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.codec2.CrashHandler;
import app.storage.BackupHelper;
import app.util2.IoUtils;

import db.core.Connection;
import db.core.DatabaseOptions;
import db.core.EntityDatabase;
import db.core.Transaction;

import sqlite.BaseDbHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DbHelper extends BaseDbHelper {
    public static final String TAG = DbHelper.class.getSimpleName();
    /**
     * Read only when a query fails. If the context has been collected, crash reporting and the
     * flag reset are skipped.
     */
    public final WeakReference<Context> contextRef;

    public DbHelper(Context context, String dbName, DatabaseOptions options) {
        super(context, dbName, options);
        contextRef = new WeakReference<Context>(context);
    }

    // Closes the database and copies its file to the given destination.
    @Override
    public synchronized void backup(File file) {
        // The path is read before close(), so the file is copied while no connection from this
        // helper is open on it.
        String dbName = getReadableDatabase().getPath();

        close();
        File dbFile = BackupHelper.toFile(dbName);
        // Any existing destination is removed before copying. A copy failure is logged and
        // rethrown as an unchecked exception.
        file.delete();
        try {
            IoUtils.copyFile(dbFile, file);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException("Database backup copy failed", e);
        } finally {
            // Runs on success and on failure alike: it opens the database for writing and
            // immediately closes the returned handle.
            getWritableDatabase().close();
        }
    }

    /**
     * Does nothing, so calls that bracket statements with begin and end get no transaction from
     * this helper.
     */
    @Override
    public void endTransaction(Transaction tx) {
    }

    /**
     * Also does nothing; see endTransaction.
     */
    @Override
    public void beginTransaction(Transaction tx) {
    }

    @Override
    public Connection.RowCursor query(String sql, String[] args, Transaction transaction) {
        Cursor cursor;
        try {
            // Reads also go through the writable database; args bind to '?' placeholders in order.
            cursor = getWritableDatabase().rawQuery(sql, args);
        } catch (Exception ex) {
            // Reporting needs a live context; without one, only the stack trace below is printed.
            if(contextRef != null && contextRef.get() != null) {
                StatisticsManager.getInstance().resetInitFlags(contextRef.get());
                CrashHandler.logException(contextRef.get(), ex);
                CrashHandler.saveErrorCode(contextRef.get(), CrashHandler.crashCode);
            }
            ex.printStackTrace();
            try {
                // Only a "no such table" failure, matched case-insensitively, triggers loading of
                // every registered entity class. Errors from that attempt are printed and dropped.
                if (ex.getMessage() != null && ex.getMessage().toLowerCase().contains("no such table")) {
                    EntityDatabase db = EntityDatabase.requireInstance();
                    Set set = db.getEntityMetas().keySet();
                    db.loadRelated(new ArrayList<>(set), transaction);
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
            // A failed query is represented by an empty cursor, so callers never see the
            // exception.
            return new EmptyCursor();
        }
        // Positioning on the first row lets hasNext simply test isAfterLast. On an empty result
        // the cursor is already after the last row, so hasNext is false at once.
        cursor.moveToFirst();

        return new Connection.RowCursor() {

            @Override
            public List<String> getColumnNames() {
                List<String> list2 = new ArrayList<String>();
                // Returns an empty list once the cursor is closed.
                if (!cursor.isClosed()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        list2.add(cursor.getColumnName(i));
                    }
                }
                return list2;
            }

            @Override
            public boolean hasNext() {
                return !cursor.isAfterLast();
            }

            @Override
            public List<String> next() {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String val = null;
                    try {
                        // Float columns are read as double and turned into a string, e.g. 1.5
                        // gives "1.5". Other types use getString, and if the type lookup throws,
                        // the code falls back to getString as well.
                        val = cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT ? String.valueOf(cursor.getDouble(i)) : cursor.getString(i);
                    }catch (Exception e){
                        val = cursor.getString(i);
                    }
                    list.add(val);
                }
                // Advancing after the read means each next() returns the current row and leaves
                // the cursor on the following one.
                cursor.moveToNext();
                return list;
            }

            @Override
            public void close() {
                cursor.close();
            }
        };
    }


    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
