package db.core;

public interface SqlSink {
    void onSql(String sql);
}
