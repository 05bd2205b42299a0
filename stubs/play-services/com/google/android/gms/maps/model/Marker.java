// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.maps.model;

/** A marker on the map, made by GoogleMap.addMarker; its fields are copied from the options. */
public final class Marker {
    private final String id;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    /** For GoogleMap.addMarker; the app does not construct markers. */
    public Marker(String id, MarkerOptions options) {
        // The marker is a fixed snapshot of the options, while a real Marker can be moved or
        // removed, and this one has no setters or remove.
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    /** Unique per map: "m0", "m1", ... */
    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
