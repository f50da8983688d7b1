/*
 * Supplies every component that EntityDatabase.initialize asks for. Subclasses provide the
 * connection, dependency sorter, logger, query runner, schema manager, options, transaction
 * manager and name escaper. The other components are defaults that their getters build on the
 * first call and cache in public fields, so a component assigned to its field beforehand is
 * returned instead of the default. Most defaults are built with getOptions(), so the subclass's
 * options must be ready before those getters run.
 */
package db.core;

import db.impl.DefaultDeleter;
import db.impl.DefaultRelationLoader;
import db.impl.DefaultSaver;
import db.impl.ReflectiveQueryExecutor;
import db.sql.DefaultInserter;
import db.sql.DefaultSqlBuilder;
import db.sql.DefaultWriter;
import db.sql.SqlBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class DatabaseConfig {
    public IdGenerator idGenerator;
    public BatchSaver saver;
    public BulkWriter writer;
    public SqlInserter inserter;
    public RelationLoader relationLoader;
    public Deleter deleter;
    public FieldAccessor fieldAccessor;
    public InitCallback callback;
    /**
     * Converters added through addConverter before the first getFieldAccessor call come ahead of
     * the built-in ones in this list.
     */
    public List<ValueConverter> converters = new ArrayList();
    public SqlBuilder sqlBuilder;
    public abstract Connection getConnection();

    public abstract DependencySorter getResolver();

    public abstract Logger getLogger();

    public abstract QueryRunner getQueryRunner();

    public abstract SchemaManager getSchema();

    public QueryExecutor getQueryExecutor() {
        if (this.queryExecutor == null) {
            this.queryExecutor = new ReflectiveQueryExecutor(getOptions());
        }
        return this.queryExecutor;
    }

    public abstract DatabaseOptions getOptions();

    public QueryExecutor queryExecutor;
    public abstract TransactionManager getTransactions();

    /**
     * The built-ins are appended only while no accessor exists yet, so assigning fieldAccessor
     * first skips them. For example, two custom converters followed by the nine built-ins give an
     * eleven-entry list, which is handed to ConverterRegistry.
     */
    public FieldAccessor getFieldAccessor() {
        if (this.fieldAccessor == null) {
            addConverter(new db.impl.StringConverter());
            addConverter(new db.impl.BooleanConverter());
            addConverter(new db.impl.LongConverter());
            addConverter(new db.impl.DateConverter());
            addConverter(new app.crypto.ByteArrayConverter());
            addConverter(new db.impl.EnumConverter());
            addConverter(new db.impl.IntegerConverter());
            addConverter(new db.impl.DoubleConverter());
            addConverter(new db.impl.UuidConverter());
            this.fieldAccessor = new db.impl.ConverterRegistry(this.converters);
        }
        return this.fieldAccessor;
    }

    public abstract NameEscaper getEscaper();

    public BulkWriter getWriter() {
        if (this.writer == null) {
            // The builder comes from getSqlBuilder, which getInserter also uses, so the writer and
            // the inserter share one builder unless sqlBuilder is replaced.
            this.writer = new DefaultWriter(getSqlBuilder(), getOptions());
        }
        return this.writer;
    }

    public Deleter getDeleter() {
        if (this.deleter == null) {
            this.deleter = new DefaultDeleter(getOptions());
        }
        return this.deleter;
    }

    public IdGenerator getIdGenerator() {
        if (this.idGenerator == null) {
            this.idGenerator = new db.impl.DefaultIdGenerator();
        }
        return this.idGenerator;
    }

    public void setTransactions(TransactionManager transactions) {
        this.transactions = transactions;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public TransactionManager transactions;
    public Connection connection;
    public Logger logger;
    public DatabaseOptions options;
    public NameEscaper escaper;
    public QueryRunner queryRunner;
    public SchemaManager schema;
    public DependencySorter resolver;
    public SqlBuilder getSqlBuilder() {
        if (this.sqlBuilder == null) {
            this.sqlBuilder = new DefaultSqlBuilder(getOptions());
        }
        return this.sqlBuilder;
    }

    public RelationLoader getRelationLoader() {
        if (this.relationLoader == null) {
            this.relationLoader = new DefaultRelationLoader(getOptions());
        }
        return this.relationLoader;
    }

    public BatchSaver getSaver() {
        if (this.saver == null) {
            this.saver = new DefaultSaver(getLogger(), getOptions());
        }
        return this.saver;
    }

    public SqlInserter getInserter() {
        if (this.inserter == null) {
            this.inserter = new DefaultInserter(getSqlBuilder(), getOptions());
        }
        return this.inserter;
    }

    public void addConverter(ValueConverter convertable) {
        this.converters.add(convertable);
    }

    /**
     * May return null, in which case initializeWith skips the completion call.
     */
    public InitCallback getCallback() {
        return this.callback;
    }

    public void setCallback(InitCallback callback) {
        this.callback = callback;
    }

    public void setOptions(DatabaseOptions options) {
        this.options = options;
    }
}
