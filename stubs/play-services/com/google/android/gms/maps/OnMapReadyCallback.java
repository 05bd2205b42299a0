// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
