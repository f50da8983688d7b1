package db.impl;

import annotation.Table;

import db.core.DatabaseOptions;
import db.core.EntityDatabase;
import db.core.EntityMeta;
import db.core.Record;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table "rush_" + class name with dots as underscores, key column rush_id holding Record.getId(),
 * one column per stored field, and an index on the column that @Table names.
 */
public class DefaultEntityMeta implements EntityMeta {
    public static final String ID_COLUMN = "rush_id";
    public final Class<? extends Record> entityClass;
    public final DatabaseOptions options;
    public final String tableName;
    public List<Field> fields;
    public boolean cacheable;

    public DefaultEntityMeta(Class<? extends Record> entityClass, List<Field> fields, DatabaseOptions options) {
        this.entityClass = entityClass;
        this.fields = fields;
        this.options = options;
        this.tableName = "rush_" + entityClass.getName().replace('.', '_');
    }

    @Override
    public List<Field> getFields() {
        return fields;
    }

    @Override
    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    @Override
    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    @Override
    public boolean isCacheable() {
        return cacheable;
    }

    @Override
    public Map<String, Class<? extends Record>> getRelations() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Class<? extends List>> getListRelations() {
        return new HashMap<>();
    }

    @Override
    public List<String> getColumnNames() {
        List<String> names = new ArrayList<>();
        for (Field field : fields) {
            names.add(FieldScanner.columnName(field));
        }
        return names;
    }

    @Override
    public String getIdColumn() {
        return ID_COLUMN;
    }

    @Override
    public List<String> getIndexedColumns() {
        List<String> indexed = new ArrayList<>();
        Table table = entityClass.getAnnotation(Table.class);
        if (table != null) {
            indexed.add(table.name());
        }
        return indexed;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String getSelectSql() {
        return "SELECT * FROM " + tableName;
    }

    @Override
    public String getCreateSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (").append(ID_COLUMN).append(" TEXT PRIMARY KEY");
        for (Field field : fields) {
            sql.append(", ").append(definition(field));
        }
        return sql.append(")").toString();
    }

    /**
     * Column name and the type its converter gives.
     */
    public String definition(Field field) {
        return FieldScanner.columnName(field) + " " + ((ConverterRegistry) EntityDatabase.requireInstance().fieldAccessor).getColumnType(field);
    }
}
