/*
 * Opens ToolsActivity with the integer 2 under a string extra key. The host fragment's shared
 * one-second debounce must first let the click through.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.mc.notify.ui.tools.ToolsActivity;

public class BatteryHighShortcut extends HomeLiteFragment.DebouncedClickListener {
    private final HomeLiteFragment host;

    @Override
    public void onDebouncedClick(View v) {
        Intent intent = new Intent(host.getContext(), ToolsActivity.class);
        intent.putExtra("4436627f-408a-43f1-a12b-983c5b501c01", 2);
        host.startActivity(intent);
    }

    public BatteryHighShortcut(HomeLiteFragment host) {
        host.super();
        this.host = host;
    }
}
