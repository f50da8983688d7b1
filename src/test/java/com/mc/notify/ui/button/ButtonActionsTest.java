package com.mc.notify.ui.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telephony.SmsManager;

import com.mc.notify.helper.TestRequestRunner;
import com.mc.notify.model.ButtonSetting;
import com.mc.notify.model.HomeAssistantSettings;
import com.mc.notify.model.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.Shadows;

import actions.ActionHandler;
import app.codec2.AppConstants;
import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ButtonActionsTest {
    private LocalServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        System.setProperty(AppConstants.SERVER_URL_PROPERTY, server.url());
        AppConstants.init(null);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(AppConstants.SERVER_URL_PROPERTY);
        AppConstants.init(null);
    }

    private void waitForCalls(int n) throws InterruptedException {
        for (int i = 0; i < 100 && server.calls.size() < n; i++) Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void httpRequestActionPostsJsonWithItsHeaders() throws Exception {
        ButtonSetting setting = new ButtonSetting(117);
        setting.getAddition().setHeader(server.url() + "hook");
        setting.getAddition().setPriority(1);
        setting.getAddition().setDelay(1);
        setting.getAddition().setSubtitle("{\"a\":1}");
        setting.getAddition().addButton("X-Test", "yes");
        UserPreferences.getInstance(context).getButtonSettings().add(setting);

        ActionHandler.getInstance().performAction(context, setting);
        waitForCalls(1);

        LocalServer.Call call = server.calls.get(0);
        assertEquals("POST", call.method);
        assertEquals("/hook", call.path);
        assertEquals("{\"a\":1}", call.body);
        assertEquals("yes", call.headers.get("X-test").get(0));
        assertTrue(call.headers.get("Content-type").get(0).startsWith("application/json"));
    }

    @Test
    public void iftttActionTriggersTheEventWithTheKey() throws Exception {
        ButtonSetting setting = new ButtonSetting(101);
        setting.getAddition().setPrimaryText("door open");
        setting.getAddition().setSecondaryText("k123");

        ActionHandler.getInstance().performAction(context, setting);
        waitForCalls(1);

        assertEquals("/trigger/door open/with/key/k123", server.calls.get(0).path);
    }

    @Test
    public void iftttActionWithoutKeySendsNothing() throws Exception {
        ButtonSetting setting = new ButtonSetting(101);
        setting.getAddition().setPrimaryText("door open");

        ActionHandler.getInstance().performAction(context, setting);
        Thread.sleep(300);

        assertEquals(0, server.calls.size());
    }

    @Test
    public void homeAssistantServiceCallIsPostedWithTheToken() throws Exception {
        HomeAssistantSettings settings = new HomeAssistantSettings();
        settings.setUrl(server.url().replaceAll("/$", ""));
        settings.setToken("tok");
        settings.setTargetId("light/turn_on");
        settings.setBody("{\"entity_id\":\"light.kitchen\"}");

        TestRequestRunner.getInstance().runTest(context, 128, settings, false);
        waitForCalls(1);

        LocalServer.Call call = server.calls.get(0);
        assertEquals("/api/services/light/turn_on", call.path);
        assertEquals("Bearer tok", call.headers.get("Authorization").get(0));
        assertEquals("{\"entity_id\":\"light.kitchen\"}", call.body);
    }

    @Test
    public void sendMessageActionTextsEveryContact() {
        ButtonSetting setting = new ButtonSetting(121);
        setting.getAddition().setMessage("help");
        setting.getAddition().addMapping("1", "c", "Ann", "+100");

        ActionHandler.getInstance().performAction(context, setting);

        assertEquals("+100", Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("help", Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }
}
