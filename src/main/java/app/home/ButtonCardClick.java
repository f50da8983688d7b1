/*
 * Opens ButtonActivity without extras when the Button card is clicked. The host fragment hides
 * that card when the dim-screen preference is set, but the listener stays attached.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.mc.notify.ui.button.ButtonActivity;

public class ButtonCardClick extends HomeLiteFragment.ImmediateClickListener {
    private final HomeLiteFragment host;

    @Override
    public void onDebouncedClick(View v) {
        Intent intent = new Intent(host.getContext(), ButtonActivity.class);
        host.startActivity(intent);
    }

    public ButtonCardClick(HomeLiteFragment host) {
        host.super();
        this.host = host;
    }
}
