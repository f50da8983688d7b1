package db.sql;

import db.core.DatabaseOptions;

/**
 * The statement builder EntityDatabase.insert(list, replace) uses for its own writer.
 */
public class StatementFactory extends DefaultSqlBuilder {
    public StatementFactory(DatabaseOptions options) {
        super(options);
    }
}
