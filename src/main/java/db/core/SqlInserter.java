package db.core;

import java.util.List;
import java.util.Map;

public interface SqlInserter {
    void insert(List<? extends Record> list, Map<Class<? extends Record>, EntityMeta> map, NameEscaper nameEscaper, FieldAccessor fieldAccessor, SqlSink sqlSink);
}
