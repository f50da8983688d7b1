package db.core;

import java.io.File;
import java.util.List;

/**
 * The database EntityDatabase runs its SQL on.
 */
public interface Connection {
    /**
     * True when the database was created by this open, so the tables must be made.
     */
    boolean wasCreated();

    boolean needsUpgrade(int version, Transaction transaction);

    void setVersion(int version);

    void beginTransaction(Transaction transaction);

    void endTransaction(Transaction transaction);

    void execute(String sql, Transaction transaction);

    /**
     * Runs a statement whose ? placeholders take args in order.
     */
    void execute(String sql, Object[] args, Transaction transaction);

    RowCursor query(String sql, String[] args, Transaction transaction);

    void backup(File file);

    /**
     * Rows as lists of column strings, in getColumnNames order.
     */
    public interface RowCursor {
        List<String> getColumnNames();

        boolean hasNext();

        List<String> next();

        void close();
    }
}
