/*
 * Shows the active leads from the application object as a sortable list or as map markers, and
 * lets the user draw one freehand territory on the map and name it. onCreateView filters the
 * leads, hands the same list to LeadsAdapter, applies the name sort and requests the map.
 * onMapReady plots the markers and, with a location permission and no stored location, starts
 * fused location updates; the first result recentres the camera and stops them. EventBusModel
 * events switch between the two views and pick the full list or one substatus code, which then
 * goes to the adapter and, once the map is ready, onto a cleared map. The sort buttons and onEvent
 * share isclick, isnameup and isdkup to remember the current order, while the touch listener, the
 * naming dialog and plotGoogleMapLeads share the stroke points, polylines and polygon.
 */
package com.melsalia.leadapphge;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melsalia.leadapphge.constants.Constant;
import com.melsalia.leadapphge.model.EventBusModel;
import com.melsalia.leadapphge.model.Lead;
import com.melsalia.leadapphge.sort.LeadNameAscending;
import com.melsalia.leadapphge.sort.LeadNameDescending;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the adapter's row clicks, the async map callback and polygon clicks itself, so the
 * map and the adapter call back into this instance and work on its shared fields.
 */
public class ActiveLeadsFragment extends Fragment implements LeadsAdapter.ClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnPolygonClickListener {
    private Button btn_name;
    private ImageView nameUp;
    private ImageView nameDown;

    Projection projection;
    /**
     * Created in onCreateView; every sort sets the comparator's sortingType just before use, 0 on
     * the name paths and 1 on the distance paths.
     */
    LeadNameAscending distanceAsc;
    LeadNameDescending distanceDsc;
    LeadNameAscending nameAscendingComparator;
    LeadNameDescending nameDescending;
    private Button btn_distance;
    private ImageView distanceUp;
    private ImageView distanceDown;
    /**
     * Filled by plotGoogleMapLeads with the Lead behind each marker id.
     */
    HashMap<String, Lead> hashMap = new HashMap<>();
    /**
     * While false, onCreateView shows the list container first; onEvent switches the containers
     * without touching this flag.
     */
    boolean isMap = false;
    /**
     * isnameup is true right after nameAsc, so the next name tap runs nameDsc; isdkup plays the
     * same role for dkUp and dkDown. Each button clears the other's flag, so switching buttons
     * starts in the up order.
     */
    boolean isnameup = false;
    boolean isdkup = false;
    int isclick = 0; //1 for name up, 2 for name down, 3 for distance up, 4 for distance down

    LinearLayout ll_mapview;
    LinearLayout ll_recyclerview;
    private RelativeLayout rlName;
    private RelativeLayout rlDistance;
    private List<Lead> leadList = new ArrayList<>();
    private LeadsAdapter leadsAdapter;
    private RecyclerView recyclerView;
    private AppCompatImageView btnDrawState;
    private FrameLayout frameLayout;
    private Polyline line;
    private Polygon polygon;
    public double latitude;
    public double longitude;
    /**
     * Touch points of the current stroke in map coordinates; they feed both the growing polylines
     * and the closed polygon, and plotGoogleMapLeads redraws the polygon from them after a map
     * clear.
     */
    List<LatLng> arraylistoflatlng = new ArrayList<>();
    /**
     * Every polyline drawn during the stroke, one per ACTION_MOVE, kept so clearPolygonAndSetEmpty
     * can remove each one.
     */
    List<Polyline> polylineList = new ArrayList<>();
    /**
     * Drawing mode, flipped by btnDrawState and turned off on Save; while true the touch listener
     * consumes touches and draws.
     */
    Boolean isMapMoveable = false;
    /**
     * True once a stroke has been closed into a polygon; the next touch in drawing mode then
     * erases that shape before a new stroke starts.
     */
    boolean available = false;
    /**
     * Territory name from the dialog; empty means none is saved, and a non-empty value prefills
     * the next dialog.
     */
    String name = "";
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationManager locationManager;
    private LocationCallback locationCallback;
    /**
     * Latest fused location, set by locationCallback; while it is null, onMapReady starts location
     * updates.
     */
    private Location mLocation = null;
    GoogleMap googleMap;

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row on each resume, so the rows reflect the current state of the listed
        // Lead objects.
        leadsAdapter.notifyDataSetChanged();
        // isLeadAdded lives on the application object and is reset right after the scroll, so the
        // jump happens once each time the flag is set.
        if (((LeadApplication) getActivity().getApplication()).isLeadAdded) {
            // Index size-1 is the last item; with the reversed layout set up in onCreateView it is
            // drawn nearest the top.
            recyclerView.scrollToPosition(leadList.size() - 1);
            ((LeadApplication) getActivity().getApplication()).isLeadAdded = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_list, container, false);
        locationManager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);

        // The map loads asynchronously and onMapReady receives it later, so googleMap stays null
        // until then; onEvent and animateCamera check it before drawing.
        SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFrag.getMapAsync(this);
        // The adapter gets the same list instance as leadList, so sorting leadsAdapter.leadList
        // before any filter reorders leadList too.
        leadList = getActiveLeads();
        leadsAdapter = new LeadsAdapter(leadList, this, getActivity());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView = view.findViewById(R.id.leadsListView);
        ll_mapview = view.findViewById(R.id.ll_mapview);
        ll_recyclerview = view.findViewById(R.id.ll_recylerview);
        // Reverse layout draws index 0 at the bottom, so higher indexes appear above it.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mLayoutManager);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireActivity());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(leadsAdapter);
        // isMap picks only the initial container; onEvent switches them afterwards.
        if (isMap) {
            ll_mapview.setVisibility(View.VISIBLE);
            ll_recyclerview.setVisibility(View.GONE);
        } else {
            ll_mapview.setVisibility(View.GONE);
            ll_recyclerview.setVisibility(View.VISIBLE);
        }
        rlName = view.findViewById(R.id.rl_name);
        btn_name = view.findViewById(R.id.txt_name);
        nameUp = view.findViewById(R.id.name_up);
        nameDown = view.findViewById(R.id.name_down);
        btnDrawState = view.findViewById(R.id.btn_draw_State);
        frameLayout = view.findViewById(R.id.frame_map);
        rlDistance = view.findViewById(R.id.rl_name);
        btn_distance = view.findViewById(R.id.txt_distance);
        distanceUp = view.findViewById(R.id.distance_up);
        distanceDown = view.findViewById(R.id.distance_down);
        // Four separate comparator objects, so the name and distance paths each set their own
        // sortingType without changing the other's.
        nameAscendingComparator = new LeadNameAscending();
        nameDescending = new LeadNameDescending();
        distanceAsc = new LeadNameAscending();
        distanceDsc = new LeadNameDescending();
        // Applies the name sort before any tap; when it succeeds it sets isnameup and isclick 1,
        // so the first tap on the name button runs nameDsc.
        if (leadsAdapter.leadList != null) {
            nameAsc();
        }
        btn_name.setOnClickListener(v -> {
            // Resetting isdkup makes the next distance tap start with dkUp.
            isdkup = false;
            if (!isnameup) {
                nameAsc();
            } else {
                nameDsc();
            }
        });
        btn_distance.setOnClickListener(v -> {
            // Resetting isnameup makes the next name tap start with nameAsc.
            isnameup = false;
            if (!isdkup) {
                dkUp();
            } else {
                dkDown();
            }

        });

        // Each tap flips drawing mode; the button is disabled after a Save and enabled again on
        // Delete.
        btnDrawState.setOnClickListener(v -> isMapMoveable = !isMapMoveable);

        // The listener's return value decides consumption: true in drawing mode consumes the
        // event, false leaves it unconsumed by this listener.
        frameLayout.setOnTouchListener((touchView, motionEvent) -> onTouchEvent(motionEvent));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here and used by requestLocationUpdates, animateCamera and onDestroyView; each
        // non-null result is stored and handed to animateCamera, which also stops further updates.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                Location location = locationResult.getLastLocation();
                if (location != null) {
                    mLocation = location;
                    animateCamera();
                }
            }
        };
    }

    private void requestLocationUpdates() {
        // High accuracy at a 100 ms interval; the null Looper delivers results on the calling
        // thread's looper. Updates are removed after the first result, so this acts as a one-shot
        // request.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(100);
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    /**
     * Converts each touch to map coordinates through the current projection and, only in drawing
     * mode, builds a stroke: ACTION_MOVE extends it, ACTION_UP closes it into a polygon.
     */
    private boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int x_co = Math.round(x);
        int y_co = Math.round(y);
        // The coordinates are converted and stored in latitude and longitude for every event,
        // whether drawing mode is on or not.
        projection = googleMap.getProjection();
        android.graphics.Point x_y_points = new android.graphics.Point(x_co, y_co);
        LatLng latLng = googleMap.getProjection().fromScreenLocation(x_y_points);
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        int eventaction = event.getAction();
        // A shape from an earlier stroke is erased on the next drawing-mode event, so only one
        // territory exists at a time.
        if (isMapMoveable) {
            if (available) {
                clearPolygonAndSetEmpty();
                available = false;
            }
            switch (eventaction) {
                // ACTION_DOWN adds no point; the first point comes from the first ACTION_MOVE.
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move adds a new polyline through all points so far instead of extending
                    // one, so after three moves the map holds three overlapping lines of one, two
                    // and three points, all kept in polylineList.
                    arraylistoflatlng.add(new LatLng(latitude, longitude));
                    PolylineOptions rectOptions = new PolylineOptions()
                            .addAll(arraylistoflatlng)
                            .geodesic(true)
                            .color(Color.BLACK);
                    line = googleMap.addPolyline(rectOptions);
                    polylineList.add(line);
                    break;
                case MotionEvent.ACTION_UP:
                    // An up with no moves, such as a plain tap, leaves no points, so no polygon is
                    // drawn. The map joins the polygon's last point back to its first even when
                    // the stroke ended elsewhere.
                    if (!arraylistoflatlng.isEmpty()) {
                        polygon = googleMap.addPolygon(new PolygonOptions()
                                .addAll(arraylistoflatlng)
                                .fillColor(Color.argb(100, 255, 137, 8)));
                        // available makes the next drawing-mode touch clear this shape; clickable
                        // lets onPolygonClick reopen the dialog.
                        available = true;
                        polygon.setClickable(true);

                        // The dialog opens only when isShapeCompleted accepts the stroke;
                        // otherwise the polygon stays drawn without a name prompt.
                        if (isShapeCompleted()) {
                            showDialog();
                        }
                    }

                    break;
            }
            // Returns true in drawing mode and false otherwise, since isMapMoveable is false on
            // that branch.
            return true;
        } else {
            return isMapMoveable;
        }
    }

    private void clearPolygonAndSetEmpty() {
        // Runs only when both lists hold something; after a completed stroke both do, since each
        // point came with its own polyline.
        if (polylineList.size() != 0 && arraylistoflatlng.size() != 0) {
            for (Polyline polyline : polylineList) {
                polyline.remove();
            }
            // Clearing the lists and nulling polygon matters: plotGoogleMapLeads redraws the
            // territory whenever polygon is non-null.
            polylineList.clear();
            if (polygon != null) {
                polygon.remove();
                polygon = null;
            }
            arraylistoflatlng.clear();
        }
    }

    private void showDialog() {
        View cLayout = getLayoutInflater().inflate(R.layout.layout_input_alert_dialog, null);
        EditText et = cLayout.findViewById(R.id.et_user_name);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // Prefills the field with the saved name, so reopening the dialog from a polygon click
        // edits that name.
        if (!name.isEmpty()) {
            et.setText(name);
        }
        builder.setView(cLayout)
                .setMessage(getString(R.string.add_the_name_for_territory))
                .setPositiveButton(getString(R.string.save), (dialogInterface, which) -> {
                    // Save keeps the polygon, stores the name and leaves drawing mode with the
                    // draw button disabled, so no new stroke can replace the territory until
                    // Delete.
                    if (et.getText() != null) {
                        name = et.getText().toString();
                        btnAbility(false);
                        isMapMoveable = false;
                    }
                    dialogInterface.dismiss();
                })
                .setNegativeButton(getString(R.string.delete), (dialogInterface, which) -> {
                    // Delete forgets the name, removes the stroke and polygon and enables the draw
                    // button again; isMapMoveable is left as it was, so drawing mode may still be
                    // on.
                    name = "";
                    dialogInterface.dismiss();
                    clearPolygonAndSetEmpty();
                    btnAbility(true);
                })
                .show();
    }

    /**
     * true enables the draw button at full opacity; false disables it and dims it to half opacity.
     */
    private void btnAbility(boolean b) {
        if (b) {
            btnDrawState.setEnabled(true);
            btnDrawState.setAlpha(1f);
        } else {
            btnDrawState.setEnabled(false);
            btnDrawState.setAlpha(.5f);
        }
    }

    /**
     * Needs at least three points, then compares the surface distance between the first and last
     * point with 10 m. For example ends 25 m apart give true and the dialog opens, ends 4 m apart
     * give false; fewer than three points give false.
     */
    private boolean isShapeCompleted() {
        if (arraylistoflatlng.size() >= 3) {
            LatLng firstPoint = arraylistoflatlng.get(0);
            LatLng lastPoint = arraylistoflatlng.get(arraylistoflatlng.size() - 1);
            float distanceThreshold = 10; // Adjust this threshold as needed
            float distance = calculateDistance(firstPoint, lastPoint);
            return distance > distanceThreshold;
        }
        return false;
    }

    /**
     * Builds two Location objects only to use distanceTo, which measures on the WGS84 ellipsoid.
     */
    float calculateDistance(LatLng point1, LatLng point2) {
        Location location1 = new Location("");
        location1.setLatitude(point1.latitude);
        location1.setLongitude(point1.longitude);

        Location location2 = new Location("");
        location2.setLatitude(point2.latitude);
        location2.setLongitude(point2.longitude);

        return location1.distanceTo(location2); // Returns distance in meters
    }

    @Subscribe
    public void onEvent(EventBusModel eventBusModel) {
        if (eventBusModel.isShowMap()) {
            ll_mapview.setVisibility(View.VISIBLE);
            ll_recyclerview.setVisibility(View.GONE);
        } else {
            ll_mapview.setVisibility(View.GONE);
            ll_recyclerview.setVisibility(View.VISIBLE);
        }
        if (eventBusModel.getSelectposition() == 0) {
            // Position 0 puts leadList itself back in the adapter and replays the last sort from
            // isclick; with isclick 0 no sort has succeeded yet and the order is left as is.
            leadsAdapter.leadList = leadList;
            leadsAdapter.notifyDataSetChanged();
            if (isclick == 1) {
                nameAsc();
            } else if (isclick == 2) {
                nameDsc();
            } else if (isclick == 3) {
                dkUp();
            } else if (isclick == 4) {
                dkDown();
            }
            if (googleMap != null) {
                // clear() removes every marker, and with them any drawn polygon and polylines
                // still on the map; plotGoogleMapLeads draws a kept polygon again.
                googleMap.clear();
                plotGoogleMapLeads(leadList);
            }

        } else if (eventBusModel.getSelectposition() == 1) {
            // Filters into a new list, so sorting the filtered view never reorders leadList, and a
            // null substatus never matches. Unlike positions 2 to 6, this position replays the
            // last sort instead of forcing the name sort.
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(12)) {
                    filterarraylist.add(lead);
                }
            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            if (isclick == 1) {
                nameAsc();
            } else if (isclick == 2) {
                nameDsc();
            } else if (isclick == 3) {
                dkUp();
            } else if (isclick == 4) {
                dkDown();
            }
        } else if (eventBusModel.getSelectposition() == 2) {
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(20)) {
                    filterarraylist.add(lead);
                }
            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            // Positions 2 to 6 always call nameAsc, which sets isclick to 1 when it succeeds, so a
            // later return to position 0 or 1 also uses the name sort.
            nameAsc();
        } else if (eventBusModel.getSelectposition() == 3) {
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(11)) {
                    filterarraylist.add(lead);
                }
            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            nameAsc();
        } else if (eventBusModel.getSelectposition() == 4) {
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(13)) {
                    filterarraylist.add(lead);
                }
            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            nameAsc();
        } else if (eventBusModel.getSelectposition() == 6) {
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(19)) {
                    filterarraylist.add(lead);
                }
            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            nameAsc();
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
        } else if (eventBusModel.getSelectposition() == 5) {
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(21)) {
                    filterarraylist.add(lead);
                }
            }
            // Code 21 has no case in plotGoogleMapLeads, so these leads get the default marker.
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            nameAsc();
        }

    }

    /**
     * Reads from the adapter's current list, not leadList, so the position matches the filtered
     * and sorted rows on screen; the Lead reaches LeadActivity through the application object, not
     * the Intent.
     */
    @Override
    public void onItemClick(int position) {
        ((LeadApplication)getActivity().getApplication()).selectedLead = leadsAdapter.leadList.get(position);
        Intent intent = new Intent(getActivity(), LeadActivity.class);
        startActivity(intent);
    }

    /**
     * Keeps every lead whose status is neither 4 nor 6, in a new list. With a null or empty
     * associatedLeads, leadList is returned unchanged, which is empty on the first call.
     */
    List<Lead> getActiveLeads() {
        List<Lead> tempList = ((LeadApplication) getActivity().getApplication()).associatedLeads;
        if (tempList != null && tempList.size() > 0) {
            leadList = new ArrayList<>();
            for (Lead lead : tempList) {
                if ((lead.getStatus() != 4) && (lead.getStatus() != 6)) {
                    leadList.add(lead);
                }
            }
        }
        return leadList;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(getActivity())) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusModel stickyEvent = EventBus.getDefault().removeStickyEvent(EventBusModel.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        // Unregistering here means view and filter events posted while the fragment is stopped are
        // not received.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the location updates in case no fix arrived to stop them in animateCamera.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        return false;
    }

    @Override
    public void onMapReady(@NonNull GoogleMap gMap) {
        googleMap = gMap;
        // checkPermission is true when neither fine nor coarse location is granted. Setup then
        // stops after the lead markers and the polygon listener, which need no permission, because
        // setMyLocationEnabled needs one of them or throws a SecurityException.
        if (checkPermission()) {
            googleMap.setOnPolygonClickListener(this);
            plotGoogleMapLeads(leadList);
            return;
        }
        // Updates start only while no location is stored; once locationCallback has stored one, a
        // later map-ready does not recentre the camera.
        if (mLocation == null) {
            requestLocationUpdates();
        }
        googleMap.setMyLocationEnabled(true);
        googleMap.setOnPolygonClickListener(this);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        plotGoogleMapLeads(leadList);
    }

    /**
     * Clears the map and redraws the markers for the adapter's current list, so a filter chosen
     * before the location arrived survives the clear, then centres on the location and animates
     * the zoom to level 12.
     */
    private void animateCamera() {
        if (googleMap != null) {
            googleMap.clear();
            plotGoogleMapLeads(leadsAdapter.leadList);
            if(mLocation!= null){
                LatLng location = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
            }
        }
        // Removing updates after the first result makes the request one-shot; the camera does not
        // follow the device afterwards.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }

    private boolean checkPermission() {
        return ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Adds one marker per lead that has a latitude, titled "Last, First" or whichever name part is
     * non-empty. A null or empty list adds nothing. A territory still kept is drawn again first,
     * because the callers clear the map before plotting.
     */
    public void plotGoogleMapLeads(List<Lead> leadArrayList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // A non-null polygon signals a kept territory; the field is replaced by the newly added
        // polygon, so later removals act on the one on the map.
        if (polygon != null) {
            polygon = googleMap.addPolygon(new PolygonOptions()
                    .addAll(arraylistoflatlng)
                    .fillColor(Color.argb(100, 255, 137, 8)));
            polygon.setClickable(true);
        }
        if (leadArrayList == null || leadArrayList.size() == 0) {
            return;
        }
        for (Lead lead : leadArrayList) {
            // Leads without a latitude get no marker and no hashMap entry.
            if (lead.getLatitude() != null) {
                // With both name parts null or empty the title stays empty; for example first
                // "Ann" with last "" gives "Ann".
                String title = "";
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
                markerOptions.snippet(lead.getAddress1() + " " + lead.getAddress2());
                // Known substatus codes get their own icon, scaled to 70x70 px. Unlisted codes
                // keep the default marker, and a null or 0 (Lead) substatus uses ld_new. The cast
                // needs each drawable to be a BitmapDrawable and throws ClassCastException for any
                // other Drawable type.
                if (lead.getSubstatus() != null && lead.getSubstatus() != 0){
                    switch (lead.getSubstatus()) {
                        case 12:
                            {
                                Drawable nh = ContextCompat.getDrawable(requireContext(), R.drawable.nh_new);
                                Bitmap nhbitmap = ((BitmapDrawable) nh).getBitmap();
                                // Scaling to 70x70 ignores the source aspect ratio, and false
                                // turns off bilinear filtering.
                                Bitmap nhbitmap1 = Bitmap.createScaledBitmap(nhbitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(nhbitmap1));
                                break;
                              }

                        case 20:
                            {
                                Drawable hp = ContextCompat.getDrawable(requireContext(), R.drawable.hp);
                                Bitmap hpbitmap = ((BitmapDrawable) hp).getBitmap();
                                Bitmap hpbitmap1 = Bitmap.createScaledBitmap(hpbitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(hpbitmap1));
                                break;
                            }

                         case 13:
                            {
                                Drawable ni_map = ContextCompat.getDrawable(requireContext(), R.drawable.ni_new);
                                Bitmap nitbitmap = ((BitmapDrawable) ni_map).getBitmap();
                                Bitmap nitbitmap1 = Bitmap.createScaledBitmap(nitbitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(nitbitmap1));
                                break;
                            }
                        case 11:
                            {
                                Drawable cb = ContextCompat.getDrawable(requireContext(), R.drawable.cb);
                                Bitmap cbbitmap = ((BitmapDrawable) cb).getBitmap();
                                Bitmap cbbitmap1 = Bitmap.createScaledBitmap(cbbitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(cbbitmap1));
                                break;
                            }
                        case 19:
                            {
                                Drawable dnc = ContextCompat.getDrawable(requireContext(), R.drawable.dnc_new);
                                Bitmap dncbitmap = ((BitmapDrawable) dnc).getBitmap();
                                Bitmap dncbitmap1 = Bitmap.createScaledBitmap(dncbitmap, 70, 70, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(dncbitmap1));
                                break;
                            }

                    }
                }    else{
                    Drawable hp = ContextCompat.getDrawable(requireContext(), R.drawable.ld_new);
                    Bitmap hpbitmap = ((BitmapDrawable) hp).getBitmap();
                    Bitmap hpbitmap1 = Bitmap.createScaledBitmap(hpbitmap, 70, 70, false);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(hpbitmap1));
                }
                // Keyed by marker id, so a marker can be traced back to its Lead.
                markerOptions.draggable(true);
                builder.include(markerOptions.getPosition());
                Marker marker = googleMap.addMarker(markerOptions);
                hashMap.put(marker.getId(), lead);

            }
        }
    }
    /**
     * Highlights the name-up arrow, resets the other three, sorts the adapter's current list with
     * nameDescending in mode 0 and records isclick 1. A NullPointerException is logged and the
     * flags keep their old values.
     */
    public void nameAsc(){
        try {

            nameUp.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.up_white, null));
            nameDown.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_drop_down_black_24dp, null));
            distanceUp.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_drop_up_black_24dp, null));
            distanceDown.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_arrow_drop_down_black_24dp, null));
            // sortingType is set before each sort, since one comparator object serves every call.
            nameDescending.sortingType = 0;
            Collections.sort(leadsAdapter.leadList, nameDescending);
            leadsAdapter.notifyDataSetChanged();
            isnameup = true;
            isclick = 1;
        } catch (NullPointerException ex) {
            Log.d("LeadsFragment",ex.getLocalizedMessage());
        }
    }

    /**
     * Same as nameAsc but with nameAscendingComparator. A NullPointerException is printed and
     * isnameup is left unchanged.
     */
    public void nameDsc(){
        try {
            nameUp.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_drop_up_black_24dp, null));
            nameDown.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.down_white, null));
            distanceUp.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_drop_up_black_24dp, null));
            distanceDown.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_arrow_drop_down_black_24dp, null));
            nameAscendingComparator.sortingType = 0;
            Collections.sort(leadsAdapter.leadList, nameAscendingComparator);
            leadsAdapter.notifyDataSetChanged();
            isnameup = false;
            isclick = 2;
        }
        catch (NullPointerException ex){
            ex.printStackTrace();
        }

    }
    /**
     * Sorts in two passes, first by added_on and then with distanceDsc in mode 1. Collections.sort
     * is stable, so leads that distanceDsc ranks equal keep their added_on order. isdkup becomes
     * false, so the next distance tap runs dkUp.
     */
    private void dkDown() {
        nameUp.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_drop_up_black_24dp, null));
        nameDown.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_drop_down_black_24dp, null));
        distanceUp.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_drop_up_black_24dp, null));
        distanceDown.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.down_white, null));

        distanceDsc.sortingType = 1;
        Collections.sort(leadsAdapter.leadList, (lead1, lead2) -> lead1.getAdded_on().compareTo(lead2.getAdded_on()));
        Collections.sort(leadsAdapter.leadList, distanceDsc);
        leadsAdapter.notifyDataSetChanged();
        isdkup=false;
        isclick = 4;
    }
    /**
     * Mirrors dkDown with distanceAsc in mode 1, highlighting the distance-up arrow and recording
     * isclick 3; isdkup becomes true, so the next distance tap runs dkDown.
     */
    public void dkUp(){
        nameUp.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_drop_up_black_24dp, null));
        nameDown.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_drop_down_black_24dp, null));
        distanceUp.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.up_white, null));
        distanceDown.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_drop_down_black_24dp, null));

        distanceAsc.sortingType = 1;
        Collections.sort(leadsAdapter.leadList, (lead1, lead2) -> lead1.getAdded_on().compareTo(lead2.getAdded_on()));
        Collections.sort(leadsAdapter.leadList, distanceAsc);
        leadsAdapter.notifyDataSetChanged();
        isdkup=true;
        isclick = 3;
    }

    /**
     * Tapping the kept territory reopens the naming dialog; the tapped polygon passed in is not
     * used, and Delete works on the polygon field.
     */
    @Override
    public void onPolygonClick(@NonNull Polygon polygon) {
        showDialog();
    }
    private void getCurrentLocation() {
        if ((ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PermissionChecker.PERMISSION_GRANTED)) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
            }
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PermissionChecker.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 13);
            }
        } else {
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPSEnabled && !isNetworkEnabled) {
                Toast.makeText(requireContext(), "provider_failed", Toast.LENGTH_LONG).show();
            } else {
                mLocation = null;
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, Constant.LOCATION_MIN_UPDATE_TIME, Constant.LOCATION_MIN_UPDATE_DISTANCE, locationListener);
                    mLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                if (isGPSEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Constant.LOCATION_MIN_UPDATE_TIME, Constant.LOCATION_MIN_UPDATE_DISTANCE, locationListener);
                    mLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }
        }
    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            locationManager.removeUpdates(locationListener);
        }
    };
}
