/*
 * Shows the application's status 4 leads as a sortable list and as map markers, and switches
 * between the two views on EventBus events. onCreateView builds leadList through getDeadLeads,
 * hands it to the adapter, sorts it by name and wires the name and distance headers. onMapReady
 * plots markers and, when a location permission is held, starts fused updates whose first fix
 * replots the current list, centres the camera and stops the updates. onEvent filters leadList by
 * substatus into the list the adapter and map show, then sorts it again. The sort helpers sort the
 * adapter's list in place and record in isclick which sort ran, and event positions 0 and 1 read
 * isclick to repeat that sort.
 */
package com.melsalia.leadapphge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.melsalia.leadapphge.clustering.MyItemReader;
import com.melsalia.leadapphge.constants.Constant;
import com.melsalia.leadapphge.model.EventBusModel;
import com.melsalia.leadapphge.model.Lead;
import com.melsalia.leadapphge.model.MyItem;
import com.melsalia.leadapphge.sort.LeadNameAscending;
import com.melsalia.leadapphge.sort.LeadNameDescending;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * Acts as the adapter's row click listener, the map-ready callback and the marker click listener,
 * so the adapter and the map fragment call back into this one object.
 */
public class DeadLeadsFragment extends Fragment implements LeadsAdapter.ClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Its leadList field is the list currently on screen: onEvent swaps in filtered lists, and
     * every sort helper sorts that field in place.
     */
    private LeadsAdapter leadsAdapter;
    /**
     * Every status 4 lead, unfiltered, and the source of each filter in onEvent. When event
     * position 0 hands this same list to the adapter, the sort helpers reorder it directly.
     */
    private List<Lead> leadList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * The name sorts use these comparators with sortingType set to 0.
     */
    LeadNameAscending nameAscendingComparator;
    LeadNameDescending nameDescending;
    LeadNameAscending distanceAsc;
    LeadNameDescending distanceDsc;
    private ImageView nameUp, nameDown;
    private RelativeLayout rlName;
    private Button btn_name;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private List<LatLng> polylinePoints = new ArrayList<>();
    GoogleMap googleMap;
    /**
     * Marker id to lead, filled by plotGoogleMapLeads. googleMap.clear() does not empty it, so ids
     * from earlier plots stay in the map.
     */
    HashMap<String, Lead> hashMap = new HashMap<>();
    /**
     * isnameup is true after nameAsc, so the next tap on the name header runs nameDsc. isdkup does
     * the same for dkUp and dkDown.
     */
    boolean isstartchecked = false, isendchecked = false, isnameup = false, isdkup = false;
    /**
     * Last sort applied: 0 none yet, 1 nameAsc, 2 nameDsc, 3 dkUp, 4 dkDown. onEvent reads it to
     * repeat the sort after positions 0 and 1.
     */
    int isclick = 0;
    /**
     * Set by locationCallback. onMapReady requests fused updates only while this is still null.
     */
    private Location mLocation = null;
    LinearLayout ll_mapview,ll_recyclerview;
    private LocationManager locationManager = null;
    boolean isMap = false;
    /**
     * Created only in the event position 4 branch, and a new one each time that branch runs with a
     * map.
     */
    private ClusterManager<MyItem> mClusterManager;
    /**
     * Assigned in onViewCreated. requestLocationUpdates, animateCamera and onDestroyView all pass
     * this same instance, so each removal matches the request.
     */
    private LocationCallback locationCallback;



    public DeadLeadsFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Rebinds every row whenever the fragment resumes, including on return from LeadActivity.
     * leadsAdapter exists by then because onCreateView runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        leadsAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        // The inflated layout must hold a SupportMapFragment with id map in the child fragment
        // manager, or the cast or the call fails. getMapAsync delivers the map later through
        // onMapReady.
        SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFrag.getMapAsync(this);
        locationManager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);

        // Reads the leads through getActivity(), so it needs the fragment to be attached, as it is
        // during onCreateView.
        leadList = getDeadLeads();
        // The adapter also gets this fragment as click listener, so taps reach onItemClick with a
        // row index.
        leadsAdapter = new LeadsAdapter(leadList, this, getActivity());
        ll_mapview = view.findViewById(R.id.ll_mapview);
        ll_recyclerview = view.findViewById(R.id.ll_recylerview);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        recyclerView = view.findViewById(R.id.leadsListView);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setAdapter(leadsAdapter);

        // Shared by requestLocationUpdates, animateCamera and onDestroyView.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireActivity());

        rlName = view.findViewById(R.id.rl_name);
        btn_name = view.findViewById(R.id.txt_name);
        nameUp = view.findViewById(R.id.name_up);
        nameDown = view.findViewById(R.id.name_down);
        nameAscendingComparator = new LeadNameAscending();
        nameDescending = new LeadNameDescending();
        distanceAsc = new LeadNameAscending();
        distanceDsc = new LeadNameDescending();
        // Starts with a name ascending sort, which sets isnameup to true and isclick to 1.
        if (leadsAdapter.leadList != null) {
            nameAsc();
        }
        // isMap starts false, so the list is shown first and the map only appears after an event
        // with isShowMap set.
        if (isMap) {
            ll_mapview.setVisibility(View.VISIBLE);
            ll_recyclerview.setVisibility(View.GONE);
        } else {
            ll_mapview.setVisibility(View.GONE);
            ll_recyclerview.setVisibility(View.VISIBLE);
        }

        // Because the initial sort leaves isnameup true, the first tap gives a descending order
        // and the next one ascending. Resetting isdkup makes the next distance tap start with
        // dkUp.
        btn_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isdkup = false;
                if (!isnameup) {
                    nameAsc();
                } else {
                    nameDsc();
                }
            }
        });
        // isdkup starts false, so the first tap runs dkUp (largest distance first) and the second
        // runs dkDown. Resetting isnameup makes the next name tap run nameAsc.
        view.findViewById(R.id.txt_distance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isnameup = false;
                if (!isdkup) {
                    dkUp();
                } else {
                    dkDown();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each result uses only its last location. animateCamera removes the updates, so in
        // practice only the first non-null fix is used.
        locationCallback=new LocationCallback(){
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                Location location=locationResult.getLastLocation();
                if(location!=null){
                    mLocation=location;
                    animateCamera();
                }
            }
        };
    }
    private void requestLocationUpdates() {
        // High accuracy at a 300 ms interval. The updates are short-lived because the first fix
        // cancels them in animateCamera.
        LocationRequest locationRequest=LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(300);
        // With a null Looper, results come on the calling thread's looper. That is the main thread
        // here, since the call comes from onMapReady.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest,locationCallback,null);
    }



    @Override
    public void onItemClick(int p) {
        ((LeadApplication) getActivity().getApplication()).selectedLead = leadsAdapter.leadList.get(p);
        Intent intent = new Intent(getActivity(), LeadActivity.class);
        startActivity(intent);
    }

    List<Lead> getDeadLeads() {
        // When the application list is null or empty, the current leadList is returned unchanged,
        // which is empty on first creation. Only status 4 leads are kept.
        List<Lead> tempList = ((LeadApplication) getActivity().getApplication()).associatedLeads;
        // Leads of every other status are dropped. For example, statuses 4, 2 and 4 give a
        // two-lead list.
        if (tempList != null && tempList.size() > 0) {
            // A fresh list, so the application's associatedLeads list is never reordered by the
            // sorts.
            leadList = new ArrayList<>();
            for (Lead lead : tempList) {
                if (lead.getStatus() == 4) {
                    leadList.add(lead);
                }
            }
        }
        return leadList;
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
            // Restores the full list, then repeats the last sort; if isclick is 0, the order is
            // left as it is.
            leadsAdapter.leadList = leadList;
            leadsAdapter.notifyDataSetChanged();
            if (isclick == 1) {
                nameAsc();
            } else if (isclick == 2) {
                nameDsc();
            } else  if(isclick==3){
                dkUp();
            }else if(isclick==4){
                dkDown();
            }
            // The map is replotted only once onMapReady has stored it; until then only the list
            // changes.
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(leadList);
            }

        } else if (eventBusModel.getSelectposition() == 1) {
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                // A null substatus is skipped before equals is called. Only leads whose substatus
                // equals 12 are kept.
                if (lead.getSubstatus() != null && lead.getSubstatus().equals(12)) {
                    filterarraylist.add(lead);
                }
            }
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            // The filtered list is a new ArrayList, so sorting it below leaves leadList's order
            // untouched.
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            if (isclick == 1) {
                nameAsc();
            } else if (isclick == 2) {
                nameDsc();
            } else  if(isclick==3){
                dkUp();
            }else if(isclick==4){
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
            // Positions 2 to 6 always sort by name ascending, which sets isclick to 1. For
            // example, sorting by distance, choosing position 3 and then position 0 gives a name
            // order rather than distance.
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
                // For this filter, the map also gets a new ClusterManager driven by camera-idle
                // events.
                mClusterManager = new ClusterManager<MyItem>(requireContext(), googleMap);
                googleMap.setOnCameraIdleListener(mClusterManager);
                mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(
                        new GoogleMap.InfoWindowAdapter() {

                            @Override
                            public View getInfoWindow(Marker marker) {
                                // Reuses the list-row layout as the whole info window, with the
                                // marker title or the fallback text in its title view.
                                View view = LayoutInflater.from(DeadLeadsFragment.this.requireContext()).inflate(R.layout.leads_list_item, null);
                                TextView title = view.findViewById(R.id.title);
                                title.setText(marker.getTitle() != null ? marker.getTitle() : "Cluster Item");
                                return view;
                            }

                            @Override
                            public View getInfoContents(Marker marker) {
                                // Returning null here is harmless, because the map asks for
                                // contents only when getInfoWindow returns null.
                                return null;
                            }
                        }
                );
                mClusterManager.getMarkerCollection().setOnInfoWindowClickListener(marker ->
                        Toast.makeText(requireContext(), "Info window clicked.", Toast.LENGTH_SHORT).show()
                );

            }
            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            nameAsc();
        }
        else if (eventBusModel.getSelectposition() == 6) {
            // Position 6 keeps substatus 19. Unlike the earlier branches, it sorts before
            // replotting; the marker order does not depend on that.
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
        }
        else if (eventBusModel.getSelectposition() == 5) {
            // Leads with no substatus, which plotGoogleMapLeads draws with the ld_new icon.
            List<Lead> filterarraylist = new ArrayList<>();
            for (Lead lead : leadList) {
                if (lead.getSubstatus() == null) {
                    filterarraylist.add(lead);
                }
            }

            leadsAdapter.leadList = filterarraylist;
            leadsAdapter.notifyDataSetChanged();
            if (googleMap != null) {
                googleMap.clear();
                plotGoogleMapLeads(filterarraylist);
            }
            nameAsc();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(getActivity())) {
            // Events reach onEvent only between this registration and the unregister in onStop.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears any sticky EventBusModel held by the bus when the fragment stops.
        EventBusModel stickyEvent = EventBus.getDefault().removeStickyEvent(EventBusModel.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the location updates in case no fix arrived to stop them in animateCamera.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker tap behaviour of centring and opening the
        // info window.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap gMap) {

        googleMap = gMap;
        // checkPermission returns true when neither location permission is granted.
        if (checkPermission()) {
            // Without any location permission, the my-location layer and the location request are
            // skipped; the lead markers need none.
            plotGoogleMapLeads(leadList);
            return;
        }

        // setMyLocationEnabled below needs a location permission, which the check above has
        // already confirmed.
        if (mLocation == null) {
            requestLocationUpdates();
        }
        googleMap.setMyLocationEnabled(true);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);


        plotGoogleMapLeads(leadList);
    }

    /**
     * Replots the adapter's current list, so an active filter stays on the map, then centres on
     * the fix. The updates are removed even when the map is null.
     */
    private void animateCamera(){
        if(googleMap!=null){
            // Clearing the map here also removes any lead markers plotted before the first
            // location fix arrived, so the listed leads are plotted again.
            googleMap.clear();
            plotGoogleMapLeads(leadsAdapter.leadList);
            if (mLocation != null) {
                LatLng location = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());

                // Centres first, then animates the zoom to level 12 about that centre.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
            }
        }
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }

    private boolean checkPermission() {
        // True only when both are denied. For example, with only coarse granted it returns false
        // and onMapReady goes on to the location steps.
        return ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * mClusterManager must already exist, which happens only after an event position 4 with a map.
     * The items come from the raw resource, not from the argument.
     */
    private void readItems(List<Lead> filterarraylist) throws JSONException {
        InputStream inputStream = getResources().openRawResource(R.raw.radar_search);
        List<MyItem> items = new MyItemReader().read(inputStream);
        mClusterManager.addItems(items);


    }

    public void plotGoogleMapLeads(List<Lead> leadArrayList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Null or empty input returns before any marker is drawn, leaving the map as the caller
        // cleared it.
        if (leadArrayList == null || leadArrayList.size() == 0) {
            return;
        }
        for (Lead lead : leadArrayList) {
            // Leads without a latitude get no marker and no hashMap entry.
            if (lead.getLatitude() != null) {
                String title = "";
                // Builds "Last, First" when both names are non-empty; for example, first Ann and
                // last Lee give "Lee, Ann". With one name it uses that name, and with neither the
                // title is empty.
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

                // Marker icon depends on the lead's substatus
                if (lead.getSubstatus() != null) {
                    // Each known substatus gets its own drawable, scaled to 70 by 70 pixels; the
                    // cast needs these drawables to be bitmaps. An unknown value such as 14 falls
                    // to default and keeps the map's default marker.
                    switch (lead.getSubstatus()) {
                        case 12:
                            Drawable nh = getResources().getDrawable(R.drawable.nh_new);
                            Bitmap bitmap = ((BitmapDrawable) nh).getBitmap();
                            Bitmap bu = Bitmap.createScaledBitmap(bitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bu));
                            break;
                        case 13:
                            Drawable ni_map = getResources().getDrawable(R.drawable.ni_new);
                            Bitmap nitbitmap = ((BitmapDrawable) ni_map).getBitmap();
                            Bitmap bit = Bitmap.createScaledBitmap(nitbitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bit));
                            break;
                        case 19:
                            Drawable dnc = getResources().getDrawable(R.drawable.dnc_new);
                            Bitmap dncbitmap = ((BitmapDrawable) dnc).getBitmap();
                            Bitmap dcb = Bitmap.createScaledBitmap(dncbitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(dcb));
                            break;
                        case 20:
                            Drawable hp = getResources().getDrawable(R.drawable.hp);
                            Bitmap hpbitmap = ((BitmapDrawable) hp).getBitmap();
                            Bitmap hpbit = Bitmap.createScaledBitmap(hpbitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(hpbit));
                            break;
                        case 11:
                            Drawable cb = getResources().getDrawable(R.drawable.cb);
                            Bitmap cbbitmap = ((BitmapDrawable) cb).getBitmap();
                            Bitmap cbit = Bitmap.createScaledBitmap(cbbitmap, 70, 70, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(cbit));
                            break;
                        default:
                            break;
                    }
                } else {
                    Drawable hp = getResources().getDrawable(R.drawable.ld_new);
                    Bitmap hpbitmap = ((BitmapDrawable) hp).getBitmap();
                    Bitmap hpbit = Bitmap.createScaledBitmap(hpbitmap, 70, 70, false);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(hpbit));
                }

                markerOptions.draggable(true);
                builder.include(markerOptions.getPosition());
                Marker marker = googleMap.addMarker(markerOptions);
                // Keys the lead by the id the map gave the new marker.
                hashMap.put(marker.getId(), lead);
                if (leadArrayList.get(leadArrayList.size() - 1).equals(lead)) {
                    // The camera centres on the last lead. If the last lead has no latitude, this
                    // branch never runs and the camera stays put.
                    LatLng location = new LatLng(lead.getLatitude(), lead.getLongitude());
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                }
            }
        }
    }

    /**
     * Sorts the adapter's list with nameDescending and sets the arrow icons to match. isnameup
     * becomes false, so the next name tap runs nameAsc.
     */
    public void nameDsc() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
        nameDescending.sortingType = 0;
        Collections.sort(leadsAdapter.leadList, nameDescending);

        leadsAdapter.notifyDataSetChanged();
        isnameup = false;
        isclick = 2;
    }

    /**
     * The mirror of nameDsc. It sets isnameup true, so the next name tap runs nameDsc.
     */
    public void nameAsc() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        nameAscendingComparator.sortingType = 0;
        Collections.sort(leadsAdapter.leadList, nameAscendingComparator);

        leadsAdapter.notifyDataSetChanged();
        isnameup = true;
        isclick = 1;
    }


    /**
     * Orders by distance ascending using whole units; for example, 5.9 against 3.2 compares 5 − 3
     * = 2, so 3.2 comes first. Values 2.7 and 2.2 both become 2 and keep their order, since
     * Collections.sort is stable.
     */
    private void dkDown() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        distanceDsc.sortingType = 1;
        Collections.sort(leadsAdapter.leadList, (lead1, lead2) -> {
            return lead1.getValueDistance().intValue() - lead2.getValueDistance().intValue();
        });
        leadsAdapter.notifyDataSetChanged();

        isdkup = false;
        isclick = 4;
    }

    /**
     * The reverse of dkDown: lead2 minus lead1 puts the largest whole-unit distance first. isdkup
     * becomes true, so the next distance tap runs dkDown.
     */
    public void dkUp() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        distanceAsc.sortingType = 1;
        Collections.sort(leadsAdapter.leadList, (lead1, lead2) -> {
            return lead2.getValueDistance().intValue() - lead1.getValueDistance().intValue();

        });
        leadsAdapter.notifyDataSetChanged();
        isdkup = true;
        isclick = 3;
    }

    /**
     * With neither permission granted, it requests fine and coarse separately under request codes
     * 12 and 13. Otherwise it listens on each enabled provider.
     */
    private void getCurrentLocation() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
            }
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 13);
            }
        } else {
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPSEnabled && !isNetworkEnabled) {
                Toast.makeText(requireContext(), "provider_failed", Toast.LENGTH_LONG).show();
            } else {
                // When both providers are enabled, the GPS last-known location overwrites the
                // network one, even if the GPS value is null.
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

    // Stops listening after the first location update
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // One listener serves both providers, so this removal stops them both after the first
            // update; the location passed in is not stored.
            locationManager.removeUpdates(locationListener);

        }
    };

}
