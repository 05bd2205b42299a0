// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera change made by CameraUpdateFactory: a new target, a new zoom, or both. */
public final class CameraUpdate {
    final LatLng target; // null: keep the target
    final Float zoom;    // null: keep the zoom

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
