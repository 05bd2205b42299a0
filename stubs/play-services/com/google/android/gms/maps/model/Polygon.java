// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A polygon on the map, made by GoogleMap.addPolygon. Not clickable until setClickable(true). */
public final class Polygon {
    private final List<LatLng> points;
    private final int fillColor;
    private final Runnable onRemove;
    private boolean clickable;

    /** For GoogleMap.addPolygon; onRemove takes it off that map. */
    public Polygon(PolygonOptions options, Runnable onRemove) {
        this.points = options.getPoints();
        this.fillColor = options.getFillColor();
        this.onRemove = onRemove;
    }

    /** Takes this polygon off its map. */
    public void remove() {
        onRemove.run();
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    /** A copy of the vertices, in the order given. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getFillColor() {
        return fillColor;
    }
}
