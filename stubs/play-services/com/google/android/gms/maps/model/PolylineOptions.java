// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.maps.model;

/** Fluent description of a polyline; the map draws nothing, so its points and style are not kept. */
public final class PolylineOptions {

    public PolylineOptions() {
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
