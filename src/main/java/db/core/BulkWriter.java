/*
 * Turns records into SQL using metadata, name escaping and field access, and sends each statement
 * to a WriteListener.
 */
package db.core;

import java.util.List;
import java.util.Map;

public interface BulkWriter {
    void writeAll(List<? extends Record> list, Map<Class<? extends Record>, EntityMeta> map, NameEscaper nameEscaper, FieldAccessor fieldAccessor, WriteListener writeListener);

    public interface WriteListener extends SqlSink {
    }
}
