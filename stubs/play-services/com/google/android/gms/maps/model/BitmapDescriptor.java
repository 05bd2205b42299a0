// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker icon; here it just holds the Bitmap it was made from. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Test-facing: the Bitmap given to BitmapDescriptorFactory.fromBitmap. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
