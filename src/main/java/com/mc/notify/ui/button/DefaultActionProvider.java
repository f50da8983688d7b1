/*
 * Supplies a fixed 0 as the preselected value for the add-action choice list opened by
 * ActionAddClickListener.
 */
package com.mc.notify.ui.button;

import app.strings5.IntValueSupplier;

public class DefaultActionProvider extends IntValueSupplier {
    public final ActionAddClickListener parent;

    public DefaultActionProvider(ActionAddClickListener parent) {
        this.parent = parent;
    }

    @Override
    public int get() {
        return 0;
    }
}
