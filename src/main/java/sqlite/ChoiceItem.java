package sqlite;

import db.core.SchemaManager;

/**
 * The schema state chosen at setup: whether the database file is new.
 */
public class ChoiceItem implements SchemaManager {
    public final boolean newDatabase;

    public ChoiceItem(boolean newDatabase) {
        this.newDatabase = newDatabase;
    }
}
