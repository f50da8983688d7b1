package com.mc.notify.ui.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mc.notify.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.codec2.AppConstants;
import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AiSettingsActivityTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().answer("/api/ai/ask", "{\"code\":0,\"text\":\"Carpe diem\"}")
                .answer("/api/ai/credits", "{\"credits\":900}");
        System.setProperty(AppConstants.SERVER_URL_PROPERTY, server.url());
        AppConstants.init(null);
        com.mc.notify.model.UserPreferences.replaceCurrent(com.mc.notify.model.UserPreferences.createDefault(org.robolectric.RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(AppConstants.SERVER_URL_PROPERTY);
        AppConstants.init(null);
    }

    @Test
    public void testRowAsksTheBackendAndShowsTheReply() throws Exception {
        AiSettingsActivity activity = Robolectric.buildActivity(AiSettingsActivity.class).setup().get();
        activity.findViewById(R.id.relativeTest).performClick();
        for (int i = 0; i < 100 && server.calls.stream().noneMatch(c -> c.path.equals("/api/ai/ask")); i++) Thread.sleep(50);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();

        assertTrue(server.calls.stream().anyMatch(c -> c.path.equals("/api/ai/ask") && c.body.contains("aphorism")));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (int i = 0; i < 100 && com.mc.notify.model.UserPreferences.getInstance(activity).getAiCredits() != 900; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(900, com.mc.notify.model.UserPreferences.getInstance(activity).getAiCredits());
    }
}
