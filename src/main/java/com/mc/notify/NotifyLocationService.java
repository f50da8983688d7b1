/*
 * Keeps a foreground service running that asks Android for continuous location updates, from the
 * GPS provider when one exists and otherwise from the best enabled provider. onStartCommand reads
 * its extras and either stops, leaves running updates alone, or calls startLocationUpdates. The
 * registration work is posted to a main-looper handler that onCreate builds, so that handler must
 * exist before any start command arrives. The shared `active` flag is set once updates are
 * requested and cleared by GNSS/GPS stop events, stopUpdates and stopWithWarning. Location fixes
 * are queued to a lazily created single-thread executor, which onDestroy shuts down after posting
 * the listener removal.
 */
package com.mc.notify;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.notification.NotificationFactory;

import app.util2.AppUtils;

import com.mc.notify.model.UserPreferences;

import h0.a_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NotifyLocationService extends Service implements LocationListener {
    public static final String TAG = NotifyLocationService.class.getSimpleName();
    /**
     * Every register and unregister call is posted through this main-looper handler, so
     * LocationManager calls and GNSS callbacks run on the main thread.
     */
    public Handler handler;
    /**
     * onStartCommand reads this to skip a second request while updates already run.
     */
    public boolean active;
    /**
     * Single thread, so tasks submitted by onLocationChanged run one at a time in arrival order.
     */
    public ExecutorService executor;
    /**
     * Makes startForeground run once per started lifetime; every path that stops the service from
     * onStartCommand resets it.
     */
    public boolean foregroundStarted = false;
    /**
     * Kept so a later start or stopUpdates can unregister the exact instance registered earlier.
     */
    private GnssStatus.Callback gnssCallback;
    private GpsStatus.Listener gpsListener;

    /**
     * A missing GPS provider or a null name is turned into an exception so both reach the same
     * fallback. The fallback asks for the best enabled provider with fine accuracy, so it returns
     * null when no provider is enabled.
     */
    public final String resolveProviderName() {
        LocationManager locationService = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            LocationProvider locationProvider = locationService.getProvider(LocationManager.GPS_PROVIDER);

            if(locationProvider == null){
                throw new Exception("null");
            }

            String gpsProvider = locationProvider.getName();

            if(gpsProvider == null){
                throw new Exception("null");
            }

            return gpsProvider;

        } catch (Throwable network) {
            network.printStackTrace();

            // no gps provider, fall back to the best enabled one
            Criteria criteria = new Criteria();
            criteria.setPowerRequirement(Criteria.POWER_HIGH);
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);

            String best = locationService.getBestProvider(criteria, true);
            return best;
        }
    }

    /**
     * trackMode only decides whether the permission message is shown; in both cases the flag is
     * cleared and the service leaves the foreground and stops.
     */
    public final void stopWithWarning(boolean trackMode){
        if(trackMode) {
            AppUtils.sendMessageWithButtonMode(getApplicationContext(), getString(R.string.permission_location_warning), 5);
        }

        active = false;
        stopForeground(true);
        stopSelf();
    }

    /**
     * The removal is posted, but `active` is cleared at once on the calling thread, so the flag
     * reads false before the listeners are gone. Exceptions from LocationManager are swallowed.
     */
    public final void stopUpdates(){
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // Each reference is nulled after unregistering, so a second call skips that
                    // callback.
                    if (gnssCallback != null) {
                        locationManager.unregisterGnssStatusCallback(gnssCallback);
                        gnssCallback = null;
                    }
                    if (gpsListener != null) {
                        locationManager.removeGpsStatusListener(gpsListener);
                        gpsListener = null;
                    }
                    locationManager.removeUpdates(NotifyLocationService.this);
                }catch (Exception exp){}
            }
        });
        this.active = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopUpdates posts its removal first and the shutdown is posted after it on the same
        // looper, so listeners are removed before the executor stops. shutdown still lets already
        // submitted tasks finish.
        stopUpdates();
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if(executor != null){
                    executor.shutdown();
                }
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        // Created on the first fix, after updates have been requested.
        if(executor == null){
            executor = Executors.newSingleThreadExecutor();
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                Context context = getApplicationContext();
                UserPreferences userPreferences = UserPreferences.getInstance(context);
            }
        });
    }

    /**
     * Interval 0 maps to a 10000 ms minimum time between updates and any other value to 4000 ms;
     * for example interval 1 gives 4000.
     */
    public final void startLocationUpdates(int interval) {

        final long timeout = interval == 0 ? 10000l : 4000l;

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                try {

                    // The service stops and shows the warning only when both checks differ from
                    // PERMISSION_GRANTED; one granted permission is enough to continue.
                    if (a_2.a(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            a_2.a(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        stopWithWarning(true);
                        return;
                    }

                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                    if (locationManager != null) {

                        // API 24 and later use GnssStatus.Callback, older versions
                        // GpsStatus.Listener. The previous instance is removed first so repeated
                        // starts do not stack callbacks.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (gnssCallback != null) {
                                locationManager.unregisterGnssStatusCallback(gnssCallback);
                            }
                            // Delivered on the handler; when GNSS stops, `active` drops to false
                            // so the next start command requests updates again.
                            locationManager.registerGnssStatusCallback(gnssCallback = new GnssStatus.Callback() {
                                @Override
                                public void onStopped() {
                                    super.onStopped();
                                    try {
                                        active = false;
                                    }catch (Exception exp){}
                                }
                            }, handler);
                        }

                        else {

                            if (gpsListener != null) {
                                locationManager.removeGpsStatusListener(gpsListener);
                            }
                            locationManager.addGpsStatusListener(gpsListener = new GpsStatus.Listener() {
                                public void onGpsStatusChanged(int event) {
                                    switch (event) {
                                        case GpsStatus.GPS_EVENT_STOPPED:
                                            active = false;
                                            break;
                                    }
                                }
                            });

                        }

                        // Minimum distance 0, so updates are not filtered by movement.
                        locationManager.requestLocationUpdates(resolveProviderName(), timeout, 0, NotifyLocationService.this);

                        active = true;
                    }

                } catch (Exception ex1) {
                    // Any failure here, such as a SecurityException or a null provider name from
                    // resolveProviderName, stops the service without the warning.
                    ex1.printStackTrace();
                    stopWithWarning(false);
                }
            }
        });

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The notification is posted before any early return, so even a null intent or a stop
        // request enters the foreground first.
        if(!this.foregroundStarted) {
            UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());

            Notification mNotification = NotificationFactory.getInstance().buildLocationNotification(getApplicationContext(), false);
            startForeground(10140, mNotification);
            this.foregroundStarted = true;
        }

        // A null intent is what the system delivers when it recreates a sticky service; here that
        // case stops the service.
        if(intent == null){
            this.foregroundStarted = false;
            stopForeground(true);
            stopSelf();

            return START_NOT_STICKY;
        }

        // Extras use fixed keys; defaults are interval 0 (10 s), restart true and stop false.
        int interval_setting = intent.getIntExtra("7b09203f-1a62-40e4-9c39-d1df6f527ed0", 0);

        boolean restart = intent.getBooleanExtra("9b3fe8b2-30e6-4f78-8e68-7179cadb7858", true);
        boolean stop = intent.getBooleanExtra("be13221b-cbc0-4d0c-adf2-1425ca0884b6", false);

        if(stop){
            this.foregroundStarted = false;
            stopForeground(true);
            stopSelf();

            return START_NOT_STICKY;
        }

        // With the default restart true and updates running, nothing changes; restart false forces
        // startLocationUpdates to register again.
        if(restart && active) {
            return START_NOT_STICKY;
        }

        startLocationUpdates(interval_setting);

        // START_STICKY makes the system recreate the service after it is killed, and that
        // redelivery arrives with a null intent.
        return START_STICKY;
    }
}
