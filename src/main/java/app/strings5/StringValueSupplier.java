package app.strings5;

/**
 * Supplies the current text of a bound text field. When isEmpty() is true the input dialog opens
 * with an empty field instead of getValue().
 */
public interface StringValueSupplier {
    String getValue();

    boolean isEmpty();
}
