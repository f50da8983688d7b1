/*
 * Opens ButtonActivity with the integer 2 under a string extra key. The host passes ViewDialogs a
 * flag for this shortcut that is true when the IFTTT package is not enabled.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.mc.notify.ui.button.ButtonActivity;

public class IftttButtonShortcut extends HomeLiteFragment.DebouncedClickListener {
    private final HomeLiteFragment host;

    @Override
    public void onDebouncedClick(View v) {
        Intent intent = new Intent(host.getContext(), ButtonActivity.class);
        intent.putExtra("4436627f-408a-43f1-a12b-983c5b501c01", 2);
        host.startActivity(intent);
    }

    public IftttButtonShortcut(HomeLiteFragment host) {
        host.super();
        this.host = host;
    }
}
