package db.error;

public class QueryFailedException extends RuntimeException {
    public QueryFailedException(Class<?> type) {
        super("Query failed for " + type.getName());
    }
}
