/*
 * Converts both ways between a Java type and its column string, and reports the SQL column type.
 */
package db.core;

public interface ValueConverter<T> {
    String toColumnValue(T value, NameEscaper nameEscaper);

    String getColumnType();

    T fromColumnValue(String str);

    Class[] getJavaTypes();
}
