package db.core;

public interface ScopedCallback {
}
