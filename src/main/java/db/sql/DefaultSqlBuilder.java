package db.sql;

import db.core.DatabaseOptions;
import db.core.EntityMeta;
import db.core.FieldAccessor;
import db.core.NameEscaper;
import db.core.Record;

import java.lang.reflect.Field;

/**
 * INSERT OR REPLACE of one record, keyed by its id, so a record already stored is overwritten.
 */
public class DefaultSqlBuilder implements SqlBuilder {
    public final DatabaseOptions options;

    public DefaultSqlBuilder(DatabaseOptions options) {
        this.options = options;
    }

    @Override
    public String buildInsert(EntityMeta meta, Record record, NameEscaper escaper, FieldAccessor fieldAccessor) {
        StringBuilder columns = new StringBuilder(meta.getIdColumn());
        StringBuilder values = new StringBuilder(escaper.escape(record.getId()));
        try {
            for (Field field : meta.getFields()) {
                columns.append(", ").append(fieldAccessor.getColumnName(field));
                values.append(", ").append(fieldAccessor.getFieldValue(record, field, escaper));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return "INSERT OR REPLACE INTO " + meta.getTableName() + " (" + columns + ") VALUES (" + values + ")";
    }
}
