/*
 * Shows leads as markers on a Google Map hosted in a child SupportMapFragment. onCreateView
 * inflates the layout, filters the application's leads and requests the map asynchronously.
 * onMapReady then stores the map and sets up a ClusterManager with its own info window. Lead data
 * for plotting arrives over the default EventBus: the fragment registers in onStart and
 * unregisters in onStop. Each EventBusModel received after the map is ready clears the map and
 * draws one marker per located lead, picking the icon from the lead's substatus and recording
 * which lead each marker belongs to.
 */
package com.melsalia.leadapphge;

import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.maps.android.clustering.ClusterManager;
import com.melsalia.leadapphge.clustering.MyItemReader;
import com.melsalia.leadapphge.model.EventBusModel;
import com.melsalia.leadapphge.model.Lead;
import com.melsalia.leadapphge.model.MyItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

public class MapsViewFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnPolygonClickListener {
    /**
     * Null until onMapReady runs; onEvent checks it, but plotGoogleMapLeads dereferences it
     * without a check, so plotting must only happen after the map is ready.
     */
    GoogleMap googleMap;
    private List<Lead> leadList;
    View view;
    /**
     * Maps each marker id returned by addMarker to the lead that marker was drawn for; filled in
     * plotGoogleMapLeads.
     */
    HashMap<String, Lead> hashMap = new HashMap<String, Lead>();
    /**
     * Obtained from R.array.lead_map in onCreateView and recycled in onDestroyView, so it is only
     * valid while the view exists.
     */
    private TypedArray leadAnnotationImage;
    /**
     * Created in onMapReady and null before that, so readItems must not run earlier.
     */
    private ClusterManager<MyItem> mClusterManager;
    LatLng latLng;


    public MapsViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_maps_view, container, false);
        leadList = getActiveLeads();
        // A TypedArray must be recycled after use; onDestroyView does that, and the next
        // onCreateView obtains a fresh one.
        leadAnnotationImage = getActivity().getResources()
                .obtainTypedArray(R.array.lead_map);
        initMap();
        return view;
    }

    private void initMap() {

        // The map fragment is nested in this fragment's own layout, so it is found through the
        // child fragment manager; R.id.map must name a SupportMapFragment there or the cast fails.
        SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        // Returns at once; the map is handed to onMapReady later.
        mapFrag.getMapAsync(this);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map keep its default click behaviour of centring on the marker
        // and opening its info window.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;
        gMap.setOnPolygonClickListener(this);
        // The cluster manager needs the map instance, so it can only be built here once the map
        // exists.
        mClusterManager = new ClusterManager<MyItem>(requireContext(), gMap);
        // As camera idle listener the cluster manager recomputes its clusters each time the camera
        // stops moving.
        googleMap.setOnCameraIdleListener(mClusterManager);

        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(@NonNull Marker marker) {
                // Returning a complete view from getInfoWindow replaces the whole window frame, so
                // getInfoContents is not consulted for markers in this collection.
                View view = LayoutInflater.from(requireContext())
                        .inflate(R.layout.custom_info_window, null);

                TextView textView = view.findViewById(R.id.textViewTitle);
                // Markers without a title fall back to the fixed label.
                String title = marker.getTitle() != null ? marker.getTitle() : "Cluster Item";
                textView.setText(title);

                return view;
            }

            @Override
            public View getInfoContents(@NonNull Marker marker) {
                return null; // Return null to use the default info window contents
            }
        });

        // Clicking the info window of one of the cluster manager's markers only shows a short
        // toast.
        mClusterManager.getMarkerCollection().setOnInfoWindowClickListener(marker -> {
            Toast.makeText(requireContext(), "Info window clicked.",
                    Toast.LENGTH_SHORT).show();
        });

    }


    private void readItems() throws JSONException {
        // Parses the raw JSON resource through MyItemReader and hands every item to the cluster
        // manager. It uses mClusterManager without a null check, so it only works after
        // onMapReady.
        InputStream inputStream = getResources().openRawResource(R.raw.radar_search);
        List<MyItem> items = new MyItemReader().read(inputStream);
        mClusterManager.addItems(items);
    }


    //Get the leadlist from application context
    List<Lead> getActiveLeads() {
        // If the application list is null or empty, the field is returned unchanged, which is null
        // on the first call from onCreateView. Otherwise a new list replaces the field and keeps
        // every lead whose status is neither 4 nor 6. For example, leads with statuses 1, 4, 5 and
        // 6 leave only the ones with 1 and 5.
        List<Lead> tempList = ((LeadApplication) getActivity().getApplication()).associatedLeads;
        if (tempList != null && tempList.size() > 0) {

            leadList = new ArrayList<Lead>();
            for (Lead lead : tempList) {
                if (lead.getStatus() == 4 || lead.getStatus() == 6) {

                } else {
                    leadList.add(lead);
                }
            }
        }

        return leadList;
    }

    public void plotGoogleMapLeads(List<Lead> leadArrayList) {
        // Hybrid imagery is set before the permission check, so it applies even when plotting
        // stops there.
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // setMyLocationEnabled needs a location permission. Plotting therefore stops with a toast
        // unless fine or coarse location has been granted, and holding either one is enough.
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "Please enable location permission to College Works App", Toast.LENGTH_LONG).show();
            return;
        }
        googleMap.setMyLocationEnabled(true);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // A null or empty list ends here after the map type and location layer are set, which
        // leaves the map, already cleared by onEvent, without markers.
        if (leadArrayList == null || leadArrayList.size() == 0) {
            return;
        }
        for (Lead lead : leadArrayList) {
            // Leads without a latitude get no marker.
            if (lead.getLatitude() != null) {
                String title = "";
                // Builds the title as last name, comma, first name when both are non-empty; for
                // example, first A and last B gives "B, A". Otherwise it uses whichever name is
                // non-empty, or an empty title when neither is.
                if (lead.getFirst_name() != null && lead.getFirst_name().length() > 0 && lead.getLast_name() != null && lead.getLast_name().length() > 0) {
                    title = lead.getLast_name() + ", " + lead.getFirst_name();
                } else if (lead.getFirst_name() != null && lead.getFirst_name().length() > 0) {
                    title = lead.getFirst_name();
                } else if (lead.getLast_name() != null && lead.getLast_name().length() > 0) {
                    title = lead.getLast_name();
                }
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(lead.getLatitude(), lead.getLongitude()));
                markerOptions.title(title);
                // The snippet joins both address lines with a single space.
                markerOptions.snippet(lead.getAddress1() + " " + lead.getAddress2());
                if (lead.getSubstatus() != null) {
                    // Substatuses 11, 12, 13, 19 and 20 each get their own drawable scaled to 70
                    // by 70 pixels. Any other non-null value sets no icon, so the map's default
                    // marker is drawn.
                    switch (lead.getSubstatus()) {
                        case 11:
                            Drawable circleDrawable = getResources().getDrawable(R.drawable.cb);
                            // The cast requires the resource to be a bitmap drawable; a vector or
                            // shape drawable would throw ClassCastException here.
                            BitmapDrawable cb = (BitmapDrawable) circleDrawable;
                            Bitmap cbbitmap = cb.getBitmap();
                            Bitmap cbbitmap1 = Bitmap.createScaledBitmap(cbbitmap, 70, 70, false);

                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(cbbitmap1));
                            break;
                        case 12:
                            circleDrawable = getResources().getDrawable(R.drawable.nh_new);
                            BitmapDrawable nh = (BitmapDrawable) circleDrawable;
                            Bitmap bitmap = nh.getBitmap();
                            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(resizedBitmap));
                            break;
                        case 13:
                            circleDrawable = getResources().getDrawable(R.drawable.ni_new);
                            BitmapDrawable nit = (BitmapDrawable) circleDrawable;
                            Bitmap nibitmap = nit.getBitmap();
                            Bitmap niresizedBitmap = Bitmap.createScaledBitmap(nibitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(niresizedBitmap));
                            break;
                        case 19:
                            circleDrawable = getResources().getDrawable(R.drawable.dnc_new);
                            BitmapDrawable dnc = (BitmapDrawable) circleDrawable;
                            Bitmap dncbitmap = dnc.getBitmap();
                            Bitmap dncresizedBitmap = Bitmap.createScaledBitmap(dncbitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(dncresizedBitmap));
                            break;
                        case 20:
                            circleDrawable = getResources().getDrawable(R.drawable.hp);
                            BitmapDrawable hp = (BitmapDrawable) circleDrawable;
                            Bitmap hpbitmap = hp.getBitmap();
                            Bitmap hpresizedBitmap = Bitmap.createScaledBitmap(hpbitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(hpresizedBitmap));
                            break;
                    }

                } else {
                    // Leads with no substatus get the ld_new icon at the same 70 by 70 pixel size.
                    Drawable circleDrawable = getResources().getDrawable(R.drawable.ld_new);
                    BitmapDrawable hp = (BitmapDrawable) circleDrawable;
                    Bitmap hpbitmap = hp.getBitmap();
                    Bitmap hpresizedBitmap = Bitmap.createScaledBitmap(hpbitmap, 70, 70, false);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(hpresizedBitmap));
                }

                markerOptions.draggable(true);
                builder.include(markerOptions.getPosition());
                // Markers are added straight to the map rather than through the cluster manager,
                // so they are not clustered.
                Marker marker = googleMap.addMarker(markerOptions);
                hashMap.put(marker.getId(), lead);
                // The camera moves to the current lead when it equals the last list element.
                if (leadArrayList.get(leadArrayList.size() - 1).equals(lead)) {
                    LatLng latLng = new LatLng(lead.getLatitude(), lead.getLongitude());
                    // moveCamera jumps without animation and keeps the current zoom level.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                }
            }


        }

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with obtainTypedArray in onCreateView; after this the array must not be read
        // again.
        leadAnnotationImage.recycle();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(getActivity()))
            EventBus.getDefault().register(this);

    }


    @Override
    public void onStop() {
        super.onStop();
        // Removes any sticky EventBusModel held by the default bus, so it is no longer kept for
        // later subscribers.
        EventBusModel stickyEvent = EventBus.getDefault().removeStickyEvent(EventBusModel.class);
        if (stickyEvent != null) {
            // Better check that an event was actually posted before
            EventBus.getDefault().removeStickyEvent(stickyEvent);
            // "Consume" the sticky event
        }
        // Unregistering here stops event delivery while the fragment is stopped.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventBusModel eventBusModel) {
        // Events arriving before onMapReady are dropped, not queued.
        if (googleMap != null) {
            // Clearing first removes the previous markers, so each event shows only its own list.
            googleMap.clear();
            plotGoogleMapLeads(eventBusModel.getLeadArrayList());
        }
    }

    @Override
    public void onPolygonClick(@NonNull Polygon polygon) {
        List<LatLng> polygonOptions = polygon.getPoints();
        for (LatLng pd : polygonOptions) {
            double i = pd.latitude;
            double j = pd.longitude;
        }

    }
}
