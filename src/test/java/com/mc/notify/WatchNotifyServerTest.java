package com.mc.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.tables8.WatchNotifyServer;

@RunWith(RobolectricTestRunner.class)
public class WatchNotifyServerTest {

    private static String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:28083" + path).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void answersOnThisMachineUntilStopped() throws Exception {
        WatchNotifyServer server = new WatchNotifyServer();
        Thread thread = new Thread(server::start);
        thread.start();
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 28083)) {
                break;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        assertTrue(server.isRunning());

        // Without the notification listener there is no clock alarm and no navigation to report.
        assertEquals("{ \"status\" : -2, \"data\" : {} }", get("/GMAP_GET"));
        assertEquals("{\"status\": -2}", get("/GCLOCK_SNOOZE"));
        assertEquals("{\"status\": -2}", get("/GCLOCK_DISMISS"));

        server.stop();
        thread.join(15000);
        assertFalse(server.isRunning());
    }
}
