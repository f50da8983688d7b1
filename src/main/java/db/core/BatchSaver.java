/*
 * Persists the given entity classes using their metadata; SaveListener declares no methods.
 */
package db.core;

import java.util.List;
import java.util.Map;

public interface BatchSaver {
    void saveAll(List<Class<? extends Record>> list, SaveListener saveListener, Map<Class<? extends Record>, EntityMeta> map);

    public interface SaveListener {
    }
}
