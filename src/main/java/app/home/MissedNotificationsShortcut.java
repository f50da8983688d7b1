/*
 * Opens AppGeneralSettingsActivity with the integer 3 under a string extra key. It is started for
 * result with request code 10122, so the host fragment's onActivityResult receives the outcome.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.mc.notify.ui.appsettings.AppGeneralSettingsActivity;

public class MissedNotificationsShortcut extends HomeLiteFragment.DebouncedClickListener {
    private final HomeLiteFragment host;

    @Override
    public void onDebouncedClick(View v) {
        Intent intent = new Intent(host.getContext(), AppGeneralSettingsActivity.class);
        intent.putExtra("4436627f-408a-43f1-a12b-983c5b501c01", 3);
        host.startActivityForResult(intent, 10122);
    }

    public MissedNotificationsShortcut(HomeLiteFragment host) {
        host.super();
        this.host = host;
    }
}
