package db.core;

import java.util.List;
import java.util.Map;

public interface QueryRunner {
    <T extends Record> List<T> query(String sql, FieldAccessor fieldAccessor, Map<Class<? extends Record>, EntityMeta> map, Class<T> type);
}
