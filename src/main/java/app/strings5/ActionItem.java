package app.strings5;

/**
 * One entry of a choice list: its type is the value stored, its title the text shown.
 */
public interface ActionItem {
    int getType();

    CharSequence getTitle();

    boolean isHidden();
}
