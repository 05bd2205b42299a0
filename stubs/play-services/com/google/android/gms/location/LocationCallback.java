// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
