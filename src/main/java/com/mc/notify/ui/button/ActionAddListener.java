/*
 * Handles the action picked in the add dialog. It appends a new ButtonSetting of the chosen type
 * to the shared preference list and saves it. It then has the fragment rebuild every row, so the
 * new entry appears last.
 */
package com.mc.notify.ui.button;

import com.mc.notify.model.ButtonSetting;
import com.mc.notify.model.UserPreferences;

import app.strings5.ActionItem;
import app.strings5.ChoiceConsumer;

public class ActionAddListener extends ChoiceConsumer {
    public final ActionAddClickListener parent;

    public ActionAddListener(ActionAddClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void accept(ActionItem item) {
        UserPreferences pref = UserPreferences.getInstance(parent.fragment.getContext());
        pref.getButtonSettings().add(new ButtonSetting(item.getType()));
        pref.savePreferences(parent.fragment.getContext());
        parent.fragment.addActionRows(parent.view);
    }
}
