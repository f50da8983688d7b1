package db.sql;

import db.core.BulkWriter;
import db.core.DatabaseOptions;
import db.core.EntityMeta;
import db.core.FieldAccessor;
import db.core.NameEscaper;
import db.core.Record;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Writes each record as an insert-or-replace.
 */
public class DefaultWriter implements BulkWriter {
    public final SqlBuilder sqlBuilder;
    public final DatabaseOptions options;

    public DefaultWriter(SqlBuilder sqlBuilder, DatabaseOptions options) {
        this.sqlBuilder = sqlBuilder;
        this.options = options;
    }

    @Override
    public void writeAll(List<? extends Record> records, Map<Class<? extends Record>, EntityMeta> metas, NameEscaper escaper, FieldAccessor fieldAccessor, WriteListener writeListener) {
        for (Record record : records) {
            List<Object> args = new ArrayList<>();
            String sql = sqlBuilder.buildInsert(metas.get(record.getClass()), record, fieldAccessor, args);
            writeListener.onSql(sql, args.toArray());
        }
    }
}
