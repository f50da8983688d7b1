package sqlite;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import db.core.Connection;
import db.core.DatabaseConfig;
import db.core.DatabaseOptions;
import db.core.DependencySorter;
import db.core.EntityMeta;
import db.core.FieldAccessor;
import db.core.Logger;
import db.core.NameEscaper;
import db.core.QueryExecutor;
import db.core.QueryRunner;
import db.core.Record;
import db.core.SchemaManager;
import db.core.Transaction;
import db.core.TransactionManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Configuration for the given entity classes over an SQLite connection set with setConnection.
 */
public class DbBuilder extends DatabaseConfig {
    public final Context context;
    public final List<Class<? extends Record>> classes;

    public DbBuilder(Context context, List<Class<? extends Record>> classes) {
        this.context = context;
        this.classes = classes;
    }

    @Override
    public Connection getConnection() {
        return connection;
    }

    /**
     * The classes in the order given.
     */
    @Override
    public DependencySorter getResolver() {
        if (resolver == null) {
            resolver = new DependencySorter() {
                public List<Class<? extends Record>> sortByDependency(DatabaseOptions databaseOptions) {
                    return classes;
                }
            };
        }
        return resolver;
    }

    @Override
    public Logger getLogger() {
        if (logger == null) {
            logger = new Logger() {
                public void error(String str) {
                    Log.e("EntityDatabase", str);
                }

                public void debug(String str) {
                    if (getOptions().isDebug()) {
                        Log.d("EntityDatabase", str);
                    }
                }
            };
        }
        return logger;
    }

    @Override
    public QueryRunner getQueryRunner() {
        if (queryRunner == null) {
            queryRunner = new QueryRunner() {
                public <T extends Record> List<T> query(String sql, FieldAccessor fieldAccessor, Map<Class<? extends Record>, EntityMeta> map, Class<T> type) {
                    Connection.RowCursor cursor = getConnection().query(sql, null, null);
                    try {
                        return getQueryExecutor().query(type, fieldAccessor, map, cursor, new QueryExecutor.QueryOptions() {
                        });
                    } finally {
                        cursor.close();
                    }
                }
            };
        }
        return queryRunner;
    }

    @Override
    public SchemaManager getSchema() {
        return schema;
    }

    public void setChoiceItem(ChoiceItem choiceItem) {
        this.schema = choiceItem;
    }

    @Override
    public DatabaseOptions getOptions() {
        return options;
    }

    /**
     * Transactions are plain handles; async actions run one at a time on a background thread.
     */
    @Override
    public TransactionManager getTransactions() {
        if (transactions == null) {
            transactions = new TransactionManager() {
                final ExecutorService executor = Executors.newSingleThreadExecutor();

                public Transaction acquire() {
                    return new Transaction();
                }

                public void release(Transaction transaction) {
                }

                public void runAsync(final TransactionAction action) {
                    executor.execute(new Runnable() {
                        public void run() {
                            action.execute(acquire());
                        }
                    });
                }
            };
        }
        return transactions;
    }

    @Override
    public NameEscaper getEscaper() {
        if (escaper == null) {
            escaper = new NameEscaper() {
                public String escape(String str) {
                    return DatabaseUtils.sqlEscapeString(str);
                }
            };
        }
        return escaper;
    }
}
