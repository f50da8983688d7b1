package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.strings5.ResultCallback;

/**
 * Resolves one location for a caller: a recent fix of the platform's fused provider goes to the
 * callback; without one the caller's own fetch runs.
 */
public class LocationResolver {

    public static void requestLocation(Context context, Runnable fallback, ResultCallback<Location> callback) {
        Location location = null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (locationManager != null && locationManager.isProviderEnabled(LocationManager.FUSED_PROVIDER))
                location = locationManager.getLastKnownLocation(LocationManager.FUSED_PROVIDER);
        } catch (SecurityException | IllegalArgumentException ignored) {
        }
        // Only a fix from the last 20 minutes counts, as in the caller's own fetch.
        if (location != null && location.getTime() > System.currentTimeMillis() - 20 * 60 * 1000) {
            callback.onResult(location);
        } else {
            fallback.run();
        }
    }
}
