// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map that draws nothing: it keeps what it is given (markers, polygons, polylines, camera,
 * map type, polygon click listener) so tests can read it back. The camera starts at (0,0), zoom 0,
 * and camera updates apply at once; no listener is fired by the map itself.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private int nextMarkerId = 0;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 0f;
    private int mapType = MAP_TYPE_NORMAL;
    private OnPolygonClickListener onPolygonClickListener;

    /**
     * This is public so that tests can make a map, while apps cannot construct the real class.
     */
    public GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        // A null position is accepted here, while the real addMarker throws
        // IllegalArgumentException when the options have no position.
        Marker marker = new Marker("m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        // The options are dropped, so the polyline keeps no points, width or color, unlike the
        // real one, and tests can count polylines but not read them.
        Polyline polyline = new Polyline(polylines);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    /** Removes every marker, polygon and polyline; camera, map type and listeners stay. */
    public void clear() {
        markers.clear();
        polygons.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        // Any zoom is stored as given, while the real map clamps it to its zoom range.
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (update.zoom != null) {
            cameraZoom = update.zoom;
        }
    }

    /** No animation: same as moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** A snapshot around the current camera target; see Projection. */
    public Projection getProjection() {
        return new Projection(cameraTarget);
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /** No location layer is drawn. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        onPolygonClickListener = listener;
    }

    /** The map never moves by itself, so the camera never goes idle. */
    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(cameraTarget, cameraZoom);
    }

    // ---- test-facing getters ----

    /** The markers on the map, in the order added (a copy). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The polygons on the map, in the order added (a copy). */
    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    /** The polylines on the map, in the order added (a copy). */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** Lets a test simulate a polygon tap: getOnPolygonClickListener().onPolygonClick(p). */
    public OnPolygonClickListener getOnPolygonClickListener() {
        return onPolygonClickListener;
    }
}
