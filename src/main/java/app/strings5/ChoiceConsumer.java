package app.strings5;

/**
 * Receives the entry picked in a choice list dialog.
 */
public abstract class ChoiceConsumer {
    public abstract void accept(ActionItem item);
}
