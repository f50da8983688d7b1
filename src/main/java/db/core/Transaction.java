package db.core;

/**
 * Handle given out by a TransactionManager for one operation.
 */
public class Transaction {
}
