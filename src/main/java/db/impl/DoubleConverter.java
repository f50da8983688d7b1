package db.impl;

import db.core.NameEscaper;
import db.core.ValueConverter;

public class DoubleConverter implements ValueConverter<Double> {
    @Override
    public String toColumnValue(Double value, NameEscaper nameEscaper) {
        return Double.toString(value);
    }

    @Override
    public String getColumnType() {
        return "REAL";
    }

    @Override
    public Double fromColumnValue(String value) {
        return Double.valueOf(value);
    }

    @Override
    public Class[] getJavaTypes() {
        return new Class[]{double.class, Double.class};
    }
}
