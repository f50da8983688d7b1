package sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import db.core.DatabaseOptions;
import db.core.Transaction;
import db.sqlite.SqliteConnection;

/**
 * The SQLite file behind EntityDatabase, opened at the options' version. Opening it records
 * whether it was just created or upgraded; EntityDatabase then makes or upgrades the tables.
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper implements SqliteConnection {
    public final Context context;
    public boolean created;
    public boolean upgraded;

    public BaseDbHelper(Context context, String dbName, DatabaseOptions options) {
        super(context, dbName, null, options.getVersion());
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        created = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgraded = true;
    }

    /**
     * Whether the database file exists yet.
     */
    public boolean isDatabaseCreated() {
        return context.getDatabasePath(getDatabaseName()).exists();
    }

    @Override
    public boolean wasCreated() {
        getWritableDatabase();
        return created;
    }

    @Override
    public boolean needsUpgrade(int version, Transaction transaction) {
        return upgraded || getWritableDatabase().getVersion() < version;
    }

    @Override
    public void setVersion(int version) {
        getWritableDatabase().setVersion(version);
    }

    @Override
    public void execute(String sql, Transaction transaction) {
        getWritableDatabase().execSQL(sql);
    }

    @Override
    public void execute(String sql, Object[] args, Transaction transaction) {
        getWritableDatabase().execSQL(sql, args);
    }
}
