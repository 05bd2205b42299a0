// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.maps.model;

/** A latitude/longitude box; the app only feeds its Builder and never builds one. */
public final class LatLngBounds {

    private LatLngBounds() {
    }

    public static final class Builder {

        public Builder() {
        }

        public Builder include(LatLng point) {
            return this;
        }
    }
}
