// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Fluent description of a polyline; addAll copies the points. */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private boolean geodesic;
    private int color = 0xff000000;

    public PolylineOptions() {
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /** A copy of the points added so far. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public int getColor() {
        return color;
    }
}
