package db.impl;

import db.core.DatabaseOptions;
import db.core.Deleter;
import db.core.EntityMeta;
import db.core.Record;

import java.util.List;
import java.util.Map;

/**
 * Deletes each record's row by its key.
 */
public class DefaultDeleter implements Deleter {
    public final DatabaseOptions options;

    public DefaultDeleter(DatabaseOptions options) {
        this.options = options;
    }

    @Override
    public void deleteAll(List<? extends Record> records, Map<Class<? extends Record>, EntityMeta> metas, DeleteListener deleteListener) {
        for (Record record : records) {
            EntityMeta meta = metas.get(record.getClass());
            deleteListener.onSql("DELETE FROM " + meta.getTableName() + " WHERE " + meta.getIdColumn() + "=?", new Object[]{record.getId()});
            deleteListener.onDeleted(record);
        }
    }
}
