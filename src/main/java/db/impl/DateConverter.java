package db.impl;

import db.core.NameEscaper;
import db.core.ValueConverter;

import java.util.Date;

public class DateConverter implements ValueConverter<Date> {
    @Override
    public String toColumnValue(Date value, NameEscaper nameEscaper) {
        return Long.toString(value.getTime());
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }

    @Override
    public Date fromColumnValue(String value) {
        return new Date(Long.parseLong(value));
    }

    @Override
    public Class[] getJavaTypes() {
        return new Class[]{Date.class};
    }
}
