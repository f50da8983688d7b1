/*
 * Read-only settings: debug, auto-migration, caching, database name and schema version.
 */
package db.core;

public interface DatabaseOptions {
    boolean isDebug();

    boolean isAutoMigrate();

    boolean isCacheEnabled();

    String getDatabaseName();

    int getVersion();
}
