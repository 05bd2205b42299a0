// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.maps.model;

import java.util.List;

/** A polyline on the map, made by GoogleMap.addPolyline. */
public final class Polyline {
    private final List<Polyline> map;

    /** For GoogleMap.addPolyline: map is that map's list of polylines. */
    public Polyline(List<Polyline> map) {
        this.map = map;
    }

    /** Takes this polyline off its map. */
    public void remove() {
        map.remove(this);
    }
}
