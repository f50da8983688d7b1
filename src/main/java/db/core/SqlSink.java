package db.core;

public interface SqlSink {
    /**
     * The statement has a ? for each value; args holds the values in order.
     */
    void onSql(String sql, Object[] args);
}
