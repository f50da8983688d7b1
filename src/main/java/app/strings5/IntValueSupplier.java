package app.strings5;

/**
 * Supplies the current int value a bound view shows and a dialog opens with.
 */
public abstract class IntValueSupplier {
    public abstract int get();
}
