package db.core;

public interface IdGenerator {
}
