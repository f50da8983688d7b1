package db.sql;

import db.core.EntityMeta;
import db.core.FieldAccessor;
import db.core.NameEscaper;
import db.core.Record;

public interface SqlBuilder {
    String buildInsert(EntityMeta meta, Record record, NameEscaper escaper, FieldAccessor fieldAccessor);
}
