package db.impl;

import db.core.NameEscaper;
import db.core.ValueConverter;

public class LongConverter implements ValueConverter<Long> {
    @Override
    public String toColumnValue(Long value, NameEscaper nameEscaper) {
        return Long.toString(value);
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }

    @Override
    public Long fromColumnValue(String value) {
        return Long.valueOf(value);
    }

    @Override
    public Class[] getJavaTypes() {
        return new Class[]{long.class, Long.class};
    }
}
