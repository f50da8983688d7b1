package db.core;

public interface TransactionManager {
    Transaction acquire();

    void release(Transaction transaction);

    void runAsync(TransactionAction action);

    public interface TransactionAction {
        void execute(Transaction transaction);
    }
}
