package db.impl;

import db.core.DatabaseOptions;
import db.core.EntityMeta;
import db.core.FieldAccessor;
import db.core.Record;
import db.core.RelationLoader;

import java.util.List;
import java.util.Map;

/**
 * Makes the table of each class and the index on its key column, leaving existing ones alone.
 */
public class DefaultRelationLoader implements RelationLoader {
    public final DatabaseOptions options;

    public DefaultRelationLoader(DatabaseOptions options) {
        this.options = options;
    }

    @Override
    public void load(List<Class<? extends Record>> classes, FieldAccessor fieldAccessor, SqlListener sqlListener, Map<Class<? extends Record>, EntityMeta> metas) {
        for (Class<? extends Record> cls : classes) {
            EntityMeta meta = metas.get(cls);
            sqlListener.onSql(meta.getCreateSql());
            for (String column : meta.getIndexedColumns()) {
                sqlListener.onSql("CREATE INDEX IF NOT EXISTS " + meta.getTableName() + "_" + column + " ON " + meta.getTableName() + " (" + column + ")");
            }
        }
    }
}
