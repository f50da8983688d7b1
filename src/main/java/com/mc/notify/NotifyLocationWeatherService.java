/*
 * Runs a short foreground service that obtains one location and then stops. onStartCommand records
 * requestMode, checks location permission and passes two continuations to LocationResolver: a
 * Runnable that runs startLocationFetch and a callback that hands a Location to handleLocation.
 * startLocationFetch uses a GPS, passive or network last known fix no older than 20 minutes,
 * otherwise registers one listener per provider and arms a 10-second timer that removes them and
 * reports failure. handleLocation broadcasts the coordinates only when requestMode is 1, then
 * stops the service. locationManager and the three listener fields are shared state that the
 * removal methods clear.
 */
package com.mc.notify;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import location.LocationResolver;

import app.notification.NotificationFactory;

import app.strings5.ResultCallback;

import app.util2.AppUtils;

import com.mc.notify.model.UserPreferences;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

public class NotifyLocationWeatherService extends Service {

    public static final String TAG = NotifyLocationWeatherService.class.getSimpleName();
    /**
     * Read from the start intent, default 0; value 1 makes handleLocation broadcast and any other
     * value goes to ignoreLocation.
     */
    public int requestMode;
    /**
     * Assigned in startLocationFetch; the removal methods wrap each call in try, so a call made
     * while it is still null is absorbed.
     */
    public LocationManager locationManager;
    public WeatherLocationListener gpsListener;
    public WeatherLocationListener passiveListener;
    public WeatherLocationListener networkListener;

    /**
     * One class serves all three providers; the first non-null fix removes every listener, so
     * later fixes from other providers are not handled.
     */
    public class WeatherLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }

            // Passing false removes the listeners without the failure path; handleLocation then
            // stops the service.
            resetLocationListeners(false);

            Context context = getApplicationContext();
            UserPreferences userPreferences = UserPreferences.getInstance(context);

            // Returns without handling the fix; the listeners stay removed.
            if(userPreferences == null || context == null){
                // error on settings resolve
                return;
            }

            handleLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each removal has its own try so one failure does not skip the rest, and a field is nulled
     * only when its removal returned normally. With timeout true it reports failure and stops the
     * service.
     */
    public final void clearLocationListeners(Context context, boolean timeout) {
        try {
            locationManager.removeUpdates(gpsListener);
            gpsListener = null;
        } catch (Exception exp) {
        }

        try {
            locationManager.removeUpdates(passiveListener);
            passiveListener = null;
        } catch (Exception exp) {
        }

        try {
            locationManager.removeUpdates(networkListener);
            networkListener = null;
        } catch (Exception exp) {
        }

        if (timeout) {
            onLocationFailed();
            stopSelfAndForeground();
        }
    }

    /**
     * Called by the listeners with false after a fix and by the 10-second timer with true.
     */
    public final void resetLocationListeners(boolean timeout) {
        try {
            locationManager.removeUpdates(gpsListener);
            gpsListener = null;
        } catch (Exception exp) {

        }

        try {
            locationManager.removeUpdates(passiveListener);
            passiveListener = null;
        } catch (Exception exp) {

        }

        try {
            locationManager.removeUpdates(networkListener);
            networkListener = null;
        } catch (Exception exp) {

        }

        if (timeout) {
            onLocationFailed();
            stopSelfAndForeground();
        }
    }

    public final void startLocationFetch() {
        //get location manager to resolve last known location
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {

            Location locationGps = null;
            try {
                // Neither permission granted ends the fetch here; onStartCommand checks the same
                // pair before this path is reached.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                locationGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            } catch (Exception exp) {
            }

            Location locationPassive = null;
            try {
                // Passive and network reads sit in separate try blocks, so a throwing provider
                // does not lose the others.
                locationPassive = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            } catch (Exception exp) {
            }

            Location locationNetwork = null;
            try {
                locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (Exception exp) {
            }

            // Sources are tried in the order GPS, passive, network; each fix is used only if its
            // time is later than now minus 1,200,000 ms. With now at 10,000,000 ms the cutoff is
            // 8,800,000, so a fix at 9,000,000 is used and one at 8,000,000 is not.
            UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

            // use a last known location only if it is from the last 20 minutes
            if (locationGps != null && locationGps.getTime() > Calendar.getInstance().getTimeInMillis() - (20 * 60 * 1000)) {
                handleLocation(locationGps);
            } else if (locationPassive != null && locationPassive.getTime() > Calendar.getInstance().getTimeInMillis() - (20 * 60 * 1000)) {
                handleLocation(locationPassive);
            } else if (locationNetwork != null && locationNetwork.getTime() > Calendar.getInstance().getTimeInMillis() - (20 * 60 * 1000)) {
                handleLocation(locationNetwork);
            } else {
                try {

                    // Removes listeners left from an earlier fetch before the fields are
                    // overwritten with new instances.
                    clearLocationListeners(null, false);

                    gpsListener = new WeatherLocationListener();
                    passiveListener = new WeatherLocationListener();
                    networkListener = new WeatherLocationListener();

                    try {
                        // Each provider is requested in its own try, so a missing or disabled
                        // provider only drops that source; 1000 ms minimum interval, 0 distance.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener);
                    } catch (Exception exp) {

                    }

                    try {
                        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000, 0, passiveListener);
                    } catch (Exception exp) {

                    }

                    try {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, networkListener);
                    } catch (Exception exp) {

                    }

                    // set 10 seconds listener timeout for this location fetch
                    Handler handler = new Handler(getMainLooper());
                    // After 10000 ms the timer calls resetLocationListeners(true), which reports
                    // failure and stops the service.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetLocationListeners(true);
                        }
                    }, 10000);

                } catch (Exception exp) {
                    // Covers failures while creating the listeners or the Handler.
                    onLocationFailed();
                    stopSelfAndForeground();
                }
            }

        } else {
            // Without a LocationManager the request fails at once.
            onLocationFailed();
            stopSelfAndForeground();
        }

    }

    /**
     * A null location returns without stopping; otherwise mode 1 broadcasts, any other mode takes
     * the failure path, and the service then stops.
     */
    public final void handleLocation(Location location) {

        if (location == null) {
            return;
        }

        if (requestMode == 1) {
            broadcastLocation(location);
        } else {
            ignoreLocation(location);
        }

        stopSelfAndForeground();
    }

    public final void ignoreLocation(Location location) {
        onLocationFailed();
    }

    public final void onLocationFailed() {
    }

    public final void broadcastLocation(Location location) {

        // fire application broadcast for location resolve
        Intent locationIntent = AppUtils.newActionIntent("5e031d86-f9a6-4a4b-8428-7bb0001b4df8");

        if (location != null) {

            locationIntent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", true);

            locationIntent.putExtra("485590f4-5ec0-43e2-bb66-ed3ccb00a971", location.getLatitude());
            locationIntent.putExtra("3a8749df-3c7f-4d9c-afa5-8529e21fcccc", location.getLongitude());

        } else {

            // fire null position location event
            locationIntent.putExtra("52dba2e7-52ff-4cfa-a5ac-e25c554ba544", false);

        }

        AppUtils.sendAppBroadcast(getApplicationContext(), locationIntent);
    }

    /**
     * stopForeground(true) also removes the notification.
     */
    public final void stopSelfAndForeground() {
        stopSelf();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Foreground is entered before any check, so every start, including one that stops at
        // once, posts the notification.
        Notification mNotification = NotificationFactory.getInstance().buildAlertNotification(getApplicationContext(), requestMode);
        startForeground(10141, mNotification);

        // Reset to 0 so a mode from an earlier start does not carry over when the intent is null
        // or lacks the extra.
        this.requestMode = 0;

        if (intent != null) {
            this.requestMode = intent.getIntExtra("0d34cc8d-fae8-4612-8306-faa8501a052f", 0);
        }

        // Without permission, mode 0 reports failure and other modes stop quietly.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (requestMode == 0) {
                onLocationFailed();
            }

            stopSelfAndForeground();
            return START_NOT_STICKY;
        }

        try {

            // The Runnable leads to startLocationFetch and the callback hands any Location to
            // handleLocation, which ignores null.
            LocationResolver.requestLocation(getApplicationContext(),
                    new Runnable() {
                        @Override
                        public void run() {
                            startLocationFetch();
                        }
                    },
                    new ResultCallback<Location>() {
                        @Override
                        public void onResult(Location location) {
                            handleLocation(location);
                        }
                    });

        } catch (Exception exp) {
            // An exception thrown by requestLocation is treated like missing permission.
            if (requestMode == 0) {
                onLocationFailed();
            }
            stopSelfAndForeground();
        }

        // START_NOT_STICKY means the system does not recreate this one-shot service after it is
        // killed.
        return START_NOT_STICKY;
    }
}
