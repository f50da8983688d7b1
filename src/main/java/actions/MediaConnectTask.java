/*
 * Runnable that connectMediaBrowser posts to the main thread. Without a shared browser, it creates
 * one bound to ButtonMusicService and connects, leaving the rest to MediaConnectCallback. With a
 * browser already present, it resends the command, sets pendingCount to 1 and broadcasts at once.
 * It then stores 1, which disableMusicService later resets to 0.
 */
package actions;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;

import app.reflect5.MiBandPrefs;
import app.util2.AppUtils;

import com.mc.notify.ButtonMusicService;
import com.mc.notify.bluetooth.BaseService;

public class MediaConnectTask implements Runnable {

    public final Context context;
    public final ActionHandler owner;

    @Override
    public void run() {
        if (BaseService.mediaBrowser == null) {
            BaseService.mediaBrowser = new MediaBrowserCompat(context, new ComponentName(context, ButtonMusicService.class),
                    new MediaConnectCallback(this), null);
            BaseService.mediaBrowser.connect();
        } else {
            if (BaseService.mediaController != null) {
                BaseService.mediaController.sendCommand("c02caeb7-9526-4462-97a3-6989db4201ed", null, null);
            }
            // pendingCount becomes 1 even when no controller exists yet.
            BaseService.pendingCount = 1;
            AppUtils.sendAction(context, "da7c18ad-a9f8-4c02-a1d5-ac71ed0fa0d4");
        }

        MiBandPrefs.putInt(context, "8f51c1a7-4498-4705-92f6-236da8565e87", 1);
    }

    public MediaConnectTask(ActionHandler owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
}
