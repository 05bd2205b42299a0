// Stand-in for the Google maps utility library used by this app under Robolectric (no rendering).
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * No clustering: when the camera goes idle, every added item that has no marker on the map gets
 * one (position, title, snippet of the item).
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener {
    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private final List<Marker> itemMarkers = new ArrayList<>(); // parallel to items; null = none yet
    private final MarkerCollection markerCollection = new MarkerCollection();

    /**
     * The context is ignored in this stub, while the real ClusterManager uses it to build its
     * default cluster renderer.
     */
    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    public void addItems(Collection<T> newItems) {
        for (T item : newItems) {
            items.add(item);
            itemMarkers.add(null);
        }
    }

    public MarkerCollection getMarkerCollection() {
        return markerCollection;
    }

    @Override
    public void onCameraIdle() {
        List<Marker> onMap = map.getMarkers();
        for (int i = 0; i < items.size(); i++) {
            Marker marker = itemMarkers.get(i);
            if (marker == null || !onMap.contains(marker)) {
                T item = items.get(i);
                itemMarkers.set(i, map.addMarker(new MarkerOptions()
                        .position(item.getPosition())
                        .title(item.getTitle())
                        .snippet(item.getSnippet())));
            }
        }
    }

    /** The item markers' info-window settings; no info window is drawn, so nothing is kept. */
    public static final class MarkerCollection {

        MarkerCollection() {
        }

        public void setOnInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
        }

        public void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
        }
    }
}
