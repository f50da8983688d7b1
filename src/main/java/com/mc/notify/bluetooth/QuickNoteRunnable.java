/*
 * Builds an Application under this app's package, titled with the quick note string, and fills
 * body, title and type code from the stored reminder description, reminder category and retry
 * count. It then posts it through the service with the second argument true.
 */
package com.mc.notify.bluetooth;

import com.mc.notify.R;
import com.mc.notify.model.Application;
import com.mc.notify.model.UserPreferences;

public class QuickNoteRunnable implements Runnable {
    public final ActionReceiver receiver;
    public QuickNoteRunnable(ActionReceiver receiver) { this.receiver = receiver; }

    @Override
    public void run() {

        UserPreferences pref = UserPreferences.getInstance(receiver.service.getApplicationContext());

        Application application = new Application(receiver.service.getPackageName(), receiver.service.getString(R.string.quick_note));
        application.setBodyText(pref.getReminderDescription());
        application.setTitleText(pref.getReminderCategory());
        application.setTypeCodeInt(pref.getRetryCount());

        receiver.service.postNotification(application, true);
    }
}
