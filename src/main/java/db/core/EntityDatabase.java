/*
 * Acts as the central entry point for storing and loading entity records, kept as one static
 * instance. initializeWith builds the instance and loads per-class metadata in the sorter's order.
 * Then, on a new thread, it either loads relations, runs the saver or does neither, and records
 * the schema version. Insert, write and delete methods pass records and the metadata map to a
 * pluggable component, which emits SQL; the callbacks here log that SQL and execute it on the
 * connection between begin and end transaction calls. Each synchronous entry point acquires a
 * transaction that its worker method releases, and the async variants run the worker through
 * runAsync and then notify an optional listener.
 */
package db.core;

import android.database.sqlite.SQLiteDatabase;

import db.error.NotInitializedException;
import db.error.QueryFailedException;
import db.impl.DefaultEntityMeta;
import db.impl.FieldScanner;
import db.sql.InsertingWriter;
import db.sql.StatementFactory;
import db.sqlite.SqliteConnection;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntityDatabase {
    /**
     * Set by initializeWith. getInstance may return null, while requireInstance throws instead.
     */
    public static EntityDatabase instance;
    public final SqlInserter inserter;
    public final Deleter deleter;
    public final Connection connection;
    public final DatabaseOptions options;
    public final QueryExecutor queryExecutor;
    public final NameEscaper escaper;
    public final Logger logger;
    public final QueryRunner queryRunner;
    public final FieldAccessor fieldAccessor;
    /**
     * Filled by loadEntityMetas during initialization and passed by reference to every component
     * call below.
     */
    public final Map<Class<? extends Record>, EntityMeta> entityMetas = new HashMap();
    public final BulkWriter writer;
    public final IdGenerator idGenerator;
    public final TransactionManager transactions;
    public final RelationLoader relationLoader;
    public final SchemaManager schema;

    /**
     * Leaves entityMetas empty; initializeWith fills it right after construction.
     */
    public EntityDatabase(SqlInserter inserter, BulkWriter writer, Deleter deleter, IdGenerator idGenerator, Connection connection, TransactionManager transactions, DatabaseOptions options, RelationLoader relationLoader, QueryExecutor queryExecutor, NameEscaper escaper, Logger logger, SchemaManager schema, QueryRunner queryRunner, FieldAccessor fieldAccessor) {
        this.inserter = inserter;
        this.writer = writer;
        this.deleter = deleter;
        this.idGenerator = idGenerator;
        this.connection = connection;
        this.transactions = transactions;
        this.options = options;
        this.relationLoader = relationLoader;
        this.queryExecutor = queryExecutor;
        this.escaper = escaper;
        this.logger = logger;
        this.schema = schema;
        this.queryRunner = queryRunner;
        this.fieldAccessor = fieldAccessor;
    }

    public static void initialize(DatabaseConfig db) {
        initializeWith(db.getSaver(), db.getInserter(), db.getWriter(), db.getDeleter(), db.getIdGenerator(), db.getResolver(), db.getRelationLoader(), db.getConnection(), db.getTransactions(), db.getOptions(), db.getQueryExecutor(), db.getEscaper(), db.getLogger(), db.getSchema(), db.getQueryRunner(), db.getFieldAccessor(), db.getCallback());
    }

    public static void initializeWith(BatchSaver saver, SqlInserter inserter, BulkWriter writer, Deleter deleter, IdGenerator idGenerator, DependencySorter resolver, RelationLoader relationLoader, Connection connection, TransactionManager transactions, DatabaseOptions options, QueryExecutor queryExecutor, NameEscaper escaper, Logger logger, SchemaManager schema, QueryRunner queryRunner, FieldAccessor fieldAccessor, InitCallback callback) {
        // A second call only logs the caller's stack trace; the static instance is still replaced
        // with a new one.
        if (instance != null) {
            logger.error("initialize called twice " + currentStackTrace());
        }
        instance = new EntityDatabase(inserter, writer, deleter, idGenerator, connection, transactions, options, relationLoader, queryExecutor, escaper, logger, schema, queryRunner, fieldAccessor);
        // Metadata has to be loaded before the thread starts, because every branch below takes the
        // entity class list from entityMetas.
        instance.loadEntityMetas(resolver);
        // Read on the calling thread. The same flag picks the relation-loading branch and is later
        // handed to the callback.
        final boolean migrate = connection.wasCreated();
        // This transaction is released by loadRelated or saveRelated, by the middle branch, or by
        // the inner catch when a step throws.
        final Transaction transaction = transactions.acquire();
        // Schema setup runs off the calling thread; the stored version is updated afterwards.
        new Thread(new Runnable() { 
            public void run() {
                try {
                    try {
                        if (migrate) {
                            EntityDatabase.getInstance().loadRelated(new ArrayList(EntityDatabase.getEntityMetasOf(EntityDatabase.getInstance()).keySet()), transaction);
                        } else if (!(options.isAutoMigrate() || connection.needsUpgrade(options.getVersion(), transaction))) {
                            transactions.release(transaction);
                        } else {
                            EntityDatabase.saveRelatedStatic(EntityDatabase.getInstance(), new ArrayList(EntityDatabase.getEntityMetasOf(EntityDatabase.getInstance()).keySet()), saver, transaction);
                        }
                    } catch (Exception ex) {
                        transactions.release(transaction);
                        throw ex;
                    }
                    // Reached only when the chosen branch finished without throwing. The stored
                    // version then becomes options.getVersion(), and the callback, if set,
                    // receives the wasCreated flag.
                    connection.setVersion(options.getVersion());
                    if (callback != null) {
                        callback.onInitialized(migrate);
                    }
                } catch (Exception e) {
                    // Errors are logged and printed, not rethrown, so the caller of initialize
                    // never sees them.
                    logger.error("initialization failed " + e);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Joins every frame of the current thread's stack, each followed by a newline. Any failure
     * yields an empty string.
     */
    public static String currentStackTrace() {
        try {
            String trace = "";
            for (StackTraceElement str : Thread.currentThread().getStackTrace()) {
                trace = trace + str + "\n";
            }
            return trace;
        } catch (Exception e) {
            return "";
        }
    }

    public static EntityDatabase requireInstance() {
        // The static field is read once, so the null check and the return see the same value.
        EntityDatabase database = instance;
        if (database != null) {
            return database;
        }
        throw new NotInitializedException();
    }

    public static EntityDatabase getInstance() {
        return instance;
    }

    /**
     * These static accessors and wrappers let the anonymous callbacks and the init thread reach
     * instance members through an explicit EntityDatabase argument.
     */
    public static Map getEntityMetasOf(EntityDatabase database) {
        return database.entityMetas;
    }

    public static List writeAndCollectStatic(EntityDatabase database, List items, Transaction transaction) {
        return database.writeAndCollectWith(items, transaction);
    }

    public static void saveRelatedStatic(EntityDatabase database, List models, BatchSaver saver, Transaction transaction) {
        database.saveRelated(models, saver, transaction);
    }

    public static void insertBatchedStatic(EntityDatabase database, List items, Transaction transaction) {
        database.insertBatched(items, transaction);
    }

    public static Logger getLoggerOf(EntityDatabase database) {
        return database.logger;
    }

    public static Connection getConnectionOf(EntityDatabase database) {
        return database.connection;
    }

    public static void deleteBatchedStatic(EntityDatabase database, List items, Transaction transaction) {
        database.deleteBatched(items, transaction);
    }

    public final void loadEntityMetas(DependencySorter resolver) {
        for (Class<? extends Record> entityClass : resolver.sortByDependency(this.options)) {
            // Fields are scanned with the cache setting. If the sorter lists a class twice, the
            // metadata built last is the one kept.
            List<Field> fields = FieldScanner.findFields(entityClass, this.options.isCacheEnabled());
            this.entityMetas.put(entityClass, new DefaultEntityMeta(entityClass, fields, this.options));
        }
    }

    public Map<Class<? extends Record>, EntityMeta> getEntityMetas() {
        return this.entityMetas;
    }

    public String getTableName(Class<? extends Record> cls) {
        // Throws NullPointerException for a class that has no entry in entityMetas.
        return this.entityMetas.get(cls).getTableName();
    }

    public SQLiteDatabase getWritableDatabase() {
        // Works only when the connection is a SqliteConnection; any other Connection
        // implementation causes a ClassCastException.
        return ((SqliteConnection) this.connection).getWritableDatabase();
    }

    public boolean isCacheable(Class<? extends Record> entityName) {
        EntityMeta meta = getEntityMetas().get(entityName);
        if (meta != null) {
            return meta.isCacheable();
        }
        // Classes without metadata are treated as cacheable.
        return true;
    }

    public void insertAll(List<? extends Record> items) {
        // The transaction acquired here is released by insertBatched, both on success and on
        // failure.
        insertBatched(items, this.transactions.acquire());
    }

    // Items are written in batches of 1000, each inside its own database transaction.
    public final void insertBatched(List<? extends Record> items, Transaction transaction) {
        // The batch count is the item count divided by 1000, rounded up. For example, 2500 items
        // give 3 batches covering [0,1000), [1000,2000) and [2000,2500). An empty list runs no
        // batch but still releases the transaction at the end.
        for (int batch = 0; batch < Math.ceil(((float) items.size()) / 1000.0f); batch++) {
            int start = batch * 1000;
            List<? extends Record> subList = items.subList(start, Math.min(items.size(), start + 1000));
            // Each batch gets its own beginTransaction/endTransaction pair on the same Transaction
            // object.
            this.connection.beginTransaction(transaction);
            try {
                this.inserter.insert(subList, this.entityMetas, this.escaper, this.fieldAccessor, new SqlSink() { 
                    public void onSql(String sql, Object[] args) {
                        // Every generated statement is logged at debug level and then executed
                        // with its bind arguments in the given transaction.
                        EntityDatabase.getLoggerOf(EntityDatabase.this).debug(sql);
                        EntityDatabase.getConnectionOf(EntityDatabase.this).execute(sql, args, transaction);
                    }
                });
            } catch (RuntimeException e) {
                // On failure, the current batch's transaction is ended and the transaction
                // released before the exception is rethrown, so later batches never run.
                this.connection.endTransaction(transaction);
                this.transactions.release(transaction);
                throw e;
            }
            this.connection.endTransaction(transaction);
        }
        this.transactions.release(transaction);
    }

    public void insert(Record item) {
        List<Record> items = new ArrayList<>();
        items.add(item);
        insertAll(items);
    }

    /**
     * The listener may be null. It is called only after insertBatched returns without throwing, on
     * whichever thread runAsync uses.
     */
    public void insertAsync(final List<? extends Record> items, final CompletionListener listener) {
        this.transactions.runAsync(new TransactionManager.TransactionAction() { 
            public void execute(Transaction transaction) {
                EntityDatabase.insertBatchedStatic(EntityDatabase.this, items, transaction);
                CompletionListener completionListener = listener;
                if (completionListener != null) {
                    completionListener.onComplete();
                }
            }
        });
    }

    public void insertWithListener(Record item, CompletionListener listener) {
        List<Record> batch = new ArrayList<>();
        batch.add(item);
        insertAsync((List<? extends Record>) batch, listener);
    }

    public void insert(final List<? extends Record> items, final boolean replaceExisting) {
        // Unlike insertBatched, all batches here share one beginTransaction/endTransaction pair,
        // and the SQL comes from a new StatementFactory and InsertingWriter rather than the
        // configured inserter.
        StatementFactory builder = new StatementFactory(this.options);
        SqlInserter statementInserter = new InsertingWriter(builder, this.options);
        final Transaction transaction = this.transactions.acquire();
        this.connection.beginTransaction(transaction);
        try {
            for (int batch = 0; batch < Math.ceil(((float) items.size()) / 1000.0f); batch++) {
                int start = batch * 1000;
                statementInserter.insert(items.subList(start, Math.min(items.size(), start + 1000)), this.entityMetas, this.escaper, this.fieldAccessor, new SqlSink() { 
                    public void onSql(String sql, Object[] args) {
                        String statement = sql;
                        // Without replaceExisting, rows that already exist are kept.
                        if (!replaceExisting) {
                            // This is a plain text replacement, so it only changes statements that
                            // contain exactly "INSERT OR REPLACE". For example, "INSERT OR REPLACE
                            // INTO t ..." becomes "INSERT OR IGNORE INTO t ...".
                            statement = statement.replace("INSERT OR REPLACE", "INSERT OR IGNORE");
                        }
                        EntityDatabase.getLoggerOf(EntityDatabase.this).debug(statement);
                        EntityDatabase.getConnectionOf(EntityDatabase.this).execute(statement, args, transaction);
                    }
                });
            }
        } catch (RuntimeException e) {
            this.connection.endTransaction(transaction);
            this.transactions.release(transaction);
            throw e;
        }
        this.connection.endTransaction(transaction);
        this.transactions.release(transaction);
    }

    /**
     * Records from a JSON object mapping table names to arrays of rows keyed by column name.
     * Unknown tables and columns are skipped; a malformed text gives the records read before it.
     */
    public List<Record> parse(String json) {
        List<Record> records = new ArrayList<>();
        try {
            JSONObject tables = new JSONObject(json);
            // Tables are looked up by each registered entity's table name, so the order of the
            // results follows the iteration order of the metadata map, not the order in the JSON.
            for (Map.Entry<Class<? extends Record>, EntityMeta> entry : this.entityMetas.entrySet()) {
                JSONArray rows = tables.optJSONArray(entry.getValue().getTableName());
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    // newInstance needs an accessible no-argument constructor. If it fails, the
                    // catch stops parsing, and the records collected so far are returned.
                    Record record = entry.getKey().newInstance();
                    for (Field field : entry.getValue().getFields()) {
                        String column = this.fieldAccessor.getColumnName(field);
                        if (row.has(column)) {
                            // A JSON null sets the field from a null string. A column missing from
                            // the row leaves the field at the value the constructor gave it.
                            this.fieldAccessor.setFieldValue(record, field, row.isNull(column) ? null : row.getString(column));
                        }
                    }
                    records.add(record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    public List<Object> writeAndCollect(List<? extends Record> items) {
        return writeAndCollectWith(items, this.transactions.acquire());
    }

    public final List<Object> writeAndCollectWith(List<? extends Record> items, final Transaction transaction) {
        List<Object> ids = new ArrayList<>();
        this.connection.beginTransaction(transaction);
        try {
            this.writer.writeAll(items, this.entityMetas, this.escaper, this.fieldAccessor, new BulkWriter.WriteListener() { 
                public void onSql(String sql, Object[] args) {
                    EntityDatabase.getLoggerOf(EntityDatabase.this).debug(sql);
                    EntityDatabase.getConnectionOf(EntityDatabase.this).execute(sql, args, transaction);
                }
            });
            // Ids are read from the items after writeAll, so any id the writer sets during the
            // write is what gets returned, in item order.
            for (Record item : items) ids.add(item.getId());
        } catch (RuntimeException e) {
            this.connection.endTransaction(transaction);
            this.transactions.release(transaction);
            throw e;
        }
        this.connection.endTransaction(transaction);
        this.transactions.release(transaction);
        return ids;
    }

    public List<Object> writeOne(Record item) {
        List<Record> items = new ArrayList<>();
        items.add(item);
        return writeAndCollect(items);
    }

    /**
     * The listener, which may be null, receives the ids only when the write completes without
     * throwing.
     */
    public void writeAsync(final List<? extends Record> items, final ResultListener listener) {
        this.transactions.runAsync(new TransactionManager.TransactionAction() { 
            public void execute(Transaction transaction) {
                List<Object> ids = EntityDatabase.writeAndCollectStatic(EntityDatabase.this, items, transaction);
                ResultListener resultListener = listener;
                if (resultListener != null) {
                    resultListener.onResult(ids);
                }
            }
        });
    }

    public void writeOneAsync(Record item, ResultListener listener) {
        List<Record> items = new ArrayList<>();
        items.add(item);
        writeAsync(items, listener);
    }

    public final void saveRelated(List<Class<? extends Record>> models, BatchSaver saver, Transaction transaction) {
        // The transaction is not passed to the saver; it is only released once saveAll returns
        // normally.
        saver.saveAll(models, new BatchSaver.SaveListener() { 
        }, this.entityMetas);
        this.transactions.release(transaction);
    }

    public void loadRelated(List<Class<? extends Record>> models, final Transaction transaction) {
        // The relation SQL runs in the given transaction without a beginTransaction/endTransaction
        // pair, and the transaction is released only after load returns; if load throws, the
        // caller must release it, as initializeWith does.
        this.relationLoader.load(models, this.fieldAccessor, new RelationLoader.SqlListener() { 
            public void onSql(String sql) {
                EntityDatabase.getLoggerOf(EntityDatabase.this).debug(sql);
                EntityDatabase.getConnectionOf(EntityDatabase.this).execute(sql, transaction);
            }
        }, this.entityMetas);
        this.transactions.release(transaction);
    }

    public void backup(File file) {
        this.connection.backup(file);
    }

    public void deleteAll(List<? extends Record> items) {
        deleteBatched(items, this.transactions.acquire());
    }

    public final void deleteBatched(List<? extends Record> items, final Transaction transaction) {
        this.connection.beginTransaction(transaction);
        try {
            // Uses the same bracketing and failure handling as writeAndCollectWith; onDeleted
            // ignores the record.
            this.deleter.deleteAll(items, this.entityMetas, new Deleter.DeleteListener() { 
                public void onDeleted(Record model) {
                }

                public void onSql(String sql, Object[] args) {
                    EntityDatabase.getLoggerOf(EntityDatabase.this).debug(sql);
                    EntityDatabase.getConnectionOf(EntityDatabase.this).execute(sql, args, transaction);
                }
            });
        } catch (RuntimeException e) {
            this.connection.endTransaction(transaction);
            this.transactions.release(transaction);
            throw e;
        }
        this.connection.endTransaction(transaction);
        this.transactions.release(transaction);
    }

    public void delete(Record item) {
        List<Record> items = new ArrayList<>();
        items.add(item);
        deleteAll((List<? extends Record>) items);
    }

    public void deleteAsync(final List<? extends Record> items, final CompletionListener listener) {
        this.transactions.runAsync(new TransactionManager.TransactionAction() { 
            public void execute(Transaction transaction) {
                EntityDatabase.deleteBatchedStatic(EntityDatabase.this, items, transaction);
                CompletionListener completionListener = listener;
                if (completionListener != null) {
                    completionListener.onComplete();
                }
            }
        });
    }

    public void deleteWithListener(Record item, CompletionListener listener) {
        List<Record> items = new ArrayList<>();
        items.add(item);
        deleteAsync((List<? extends Record>) items, listener);
    }

    public List<Record> queryAll(String sql) {
        // Asks the runner for Record.class, the common supertype of all entities.
        return queryByClass(sql, Record.class);
    }

    public <T extends Record> List<T> queryByClass(String sql, Class<T> type) {
        return this.queryRunner.query(sql, this.fieldAccessor, this.entityMetas, type);
    }

    public void execSql(String sql) {
        // Opens the writable database, runs one statement without bind arguments, and closes the
        // database again on every call.
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    public <T extends Record> List<T> query(Class<T> name, String sql, String... args) {
        // args fill the placeholders in sql; the transaction acquired here is released by
        // queryEntities.
        return queryEntities(name, sql, args, this.transactions.acquire());
    }

    public final <T extends Record> List<T> queryEntities(Class<T> name, String sql, String[] args, Transaction transaction) {
        logger.debug(sql);
        Connection.RowCursor cursor = this.connection.query(sql, args, transaction);
        List<T> results;
        try {
            // The finally block closes the cursor and releases the transaction whether or not the
            // executor throws; a null result afterwards becomes a QueryFailedException naming the
            // class.
            results = this.queryExecutor.query(name, this.fieldAccessor, this.entityMetas, cursor, new QueryExecutor.QueryOptions() { 
            });
        } finally {
            cursor.close();
            this.transactions.release(transaction);
        }
        if (results != null) {
            return results;
        }
        throw new QueryFailedException(name);
    }

    public String escape(String value) {
        return this.escaper.escape(value);
    }

}
