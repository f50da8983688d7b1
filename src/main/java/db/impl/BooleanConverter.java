package db.impl;

import db.core.NameEscaper;
import db.core.ValueConverter;

public class BooleanConverter implements ValueConverter<Boolean> {
    @Override
    public String toColumnValue(Boolean value, NameEscaper nameEscaper) {
        return value ? "1" : "0";
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }

    @Override
    public Boolean fromColumnValue(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    @Override
    public Class[] getJavaTypes() {
        return new Class[]{boolean.class, Boolean.class};
    }
}
