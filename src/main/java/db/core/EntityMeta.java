/*
 * Holds per-class entity metadata: mapped fields, column names, id and indexed columns, single and
 * list relations, table name, SELECT and CREATE SQL, and a cacheable flag.
 */
package db.core;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public interface EntityMeta {
    List<Field> getFields();

    void setCacheable(boolean cacheable);

    Map<String, Class<? extends Record>> getRelations();

    List<String> getColumnNames();

    Map<String, Class<? extends List>> getListRelations();

    void setFields(List<Field> list);

    boolean isCacheable();

    String getIdColumn();

    List<String> getIndexedColumns();

    String getTableName();

    String getSelectSql();

    String getCreateSql();
}
