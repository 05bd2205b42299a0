// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.maps.model;

import java.util.List;

/** A polyline on the map, made by GoogleMap.addPolyline. */
public final class Polyline {
    private final List<LatLng> points;
    private final boolean geodesic;
    private final int color;
    private final Runnable onRemove;

    /** For GoogleMap.addPolyline; onRemove takes it off that map. */
    public Polyline(PolylineOptions options, Runnable onRemove) {
        this.points = options.getPoints();
        this.geodesic = options.isGeodesic();
        this.color = options.getColor();
        this.onRemove = onRemove;
    }

    /** Takes this polyline off its map. */
    public void remove() {
        onRemove.run();
    }

    public List<LatLng> getPoints() {
        return new java.util.ArrayList<>(points);
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public int getColor() {
        return color;
    }
}
