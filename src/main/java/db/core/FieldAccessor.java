/*
 * Maps reflected fields to columns, names each column, and reads and writes field values as
 * strings.
 */
package db.core;

import java.lang.reflect.Field;

public interface FieldAccessor {
    boolean isColumn(Field field);

    String getColumnName(Field field);

    <T> void setFieldValue(T target, Field field, String str) throws IllegalAccessException;

    String getFieldValue(Record record, Field field, NameEscaper nameEscaper) throws IllegalAccessException;
}
