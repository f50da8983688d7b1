package db.core;

public interface InitCallback {
    /**
     * Called once the schema is ready; created is true when the database was just made.
     */
    void onInitialized(boolean created);
}
