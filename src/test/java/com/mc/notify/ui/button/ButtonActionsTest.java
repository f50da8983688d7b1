package com.mc.notify.ui.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.location.Location;
import android.location.LocationManager;
import android.util.Size;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import android.telephony.SmsManager;

import com.mc.notify.bluetooth.BaseService;
import com.mc.notify.NotifyLocationWeatherService;
import com.mc.notify.R;
import com.mc.notify.model.ButtonSetting;
import com.mc.notify.model.HomeAssistantSettings;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.ScreenCheck;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import actions.ActionHandler;
import app.codec2.AppConstants;
import app.util2.AppUtils;
import purchasestore.PurchaseStore;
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void fromTheHomeCardEveryActionRowAndTheAddButtonCanBeReached() {
        new UserPreferences(context, false).savePreferences(context);
        UserPreferences prefs = UserPreferences.getInstance(context);
        for (int i = 0; i < 6; i++) prefs.getButtonSettings().add(new ButtonSetting(117));
        ButtonActivity buttons = ScreenCheck.openFromHome(R.id.cardViewButton, ButtonActivity.class);

        ScreenCheck.assertReachable(buttons, R.id.buttonButtonTutorial, R.id.buttonAddAction);
        ViewGroup rows = buttons.findViewById(R.id.containerMusicModeActions);
        assertEquals(prefs.getButtonSettings().size(), rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            ScreenCheck.assertReachable(buttons, row.findViewById(R.id.textViewButtonActionValue));
            ScreenCheck.assertReachable(buttons, row.findViewById(R.id.imageViewMore));
            assertTrue(row.findViewById(R.id.viewPRO).getHeight() < row.getHeight());
        }
        ScreenCheck.assertReachable(buttons, rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.buttonActionSettingsButton));
    }

    @Test
    public void buttonScreenConfiguresTheRequestThatTheActionSends() throws Exception {
        UserPreferences.replaceCurrent(UserPreferences.createDefault(context));
        ButtonSetting setting = new ButtonSetting(117);
        UserPreferences.getInstance(context).getButtonSettings().clear();
        UserPreferences.getInstance(context).getButtonSettings().add(setting);
        // as the home screen's Button card opens it
        ButtonActivity buttons = Robolectric.buildActivity(ButtonActivity.class).setup().get();
        buttons.findViewById(R.id.buttonActionSettingsButton).performClick();
        Intent editorIntent = Shadows.shadowOf(buttons).getNextStartedActivityForResult().intent;
        ButtonHttpRequestActivity editor = Robolectric.buildActivity(ButtonHttpRequestActivity.class, editorIntent).setup().get();
        editor.findViewById(R.id.relativeUrl).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) AppUtils.findAllViews((ViewGroup) dialog.getWindow().getDecorView(), new Class[]{EditText.class}).get(0)).setText(server.url() + "configured");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        ActionHandler.getInstance().performAction(context, UserPreferences.getInstance(context).getButtonSettings().get(0));
        waitForCalls(1);

        assertEquals("/configured", server.calls.get(0).path);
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
    public void httpRequestActionWithoutSchemeReportsTheFailure() {
        ButtonSetting setting = new ButtonSetting(117);
        setting.getAddition().setHeader("example.invalid/hook");

        ActionHandler.getInstance().performAction(context, setting);
        ShadowLooper.idleMainLooper();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.failed)));
    }

    @Test
    public void aShortcutsPresetIsAddedOnceWhenItsScreenIsRecreated() {
        UserPreferences.replaceCurrent(UserPreferences.createDefault(context));
        int before = UserPreferences.getInstance(context).getButtonSettings().size();
        Intent shortcut = new Intent(context, ButtonActivity.class).putExtra("4436627f-408a-43f1-a12b-983c5b501c01", 3);
        Bundle state = new Bundle();
        Robolectric.buildActivity(ButtonActivity.class, shortcut).setup().saveInstanceState(state);
        // the system recreates the screen with its first intent and the saved state
        Robolectric.buildActivity(ButtonActivity.class, shortcut).setup(state);

        assertEquals(before + 1, UserPreferences.getInstance(context).getButtonSettings().size());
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
    public void homeAssistantScreenTestPostsTheServiceCallWithTheToken() throws Exception {
        UserPreferences.replaceCurrent(UserPreferences.createDefault(context));
        HomeAssistantSettings settings = new HomeAssistantSettings();
        settings.setUrl(server.url().replaceAll("/$", ""));
        settings.setToken("tok");
        settings.setTargetId("light/turn_on");
        settings.setBody("{\"entity_id\":\"light.kitchen\"}");
        Intent intent = new Intent(context, ButtonHomeAssistantActivity.class)
                .putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", UserPreferences.getInstance(context).storeExtra(settings))
                .putExtra("4436627f-408a-43f1-a12b-983c5b501c01", 128);
        ButtonHomeAssistantActivity screen = Robolectric.buildActivity(ButtonHomeAssistantActivity.class, intent).setup().get();

        screen.findViewById(R.id.relativeTest).performClick();
        waitForCalls(1);

        LocalServer.Call call = server.calls.get(0);
        assertEquals("/api/services/light/turn_on", call.path);
        assertEquals("Bearer tok", call.headers.get("Authorization").get(0));
        assertEquals("{\"entity_id\":\"light.kitchen\"}", call.body);
    }

    @Test
    public void homeAssistantScreenKeepsNewSettingsUnderItsKey() {
        UserPreferences.replaceCurrent(UserPreferences.createDefault(context));
        Intent intent = new Intent(context, ButtonHomeAssistantActivity.class)
                .putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", "new-action")
                .putExtra("4436627f-408a-43f1-a12b-983c5b501c01", 128);
        Robolectric.buildActivity(ButtonHomeAssistantActivity.class, intent).setup();
        assertTrue(UserPreferences.getInstance(context).getExtra("new-action") instanceof HomeAssistantSettings);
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

    @Test
    public void sosActionTextsTheMessageWithTheLocation() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.5);
        fix.setLongitude(13.4);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = context.getSystemService(LocationManager.class);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ButtonSetting setting = new ButtonSetting(122);
        setting.getAddition().setMessage("SOS");
        setting.getAddition().addMapping("1", "c", "Ann", "+100");

        ActionHandler.getInstance().performAction(context, setting);
        // Android runs the location service the action started
        Robolectric.buildService(NotifyLocationWeatherService.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        for (int i = 0; i < 50 && Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        String text = Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        assertTrue(text.startsWith("SOS ") && text.endsWith("?q=52.5,13.4"));
    }

    @Test
    public void taskerActionBroadcastsTheButtonsTaskerIntent() {
        // Tasker is a pro feature: the paid state is set here, by the test alone
        new PurchaseStore().save(context, AppConstants.getBandTypeKey(), 0, "token", "order", "sku");
        UserPreferences.replaceCurrent(UserPreferences.createDefault(context));
        ButtonSetting setting = new ButtonSetting(40);
        UserPreferences.getInstance(context).getButtonSettings().add(0, setting);
        List<Intent> received = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(AppConstants.getPrefix() + 0), Context.RECEIVER_EXPORTED);

        ActionHandler.getInstance().performAction(context, setting);
        ShadowLooper.idleMainLooper();

        assertEquals(1, received.size());
    }

    @Test
    public void torchActionSwitchesTheBackFlashOn() throws Exception {
        // the torch is a pro action: the paid state is set here, by the test alone
        new PurchaseStore().save(context, AppConstants.getBandTypeKey(), 0, "token", "order", "sku");
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(back);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
        ShadowCameraManager cameras = Shadow.extract(context.getSystemService(CameraManager.class));
        cameras.addCamera("0", back);

        ActionHandler.getInstance().performAction(context, new ButtonSetting(99));
        // the system reports the camera free, as it does to a new availability callback
        cameras.removeCamera("0");
        cameras.addCamera("0", back);
        for (int i = 0; i < 50 && BaseService.sessionState.request == null; i++) Thread.sleep(50);

        assertEquals(CameraMetadata.FLASH_MODE_TORCH, (int) BaseService.sessionState.request.get(CaptureRequest.FLASH_MODE));
    }
}
