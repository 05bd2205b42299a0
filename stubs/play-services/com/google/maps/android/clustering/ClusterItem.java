// Stand-in for the Google maps utility library used by this app under Robolectric (no rendering).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/** An item a ClusterManager places on the map. */
public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
