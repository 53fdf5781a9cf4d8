// Stand-in for Google Play services' FusedLocationProviderApi: reads android.location.LocationManager (GPS and network).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known fix of the GPS and network providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = manager(client);
        Location best = null;
        try {
            for (String p : PROVIDERS) {
                Location l = lm.getAllProviders().contains(p) ? lm.getLastKnownLocation(p) : null;
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    /** Needs a location permission (SecurityException otherwise); updates arrive on the main thread. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager lm = manager(client);
        removeLocationUpdates(client, listener);
        android.location.LocationListener forward = listener::onLocationChanged;
        registered.put(listener, forward);
        for (String p : PROVIDERS) {
            if (lm.getAllProviders().contains(p)) {
                lm.requestLocationUpdates(p, request.getInterval(), 0, forward, Looper.getMainLooper());
            }
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = registered.remove(listener);
        if (forward != null) manager(client).removeUpdates(forward);
    }
}
