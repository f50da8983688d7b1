package com.mc.notify.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.mc.notify.R;
import com.mc.notify.model.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void pairingWizardStoresTheChosenBandAndMovesOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice band = adapter.getRemoteDevice("00:11:22:33:44:52");
        shadowOf(band).setName("Test band");
        shadowOf(adapter).setBondedDevices(Collections.singleton(band));

        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getStatus());
        assertFalse(com.mc.notify.ApplicationMC.inBackground);

        ListView devices = activity.findViewById(R.id.listViewDevices);
        devices.measure(0, 0);
        devices.layout(0, 0, 1000, 2000);
        assertEquals(1, devices.getAdapter().getCount());
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.buttonSelect).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("00:11:22:33:44:52", UserPreferences.getInstance(app).getBandMac());
        assertEquals("Test band", UserPreferences.getInstance(app).getBandName());
        assertEquals(1, activity.getStatus());
    }
}
