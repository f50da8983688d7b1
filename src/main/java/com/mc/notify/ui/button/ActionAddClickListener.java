/*
 * Opens a choice dialog of the default button actions when the add button is tapped.
 * DefaultActionProvider supplies the preselected value and ActionAddListener receives the pick.
 * Both helpers reach the fragment and the row container through this listener's public fields.
 */
package com.mc.notify.ui.button;

import android.view.View;

import com.mc.notify.R;

import app.config5.ButtonAction;
import app.strings5.ViewDialogs;

public class ActionAddClickListener implements View.OnClickListener {
    public final ButtonFragment fragment;
    public final View view;

    public ActionAddClickListener(ButtonFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ViewDialogs.getInstance().showChoiceListDialog(fragment.getContext(), new DefaultActionProvider(this),
                fragment.getString(R.string.choose),
                ButtonAction.getDefaultActions(fragment.getContext()), new ActionAddListener(this));
    }
}
