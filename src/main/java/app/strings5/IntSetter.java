package app.strings5;

/**
 * Receives the int value picked or typed in a dialog.
 */
public abstract class IntSetter {
    public abstract void set(int value);
}
