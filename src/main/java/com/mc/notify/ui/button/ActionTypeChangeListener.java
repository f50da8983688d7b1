/*
 * Applies a new action type chosen for an existing row. The setting from the supplier takes the
 * new id and preferences are saved. The fragment then updates the row's controls with
 * setDefSettings true. The title text is rewritten later by RefreshTextRunnable.
 */
package com.mc.notify.ui.button;

import android.view.View;
import android.widget.TextView;

import com.mc.notify.model.ButtonSetting;
import com.mc.notify.model.UserPreferences;

import app.strings5.ActionItem;
import app.strings5.ChoiceConsumer;
import java.util.function.Supplier;

public class ActionTypeChangeListener extends ChoiceConsumer {
    public final ButtonFragment fragment;
    public final Supplier<ButtonSetting> supplier;
    public final View container;
    public final View row;
    public final TextView valueText;
    public final ButtonSetting setting;

    public ActionTypeChangeListener(ButtonFragment fragment, Supplier<ButtonSetting> supplier, View container, View row, TextView valueText, ButtonSetting setting) {
        this.fragment = fragment;
        this.supplier = supplier;
        this.container = container;
        this.row = row;
        this.valueText = valueText;
        this.setting = setting;
    }

    @Override
    public void accept(ActionItem item) {
        UserPreferences pref = UserPreferences.getInstance(fragment.getContext());
        ((ButtonSetting) supplier.get()).setActionId(item.getType());
        pref.savePreferences(fragment.getContext());
        fragment.updateActionVisibility(container, row, (ButtonSetting) supplier.get(), item.getType(), true);
        // The title rebuild runs 100 ms later from the text view's message queue, after this
        // callback has returned, rather than inline.
        valueText.postDelayed(new RefreshTextRunnable(this), 100);
    }
}
