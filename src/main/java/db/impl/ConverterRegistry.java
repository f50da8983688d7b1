package db.impl;

import db.core.FieldAccessor;
import db.core.NameEscaper;
import db.core.Record;
import db.core.ValueConverter;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Reads and writes fields through the first registered converter for the field's type.
 */
public class ConverterRegistry implements FieldAccessor {
    public final List<ValueConverter> converters;

    public ConverterRegistry(List<ValueConverter> converters) {
        this.converters = converters;
    }

    public ValueConverter find(Class<?> type) {
        for (ValueConverter converter : converters) {
            for (Class javaType : converter.getJavaTypes()) {
                if (javaType == type || javaType.isAssignableFrom(type)) {
                    return converter;
                }
            }
        }
        return null;
    }

    public String getColumnType(Field field) {
        ValueConverter converter = find(field.getType());
        return converter != null ? converter.getColumnType() : "";
    }

    @Override
    public boolean isColumn(Field field) {
        return find(field.getType()) != null;
    }

    @Override
    public String getColumnName(Field field) {
        return FieldScanner.columnName(field);
    }

    /**
     * A null string leaves primitive fields unchanged and sets others to null.
     */
    @Override
    public <T> void setFieldValue(T target, Field field, String value) throws IllegalAccessException {
        if (value == null) {
            if (!field.getType().isPrimitive()) {
                field.set(target, null);
            }
            return;
        }
        field.set(target, find(field.getType()).fromColumnValue(value));
    }

    /**
     * SQL text of the value: NULL, a number, or an escaped string.
     */
    @Override
    public String getFieldValue(Record record, Field field, NameEscaper escaper) throws IllegalAccessException {
        Object value = field.get(record);
        return value == null ? "NULL" : find(field.getType()).toColumnValue(value, escaper);
    }
}
