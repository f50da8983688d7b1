package db.sql;

import db.core.EntityMeta;
import db.core.FieldAccessor;
import db.core.Record;

import java.util.List;

public interface SqlBuilder {
    /**
     * The statement with a ? for each value; the values are added to args in order.
     */
    String buildInsert(EntityMeta meta, Record record, FieldAccessor fieldAccessor, List<Object> args);
}
