package db.impl;

import db.core.Connection;
import db.core.DatabaseOptions;
import db.core.EntityMeta;
import db.core.FieldAccessor;
import db.core.QueryExecutor;
import db.core.Record;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes one entity per row, filling the fields whose columns the cursor has. Returns null when
 * the class is not registered or an entity cannot be made or filled.
 */
public class ReflectiveQueryExecutor implements QueryExecutor {
    public final DatabaseOptions options;

    public ReflectiveQueryExecutor(DatabaseOptions options) {
        this.options = options;
    }

    @Override
    public <T extends Record> List<T> query(Class<T> cls, FieldAccessor fieldAccessor, Map<Class<? extends Record>, EntityMeta> metas, Connection.RowCursor cursor, QueryOptions queryOptions) {
        EntityMeta meta = metas.get(cls);
        if (meta == null) {
            return null;
        }
        Map<String, Field> byColumn = new HashMap<>();
        for (Field field : meta.getFields()) {
            byColumn.put(fieldAccessor.getColumnName(field), field);
        }
        List<String> columns = cursor.getColumnNames();
        List<T> results = new ArrayList<>();
        try {
            while (cursor.hasNext()) {
                List<String> row = cursor.next();
                T item = cls.newInstance();
                for (int i = 0; i < columns.size(); i++) {
                    Field field = byColumn.get(columns.get(i));
                    if (field != null) {
                        fieldAccessor.setFieldValue(item, field, row.get(i));
                    }
                }
                results.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return results;
    }
}
