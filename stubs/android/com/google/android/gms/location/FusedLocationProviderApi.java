// Stand-in for Google Play services' FusedLocationProviderApi (not served here): hands on to
// Android's LocationManager of the client's context. The last location is the newest fix any
// provider knows; updates come from the network provider and, for PRIORITY_HIGH_ACCURACY, also
// from GPS, on the main thread. Needs the location permission, as the real one does.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /**
     * Unlike the real API, which throws when the client is not connected and calls back on the
     * calling thread's looper, this stub never checks the client, always uses the main looper and
     * asks for fixes at getFastestInterval, ignoring getInterval.
     */
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                    LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = locationManager(client);
        android.location.LocationListener updates = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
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
        List<String> providers = new ArrayList<>();
        providers.add(LocationManager.NETWORK_PROVIDER);
        if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        List<String> known = manager.getAllProviders();
        for (String provider : providers) {
            if (known.contains(provider)) {
                manager.requestLocationUpdates(provider, request.getFastestInterval(), 0, updates,
                        Looper.getMainLooper());
            }
        }
        listeners.put(listener, updates);
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener updates = listeners.remove(listener);
        if (updates != null) {
            locationManager(client).removeUpdates(updates);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
