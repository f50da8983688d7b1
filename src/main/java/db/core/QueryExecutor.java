/*
 * Builds entity instances of a given class from a row cursor using field access and metadata;
 * QueryOptions declares no methods.
 */
package db.core;

import java.util.List;
import java.util.Map;

public interface QueryExecutor {
    <T extends Record> List<T> query(Class<T> cls, FieldAccessor fieldAccessor, Map<Class<? extends Record>, EntityMeta> map, Connection.RowCursor cursor, QueryOptions queryOptions);

    public interface QueryOptions {
    }
}
