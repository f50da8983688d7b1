package com.mc.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.mc.notify.model.ButtonSetting;
import com.mc.notify.model.UserPreferences;

import org.junit.Test;
import standin.LocalServer;
import app.codec2.AppConstants;
import purchasestore.PurchaseStore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ButtonMusicServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A key press as the media session hands it to the service's session callback. */
    private static void press(ButtonMusicService service, int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        service.mediaSessionCallback.onMediaButtonEvent(intent);
    }

    @org.junit.Before
    public void storePreferences() {
        // As after the welcome screen: preferences exist, so settings changed here are kept.
        UserPreferences.replaceCurrent(UserPreferences.createDefault(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void nextAndPreviousCycleThroughTheButtonSettings() {
        UserPreferences prefs = UserPreferences.getInstance(context);
        prefs.getButtonSettings().clear();
        for (int action : new int[]{45, 116, 41}) prefs.getButtonSettings().add(new ButtonSetting(action));
        ButtonMusicService service = Robolectric.buildService(ButtonMusicService.class).create().get();
        assertTrue(service.mediaSession.isActive());

        press(service, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(1, service.currentIndex);
        press(service, KeyEvent.KEYCODE_MEDIA_NEXT);
        press(service, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(0, service.currentIndex);
        // Previous from the first setting wraps to the last one.
        press(service, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(2, service.currentIndex);

        // once the last setting is deleted, next keeps the index instead of dividing by zero
        prefs.getButtonSettings().clear();
        press(service, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(2, service.currentIndex);
    }

    @Test
    public void playRunsTheSelectedActionOnItsTarget() throws Exception {
        // running the selected action on a press is for paid users: the test alone sets that state
        new PurchaseStore().save(context, AppConstants.getBandTypeKey(), 0, "token", "order", "sku");
        LocalServer server = new LocalServer();
        try {
            UserPreferences prefs = UserPreferences.getInstance(context);
            prefs.getButtonSettings().clear();
            ButtonSetting request = new ButtonSetting(117);
            request.getAddition().setHeader(server.url() + "pressed");
            request.getAddition().setPriority(1);
            prefs.getButtonSettings().add(new ButtonSetting(45));
            prefs.getButtonSettings().add(request);
            ButtonMusicService service = Robolectric.buildService(ButtonMusicService.class).create().get();

            press(service, KeyEvent.KEYCODE_MEDIA_NEXT);
            press(service, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
            for (int i = 0; i < 100 && server.calls.isEmpty(); i++) Thread.sleep(50);

            assertEquals("/pressed", server.calls.get(0).path);
        } finally {
            server.stop();
        }
    }

    @Test
    public void theStartCommandPostsThePlaybackNotificationInTheForeground() {
        ButtonMusicService service = Robolectric.buildService(ButtonMusicService.class).create().get();
        // Robolectric's session does not hand its metadata to its controller: the test does, as the platform would
        android.media.session.MediaController controller = (android.media.session.MediaController) service.mediaSession.getController().getMediaController();
        org.robolectric.Shadows.shadowOf(controller).setMetadata(new android.media.MediaMetadata.Builder().putString(android.media.MediaMetadata.METADATA_KEY_TITLE, "#0").build());
        service.mediaSessionCallback.onCommand("c02caeb7-9526-4462-97a3-6989db4201ed", null, null);
        assertEquals(10116, org.robolectric.Shadows.shadowOf(service).getLastForegroundNotificationId());
    }
}
