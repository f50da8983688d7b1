/*
 * Opens AppGeneralSettingsActivity with the integer 5 under a string extra key, started for result
 * with request code 10122, the code the missed-notifications and emoji-text shortcuts also use.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.mc.notify.ui.appsettings.AppGeneralSettingsActivity;

public class IgnoreNotificationsShortcut extends HomeLiteFragment.DebouncedClickListener {
    private final HomeLiteFragment host;

    @Override
    public void onDebouncedClick(View v) {
        Intent intent = new Intent(host.getContext(), AppGeneralSettingsActivity.class);
        intent.putExtra("4436627f-408a-43f1-a12b-983c5b501c01", 5);
        host.startActivityForResult(intent, 10122);
    }

    public IgnoreNotificationsShortcut(HomeLiteFragment host) {
        host.super();
        this.host = host;
    }
}
