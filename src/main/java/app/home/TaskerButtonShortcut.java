/*
 * Opens ButtonActivity with the integer 3 under a string extra key. It shares its ViewDialogs key
 * and automation-app flag with TaskerShortcut, which opens ToolsActivity instead.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.mc.notify.ui.button.ButtonActivity;

public class TaskerButtonShortcut extends HomeLiteFragment.DebouncedClickListener {
    private final HomeLiteFragment host;

    @Override
    public void onDebouncedClick(View v) {
        Intent intent = new Intent(host.getContext(), ButtonActivity.class);
        intent.putExtra("4436627f-408a-43f1-a12b-983c5b501c01", 3);
        host.startActivity(intent);
    }

    public TaskerButtonShortcut(HomeLiteFragment host) {
        host.super();
        this.host = host;
    }
}
