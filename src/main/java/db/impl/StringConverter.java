package db.impl;

import db.core.NameEscaper;
import db.core.ValueConverter;

public class StringConverter implements ValueConverter<String> {
    @Override
    public String toColumnValue(String value, NameEscaper nameEscaper) {
        return nameEscaper.escape(value);
    }

    @Override
    public String getColumnType() {
        return "TEXT";
    }

    @Override
    public String fromColumnValue(String value) {
        return value;
    }

    @Override
    public Class[] getJavaTypes() {
        return new Class[]{String.class};
    }
}
