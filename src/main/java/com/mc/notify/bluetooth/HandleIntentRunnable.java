/*
 * Routes a refresh or notification request from an intent to the band connection, and does nothing
 * while the service has no connection. An optional reload flag first re-prepares notifications
 * and, on new firmware, sets progress to 0 of 100. Then a force flag makes a forced post with no
 * application, optionally after preparing notifications again and reloading reminders. Without
 * force, a clear flag clears notifications, the maps package name gets the same forced post, and
 * any other request posts the attached Application.
 */
package com.mc.notify.bluetooth;

import android.content.Intent;

import com.mc.notify.model.Application;
import com.mc.notify.model.UserPreferences;

public class HandleIntentRunnable implements Runnable {
    public final ActionReceiver receiver;
    public final Intent intent;
    public HandleIntentRunnable(ActionReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {

        if (receiver.service.bandConnection == null) {
            return;
        }

        boolean reload = intent.getBooleanExtra("68a55de7-f89d-4598-80f9-d769864599cd", false);
        if (reload) {
            receiver.service.bandConnection.prepareNotifications();
            UserPreferences settings = UserPreferences.getInstance(receiver.service.getApplicationContext());
            if (settings.isNewFirmware()) {
                receiver.service.bandConnection.setProgress(0, 100);
            }
        }

        boolean forcePost = intent.getBooleanExtra("force", false);
        if (forcePost) {

            // The call and forceReminders extras are only consulted when force is set.
            if (intent.getBooleanExtra("call", false)) {
                receiver.service.bandConnection.prepareNotifications();
            }

            if (intent.getBooleanExtra("forceReminders", false)) {
                receiver.service.reloadPendingReminder();
            }

            // Forced posts pass a null application with flags true and false; the ordinary post at
            // the end uses false and true.
            receiver.service.bandConnection.postApplication(null, true, false);
        }
        else {

            boolean clear = intent.getBooleanExtra("52c7a3e3-620c-4eef-9d83-ad98b4422924", false);

            if (clear) {
                receiver.service.bandConnection.clearNotifications();
            }
            else {
                String packageName = intent.getStringExtra("98945144-efa2-416f-81bd-f51f4477a562");
                if ("com.google.android.apps.maps".equals(packageName)) {
                    receiver.service.bandConnection.postApplication(null, true, false);
                }
                else {

                    Application application;
                    // A missing extra leaves the application null, and the ordinary post is still
                    // made with null.
                    if (intent.getSerializableExtra("5793f3ea-7842-4ed2-bd90-b6a0f3cbc590") != null) {
                        application = (Application) intent.getSerializableExtra("5793f3ea-7842-4ed2-bd90-b6a0f3cbc590");
                    }
                    else {
                        application = null;
                    }

                    receiver.service.bandConnection.postApplication(application, false, true);
                }
            }
        }
    }
}
