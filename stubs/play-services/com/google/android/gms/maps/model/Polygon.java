// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A polygon on the map, made by GoogleMap.addPolygon. */
public final class Polygon {
    private final List<LatLng> points;
    private final List<Polygon> map;

    /** For GoogleMap.addPolygon: map is that map's list of polygons. */
    public Polygon(PolygonOptions options, List<Polygon> map) {
        this.points = options.getPoints();
        this.map = map;
    }

    /** Takes this polygon off its map. */
    public void remove() {
        map.remove(this);
    }

    /** Taps are simulated by calling the map's polygon click listener; nothing to record. */
    public void setClickable(boolean clickable) {
    }

    /** A copy of the vertices, in the order given. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
