/*
 * Returns entity classes in dependency order, given the database options.
 */
package db.core;

import java.util.List;

public interface DependencySorter {
    List<Class<? extends Record>> sortByDependency(DatabaseOptions databaseOptions);
}
