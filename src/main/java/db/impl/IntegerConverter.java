package db.impl;

import db.core.NameEscaper;
import db.core.ValueConverter;

public class IntegerConverter implements ValueConverter<Integer> {
    @Override
    public String toColumnValue(Integer value, NameEscaper nameEscaper) {
        return Integer.toString(value);
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }

    @Override
    public Integer fromColumnValue(String value) {
        return Integer.valueOf(value);
    }

    @Override
    public Class[] getJavaTypes() {
        return new Class[]{int.class, Integer.class};
    }
}
