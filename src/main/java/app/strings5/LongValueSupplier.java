package app.strings5;

/**
 * Supplies the current time in milliseconds that a time picker opens with.
 */
public interface LongValueSupplier {
    long get();
}
