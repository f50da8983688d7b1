/*
 * Switches media handling depending on whether media is playing. With no button settings it shows
 * the no-action message, disables the music service if media is playing, and returns without the
 * usual refresh. Otherwise it disables the music service while media plays or connects the media
 * browser when not, then refreshes the notification.
 */
package com.mc.notify.bluetooth;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;

import actions.ActionHandler;

public class ToggleActionRunnable implements Runnable {
    public final ActionReceiver receiver;
    public ToggleActionRunnable(ActionReceiver actionReceiver) {
        this.receiver = actionReceiver;
    }

    @Override
    public void run() {

        UserPreferences settings =
                UserPreferences.getInstance(receiver.service.getApplicationContext());

        // The message set here takes the place of the plain refresh at the end, but playing media
        // is still stopped.
        if (settings.getButtonSettings().size() == 0) {

            receiver.service.refreshNotificationWith(receiver.service.getString(R.string.button_no_action));
            if (BaseService.isMediaPlaying()) {
                ActionHandler.getInstance().disableMusicService(receiver.service.getApplicationContext(), true);
            }
            return;
        }

        if (BaseService.isMediaPlaying()) {
            ActionHandler.getInstance().disableMusicService(receiver.service.getApplicationContext(), true);
        }
        else {
            ActionHandler.getInstance().connectMediaBrowser(receiver.service.getApplicationContext());
        }

        receiver.service.refreshNotification();
    }
}
