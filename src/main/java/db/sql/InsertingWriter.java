package db.sql;

import db.core.DatabaseOptions;

/**
 * Emits INSERT OR REPLACE statements built by a StatementFactory.
 */
public class InsertingWriter extends DefaultInserter {
    public InsertingWriter(StatementFactory statementFactory, DatabaseOptions options) {
        super(statementFactory, options);
    }
}
