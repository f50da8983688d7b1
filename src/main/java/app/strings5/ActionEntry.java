package app.strings5;

/**
 * A plain choice list entry with a fixed type, label and description.
 */
public class ActionEntry implements ActionItem {
    public final int type;
    public final String label;
    public final String description;

    public ActionEntry(int type, String label, String description) {
        this.type = type;
        this.label = label;
        this.description = description;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public CharSequence getTitle() {
        return label;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public String toString() {
        return label;
    }
}
