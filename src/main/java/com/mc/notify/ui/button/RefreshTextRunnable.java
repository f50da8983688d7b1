/*
 * Rewrites a row's value text from the title of the parent listener's setting;
 * ActionTypeChangeListener posts it with a delay after a type change.
 */
package com.mc.notify.ui.button;

public class RefreshTextRunnable implements Runnable {
    public final ActionTypeChangeListener parent;

    public RefreshTextRunnable(ActionTypeChangeListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.valueText.setText(parent.setting.buildTitle(parent.fragment.getContext()));
    }
}
