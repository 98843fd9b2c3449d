/*
 * Wraps the platform LocationManager so a caller registers one LocationListener, calls
 * startLocation, and gets at most one answer per call: a cached fix handed over synchronously, a
 * single fresh fix later on the main thread, or null. The manager, the reusable system callback
 * and the caller's listener are fields shared by all methods. The listener must be set before
 * startLocation, and release should come last, because it cancels pending requests and drops the
 * listener so any later fix is ignored.
 */
package common.support.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import common.support.location.bean.Location;
import common.support.utils.Logger;

/**
 * Finds the device's place through the system's location service: startLocation answers the last
 * known place of the network or GPS provider at once, else the next fix; without the location
 * permission or a provider the listener gets null.
 */
public class LocationHelper {
    private static final String TAG = "LocationHelper";

    /**
     * Null if the system service lookup returns null; every use checks it first, and with no
     * manager startLocation falls through to a null answer.
     */
    private final LocationManager manager;
    private LocationListener listener;
    /**
     * A single instance is kept so that removeUpdates in stopLocation can cancel the request that
     * startLocation registered with this same object.
     */
    private final android.location.LocationListener systemListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(android.location.Location location) {
            deliver(location);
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
    };

    /**
     * Only the application context is used, so the helper keeps no reference to the context that
     * was passed in.
     */
    public LocationHelper(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first enabled provider is tried, network before GPS. For example, if network is
     * enabled but has no cached fix, a single network update is requested and GPS is never asked,
     * even if GPS has a cached fix.
     */
    public void startLocation() {
        // Without permission, isProviderEnabled, getLastKnownLocation or requestSingleUpdate throw
        // SecurityException, which ends here in a null answer.
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (manager != null && manager.isProviderEnabled(provider)) {
                    android.location.Location last = manager.getLastKnownLocation(provider);
                    if (last != null) {
                        deliver(last);
                        return;
                    }
                    // The result arrives through systemListener on the main looper. The return
                    // skips the null answer below, so nothing is delivered until the fix comes.
                    manager.requestSingleUpdate(provider, systemListener, Looper.getMainLooper());
                    return;
                }
            }
        } catch (SecurityException e) {
            Logger.i(TAG, "no location permission");
        }
        // Reached when the manager is missing, no provider is enabled, or permission was refused.
        deliver(null);
    }

    public void stopLocation() {
        if (manager != null) {
            manager.removeUpdates(systemListener);
        }
    }

    public void release() {
        stopLocation();
        listener = null;
    }

    /**
     * Converts the platform fix to the bean, keeping only latitude and longitude, and passes null
     * through unchanged. It does nothing when no listener is set or after release.
     */
    private void deliver(android.location.Location location) {
        if (listener != null) {
            listener.onLocationChanged(location == null ? null
                    : new Location(location.getLatitude(), location.getLongitude()));
        }
    }
}
