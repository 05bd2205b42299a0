// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * requestLocationUpdates delivers one result: the device's last known location from
 * LocationManager (GPS provider, else network, else passive), read when the posted delivery runs.
 * Nothing is delivered when there is none, or when the callback was removed before delivery.
 */
public final class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context context;
    private final Set<LocationCallback> active = new HashSet<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** looper null means the main looper. */
    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        active.add(callback);
        // The real client takes a null looper as the calling thread's looper, not the main one.
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!active.contains(callback)) {
                    return;
                }
                Location location = lastKnownLocation();
                if (location != null) {
                    callback.onLocationResult(new LocationResult(location));
                }
            }
        });
    }

    public void removeLocationUpdates(LocationCallback callback) {
        active.remove(callback);
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        for (String provider : PROVIDERS) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
                // no permission or no such provider: try the next one
            }
        }
        return null;
    }
}
