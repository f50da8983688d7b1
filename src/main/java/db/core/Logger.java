/*
 * Logging sink with error and debug levels; every executed statement is logged at debug level.
 */
package db.core;

public interface Logger {
    void error(String str);

    void debug(String str);
}
