package db.sql;

import db.core.DatabaseOptions;
import db.core.EntityMeta;
import db.core.FieldAccessor;
import db.core.NameEscaper;
import db.core.Record;
import db.core.SqlInserter;
import db.core.SqlSink;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Emits one statement per record.
 */
public class DefaultInserter implements SqlInserter {
    public final SqlBuilder sqlBuilder;
    public final DatabaseOptions options;

    public DefaultInserter(SqlBuilder sqlBuilder, DatabaseOptions options) {
        this.sqlBuilder = sqlBuilder;
        this.options = options;
    }

    @Override
    public void insert(List<? extends Record> records, Map<Class<? extends Record>, EntityMeta> metas, NameEscaper escaper, FieldAccessor fieldAccessor, SqlSink sqlSink) {
        for (Record record : records) {
            List<Object> args = new ArrayList<>();
            String sql = sqlBuilder.buildInsert(metas.get(record.getClass()), record, fieldAccessor, args);
            sqlSink.onSql(sql, args.toArray());
        }
    }
}
