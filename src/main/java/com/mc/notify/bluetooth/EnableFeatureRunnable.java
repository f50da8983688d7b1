/*
 * Marks the wake-up feature active in user preferences and then asks the service to schedule a
 * wake-up; if no preferences instance is returned, nothing is set or scheduled.
 */
package com.mc.notify.bluetooth;

import com.mc.notify.model.UserPreferences;

public class EnableFeatureRunnable implements Runnable {
    public final ActionReceiver receiver;
    public EnableFeatureRunnable(ActionReceiver actionReceiver) { this.receiver = actionReceiver; }

    @Override
    public void run() {
        UserPreferences pref = UserPreferences.getInstance(receiver.service.getApplicationContext());
        if (pref == null) return;

        pref.setWakeUpActiveState(true);
        receiver.service.scheduleWakeUp();
    }
}
