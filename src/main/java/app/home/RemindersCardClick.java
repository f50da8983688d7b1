/*
 * Opens RemindersActivity on a debounced click of the Reminders card. The same card's long press
 * is handled separately in the host fragment and is not debounced.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.mc.notify.ui.reminder.RemindersActivity;

public class RemindersCardClick extends HomeLiteFragment.ImmediateClickListener {
    private final HomeLiteFragment host;

    @Override
    public void onDebouncedClick(View v) {
        Intent intent = new Intent(host.getContext(), RemindersActivity.class);
        host.startActivity(intent);
    }

    public RemindersCardClick(HomeLiteFragment host) {
        host.super();
        this.host = host;
    }
}
