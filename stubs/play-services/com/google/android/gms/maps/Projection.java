// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * Screen-to-map mapping, a snapshot of the camera target when GoogleMap.getProjection was called.
 * Fixed scale: pixel (0,0) is the target; each pixel right adds DEGREES_PER_PIXEL of longitude,
 * each pixel down subtracts DEGREES_PER_PIXEL of latitude. Zoom is ignored.
 */
public final class Projection {
    /** Degrees of latitude or longitude per screen pixel. */
    private static final double DEGREES_PER_PIXEL = 0.0001;

    private final LatLng target;

    Projection(LatLng target) {
        this.target = target;
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(target.latitude - point.y * DEGREES_PER_PIXEL,
                target.longitude + point.x * DEGREES_PER_PIXEL);
    }
}
