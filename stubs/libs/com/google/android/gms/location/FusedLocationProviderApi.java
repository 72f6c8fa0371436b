// Stand-in for Play services' FusedLocationProviderApi, handing on to LocationManager: the last
// fix is the newest of the GPS and network providers' last known ones; updates come from the
// request's providers on the main thread, never closer together than its fastest interval.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> relays = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * This gives the newer of the GPS and network providers' last known fixes, not a fused
     * estimate as Play services does.
     */
    public Location getLastLocation(GoogleApiClient client) {
        Location newest = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = manager(client).getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, final LocationRequest request,
                                                        final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener relay = new android.location.LocationListener() {
            private long lastDelivered = -1;

            @Override
            public void onLocationChanged(Location location) {
                long now = SystemClock.elapsedRealtime();
                if (lastDelivered < 0 || now - lastDelivered >= request.fastestInterval) {
                    lastDelivered = now;
                    listener.onLocationChanged(location);
                }
            }
        };
        LocationManager manager = manager(client);
        for (String provider : request.providers()) {
            if (manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, request.interval, 0, relay, Looper.getMainLooper());
            }
        }
        relays.put(listener, relay);
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS, null));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener relay = relays.remove(listener);
        if (relay != null) {
            manager(client).removeUpdates(relay);
        }
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS, null));
    }
}
