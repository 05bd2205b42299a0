// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Fluent description of a polygon; addAll copies the points. The fill is not drawn. */
public final class PolygonOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolygonOptions() {
    }

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    /**
     * The color is dropped, while the real options keep it for getFillColor.
     */
    public PolygonOptions fillColor(int color) {
        return this;
    }

    /** A copy of the points added so far. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
