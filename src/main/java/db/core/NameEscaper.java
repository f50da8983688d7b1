/*
 * Escapes a string for SQL and is passed to writers and converters.
 */
package db.core;

public interface NameEscaper {
    String escape(String str);
}
