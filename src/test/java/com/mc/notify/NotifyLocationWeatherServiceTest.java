package com.mc.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.codec2.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class NotifyLocationWeatherServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final List<Intent> received = new ArrayList<>();

    @Before
    public void listen() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("5e031d86-f9a6-4a4b-8428-7bb0001b4df8"), AppConstants.RECEIVER_PERMISSION, null, Context.RECEIVER_EXPORTED);
    }

    private NotifyLocationWeatherService start() {
        Intent start = new Intent(app, NotifyLocationWeatherService.class).putExtra("0d34cc8d-fae8-4612-8306-faa8501a052f", 1);
        ServiceController<NotifyLocationWeatherService> controller = Robolectric.buildService(NotifyLocationWeatherService.class, start).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static Location fix(long time) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.5);
        fix.setLongitude(13.4);
        fix.setTime(time);
        return fix;
    }

    private void assertBroadcastFix() {
        assertTrue(received.get(0).getBooleanExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", false));
        assertEquals(52.5, received.get(0).getDoubleExtra("485590f4-5ec0-43e2-bb66-ed3ccb00a971", 0), 0);
        assertEquals(13.4, received.get(0).getDoubleExtra("3a8749df-3c7f-4d9c-afa5-8529e21fcccc", 0), 0);
    }

    @Test
    public void aRequestedFixIsBroadcastAndTheServiceStops() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A last fix older than 20 minutes does not count: the service asks the providers.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(System.currentTimeMillis() - 30 * 60 * 1000));
        NotifyLocationWeatherService service = start();
        assertEquals(1, shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).size());

        shadowOf(locationManager).simulateLocation(fix(System.currentTimeMillis()));
        ShadowLooper.idleMainLooper();

        // The passive listener may also see this fix in the host; the first broadcast carries it.
        assertBroadcastFix();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void aRecentLastFixIsBroadcastWithoutARequest() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(System.currentTimeMillis() - 60 * 1000));

        NotifyLocationWeatherService service = start();

        assertEquals(1, received.size());
        assertBroadcastFix();
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withoutLocationPermissionNothingIsRequestedAndTheServiceStops() {
        NotifyLocationWeatherService service = start();

        assertTrue(received.isEmpty());
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
