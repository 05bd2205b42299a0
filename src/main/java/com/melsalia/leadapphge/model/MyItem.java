/*
 * A clustering item whose position, title and snippet are fixed at construction and returned as
 * they are.
 */
package com.melsalia.leadapphge.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A clustered map point read from res/raw/radar_search.json.
 */
public class MyItem implements ClusterItem {
    private final LatLng position;
    private final String title;
    private final String snippet;

    /**
     * title and snippet may be null, because MyItemReader passes null for missing keys.
     */
    public MyItem(double lat, double lng, String title, String snippet) {
        position = new LatLng(lat, lng);
        this.title = title;
        this.snippet = snippet;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }
}
