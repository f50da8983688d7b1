package com.mc.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.mc.notify.bluetooth.BaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.codec2.AppConstants;
import app.tables8.WatchNotifyServer;
import purchasestore.PurchaseStore;

@RunWith(RobolectricTestRunner.class)
public class WatchNotifyServerTest {

    private static String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:28083" + path).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Thread start(WatchNotifyServer server) throws Exception {
        Thread thread = new Thread(server::start);
        thread.start();
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 28083)) {
                break;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        return thread;
    }

    @Test
    public void answersOnThisMachineUntilStopped() throws Exception {
        WatchNotifyServer server = new WatchNotifyServer();
        Thread thread = start(server);
        assertTrue(server.isRunning());

        // Without the notification listener there is no clock alarm and no navigation to report.
        assertEquals("{ \"status\" : -2, \"data\" : {} }", get("/GMAP_GET"));
        assertEquals("{\"status\": -2}", get("/GCLOCK_SNOOZE"));
        assertEquals("{\"status\": -2}", get("/GCLOCK_DISMISS"));

        server.stop();
        thread.join(15000);
        assertFalse(server.isRunning());
    }

    @Test
    public void navigationStepIsLimitedToFiveMinutesForAFreeUserOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildService(BaseService.class).create().startCommand(0, 1);
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        service.onListenerConnected();
        Notification n = new Notification.Builder(context, "nav").setSmallIcon(android.R.drawable.ic_dialog_map).setOngoing(true)
                .setContentTitle("300 m - Turn left onto Main St").setSubText("12 min · 5.3 km · 10:42 PM ETA").build();
        StatusBarNotification sbn = new StatusBarNotification("com.google.android.apps.maps", "com.google.android.apps.maps", 1, "tag", 10123, 0, 0, n, Process.myUserHandle(), System.currentTimeMillis());
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        for (int i = 0; i < 50 && service.navData == null; i++) {
            Thread.sleep(100);
        }
        // The route started more than five minutes ago
        service.navStartTime -= 301000L;

        WatchNotifyServer server = new WatchNotifyServer();
        Thread thread = start(server);
        String free = get("/GMAP_GET");
        assertTrue(free, free.contains("\"i\": -2") && !free.contains("Main St"));
        new PurchaseStore().save(context, AppConstants.getBandTypeKey(), 0, "token", "order", "sku");
        assertTrue(get("/GMAP_GET").contains("Turn left onto Main St"));
        server.stop();
        thread.join(15000);
        service.onDestroy();
    }
}
