/*
 * Finishes connecting the shared media browser. On connect, it builds a controller from the
 * session token, sends a command and sets pendingCount to 1. If any of that throws, the browser is
 * disconnected and cleared. Either way, an app action is broadcast afterwards.
 */
package actions;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;

import app.util2.AppUtils;

import com.mc.notify.bluetooth.BaseService;

public class MediaConnectCallback extends MediaBrowserCompat.ConnectionCallback {

    public final MediaConnectTask task;

    public MediaConnectCallback(MediaConnectTask task) {
        this.task = task;
    }

    @Override
    public void onConnected() {
        try {
            BaseService.mediaController = new MediaControllerCompat(task.context, BaseService.mediaBrowser.getSessionToken());
            BaseService.mediaController.sendCommand("c02caeb7-9526-4462-97a3-6989db4201ed", null, null);
            BaseService.pendingCount = 1;
        } catch (Exception ex) {
            BaseService.mediaBrowser.disconnect();
            BaseService.mediaBrowser = null;
        }

        AppUtils.sendAction(task.context, "da7c18ad-a9f8-4c02-a1d5-ac71ed0fa0d4");

    }
}
