// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {
    private final Location lastLocation;

    public LocationResult(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    public Location getLastLocation() {
        return lastLocation;
    }
}
