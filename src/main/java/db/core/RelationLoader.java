/*
 * Handles the given entity classes with their metadata and emits SQL strings without bind
 * arguments through SqlListener.
 */
package db.core;

import java.util.List;
import java.util.Map;

public interface RelationLoader {
    void load(List<Class<? extends Record>> list, FieldAccessor fieldAccessor, SqlListener sqlListener, Map<Class<? extends Record>, EntityMeta> map);

    public interface SqlListener {
        void onSql(String str);
    }
}
