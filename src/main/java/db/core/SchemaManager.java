package db.core;

public interface SchemaManager {
}
