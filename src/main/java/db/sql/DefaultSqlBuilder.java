package db.sql;

import db.core.DatabaseOptions;
import db.core.EntityMeta;
import db.core.FieldAccessor;
import db.core.NameEscaper;
import db.core.Record;

import java.lang.reflect.Field;
import java.util.List;

/**
 * INSERT OR REPLACE of one record, keyed by its id, so a record already stored is overwritten.
 */
public class DefaultSqlBuilder implements SqlBuilder {
    public final DatabaseOptions options;

    public DefaultSqlBuilder(DatabaseOptions options) {
        this.options = options;
    }

    @Override
    public String buildInsert(EntityMeta meta, Record record, FieldAccessor fieldAccessor, List<Object> args) {
        StringBuilder columns = new StringBuilder(meta.getIdColumn());
        StringBuilder values = new StringBuilder("?");
        args.add(record.getId());
        // Values are bound, so converters get them unescaped.
        NameEscaper unescaped = new NameEscaper() {
            public String escape(String str) {
                return str;
            }
        };
        try {
            for (Field field : meta.getFields()) {
                columns.append(", ").append(fieldAccessor.getColumnName(field));
                values.append(", ?");
                args.add(field.get(record) == null ? null : fieldAccessor.getFieldValue(record, field, unescaped));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return "INSERT OR REPLACE INTO " + meta.getTableName() + " (" + columns + ") VALUES (" + values + ")";
    }
}
