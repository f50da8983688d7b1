/*
 * Deletes records using entity metadata and passes SQL statements with their arguments, and the
 * deleted records, to the listener.
 */
package db.core;

import java.util.List;
import java.util.Map;

public interface Deleter {
    void deleteAll(List<? extends Record> list, Map<Class<? extends Record>, EntityMeta> map, DeleteListener deleteListener);

    public interface DeleteListener extends ScopedCallback {
        void onSql(String str, Object[] args);

        void onDeleted(Record record);
    }
}
