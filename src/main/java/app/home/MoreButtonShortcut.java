/*
 * Opens ButtonActivity with no extras. The host binds it to a shortcut whose ViewDialogs flag is
 * true when more than one button setting is stored.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.mc.notify.ui.button.ButtonActivity;

public class MoreButtonShortcut extends HomeLiteFragment.DebouncedClickListener {
    private final HomeLiteFragment host;

    @Override
    public void onDebouncedClick(View v) {
        Intent intent = new Intent(host.getContext(), ButtonActivity.class);
        host.startActivity(intent);
    }

    public MoreButtonShortcut(HomeLiteFragment host) {
        host.super();
        this.host = host;
    }
}
