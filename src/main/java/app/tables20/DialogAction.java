package app.tables20;

import app.common.NamedItem;

public abstract class DialogAction extends NamedItem {

    public DialogAction(String name) {
        super(name);
    }

    public abstract void showDialog();
}
