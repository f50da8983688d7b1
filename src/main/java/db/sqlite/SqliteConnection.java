package db.sqlite;

import android.database.sqlite.SQLiteDatabase;

import db.core.Connection;

/**
 * A connection backed by an Android SQLite database.
 */
public interface SqliteConnection extends Connection {
    SQLiteDatabase getWritableDatabase();
}
