/*
 * Home screen that first checks location permission and GPS. If both are fine it starts
 * LocationTrackingService unless it is already running; if GPS is missing or off it runs the Play
 * services location settings check instead. It then wires the tiles and buttons, caches the last
 * network location on LeadApplication, and fetches job types and statuses over the REST service
 * into shared lists on LeadApplication. Tiles pass their choice to LeadActivity by writing
 * spinnerposition and viewType into LeadApplication before starting it. The options menu opens
 * help, or logs out by clearing the saved user.
 */
package com.melsalia.leadapphge;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.melsalia.leadapphge.constants.Constant;
import com.melsalia.leadapphge.model.JobTypesResponse;
import com.melsalia.leadapphge.model.Jobtype;
import com.melsalia.leadapphge.model.User;
import com.melsalia.leadapphge.model.status.Status;
import com.melsalia.leadapphge.model.status.StatusModel;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Two click handlers are in use: clickListener for the add-new-lead and leads buttons, and this
 * activity's own onClick for the six tiles and the leaderboard button.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    private Button addNewLeadButton;
    private Button leadsButton;
    /**
     * Set by getJobTypes and dismissed by its callbacks and by onDestroy; onCreate always calls
     * getJobTypes, so the field is assigned before onDestroy can run.
     */
    ProgressDialog progressDialog;
    /**
     * Created in onCreate before the two fetches that use it.
     */
    RestAPI restService;
    /**
     * Registered only by setupViews on the two buttons; any other view id falls through with no
     * action.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.addnewleadbutton) {
                startActivity(new Intent(HomeActivity.this, LeadmenuActivity.class));
            } else if (v.getId() == R.id.leadsButton) {
                showLeads();
            }
        }
    };
    LocationManager locationManager;
    /**
     * Created lazily by settingsrequest, so it stays null when GPS was already on or permission
     * was missing; onDestroy disconnects it only if it was set.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Last network fix, also copied to LeadApplication.currentlocation; null until
     * getCurrentAddress succeeds.
     */
    LatLng currentlatlong;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // When fine location is missing, the permission request is launched and neither the GPS
        // check nor the service start happens in this call. A false GPS check, whether from no GPS
        // hardware or GPS switched off, leads to settingsrequest.
        if (checkLocationPermissions()) {
            if (checkGPSIsEnabled()) {
                // Prevents a second startService for a service the system already lists as
                // running.
                if (!isMyServiceRunning(getApplicationContext(), LocationTrackingService.class)) {
                    Intent serviceIntent = new Intent(getApplicationContext(), LocationTrackingService.class);
                    getApplicationContext().startService(serviceIntent);
                }
            } else settingsrequest();
        }
        // init looks up views and reads the cached location, so it must follow setContentView.
        init();
        setupViews();

        // The REST client must exist before the two fetches below; both are asynchronous, and
        // their callbacks may arrive in either order.
        restService = Helper.getRestService(getApplicationContext());
        getJobTypes();
        getStatuses();
    }

    /**
     * Rebuilds jobtypeList with a placeholder (id 0, "Select Job Type") at index 0, so real job
     * types start at position 1. The progress dialog is dismissed on both success and failure, and
     * at onDestroy. On failure the list keeps its previous contents and a toast says so.
     */
    private void getJobTypes() {
        User user = new User(getApplicationContext());
        // Modal until one of the callbacks or onDestroy dismisses it; getStatuses shows no dialog
        // of its own.
        progressDialog = ProgressDialog.show(this, "Please wait", "Getting jobtypes...");

        restService.getJobTypes(user.getAuthenticationToken(), new Callback<JobTypesResponse>() {
            @Override
            public void success(JobTypesResponse jobTypesResponse, Response response) {
                ((LeadApplication) getApplicationContext()).jobtypeList.clear();
                ((LeadApplication) getApplicationContext()).jobtypeList.add(0, new Jobtype(0, "Select Job Type"));
                ((LeadApplication) getApplicationContext()).jobtypeList.addAll(jobTypesResponse.getJobTypeList());
                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Unable to get job types. Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the status with id 1 and label "Active" is used. Its substatuses replace
     * substatusList. A failed call leaves every list unchanged and shows a toast.
     */
    private void getStatuses() {
        User user = new User(getApplicationContext());

        restService.getStatuses(user.getAuthenticationToken(), new Callback<StatusModel>() {
            @Override
            public void success(StatusModel statusModel, Response response) {

                // Every status is scanned, but lists change only for a status with both id 1 and
                // label Active; a response without it leaves all lists as they were.
                for (Status status : statusModel.getStatuses()) {
                    if (status.getId() == 1 && status.getLabel().equals("Active")) {
                        ((LeadApplication) getApplicationContext()).substatusList.clear();
                        ((LeadApplication) getApplicationContext()).substatusList.addAll(status.getSubstatuses());

                        // Each substatus labelled Not Interested replaces reasontypeList with a
                        // Select Reason placeholder at index 0 followed by its reasons. If several
                        // match, the last one wins; if none match, reasontypeList keeps its old
                        // contents.
                        for (int listpos = 0; listpos < status.getSubstatuses().size(); listpos++) {
                            if (status.getSubstatuses().get(listpos).getLabel().equals("Not Interested")) {
                                ((LeadApplication) getApplicationContext()).reasontypeList.clear();
                                ((LeadApplication) getApplicationContext()).reasontypeList.add(0, new Reasontype(0, "Select Reason"));
                                ((LeadApplication) getApplicationContext()).reasontypeList.addAll(status.getSubstatuses().get(listpos).getReasons());
                            }
                        }
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getApplicationContext(), "Unable to get statuses. Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Tile and leaderboard clicks go to this activity's onClick; the last step caches the network
     * location.
     */
    private void init() {
        findViewById(R.id.img_nh).setOnClickListener(this);
        findViewById(R.id.img_hp).setOnClickListener(this);
        findViewById(R.id.img_gb).setOnClickListener(this);
        findViewById(R.id.img_ni).setOnClickListener(this);
        findViewById(R.id.img_ld).setOnClickListener(this);
        findViewById(R.id.img_dnc).setOnClickListener(this);
        findViewById(R.id.leaderboardbutton).setOnClickListener(this);
        getCurrentAddress();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the home screen.
    }

    /**
     * Sets the action bar title and routes the two buttons to clickListener rather than to
     * onClick.
     */
    private void setupViews() {
        getSupportActionBar().setTitle("Home");

        addNewLeadButton = findViewById(R.id.addnewleadbutton);
        leadsButton = findViewById(R.id.leadsButton);
        addNewLeadButton.setOnClickListener(clickListener);
        leadsButton.setOnClickListener(clickListener);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_help) {
            showHelpView();
            return true;
        }

        if (id == R.id.action_logout) {
            showLoginView();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Logging out overwrites the stored user with a logged-out flag and empty name and password
     * before starting LoginActivity. finish then removes Home, so Back from the login screen does
     * not return here.
     */
    private void showLoginView() {
        User newUser = new User(getApplicationContext());
        newUser.isLoggedIn = false;
        newUser.UserName = "";
        newUser.Password = "";
        newUser.SaveUser();
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        finish();
    }

    private void showHelpView() {
        Intent helpIntent = new Intent(this, HelpActivity.class);
        startActivity(helpIntent);
    }

    private void showLeads() {
        Intent leadsIntent = new Intent(this, LeadsActivity.class);
        startActivity(leadsIntent);
    }

    /**
     * Clears the shared selected lead, so LeadActivity opens with no earlier lead set.
     */
    private void showNewLead() {
        ((LeadApplication) getApplicationContext()).selectedLead = null;
        Intent leadIntent = new Intent(this, LeadActivity.class);
        startActivity(leadIntent);
    }


    @Override
    public void onClick(View view) {

        // Each tile stores a spinner position and a view type, and the two are not in step. For
        // example, img_hp gives position 2 with viewType 1, and img_dnc gives position 6 with
        // viewType 7. LeadmenuActivity holds the same table, so both must change together.
        switch (view.getId()) {
            case R.id.img_nh:
                ((LeadApplication) getApplicationContext()).spinnerposition = 1;
                ((LeadApplication) getApplicationContext()).viewType = 3;
                showNewLead();
                break;
            case R.id.img_hp:
                ((LeadApplication) getApplicationContext()).spinnerposition = 2;
                ((LeadApplication) getApplicationContext()).viewType = 1;
                showNewLead();
                break;
            case R.id.img_gb:
                ((LeadApplication) getApplicationContext()).spinnerposition = 3;
                ((LeadApplication) getApplicationContext()).viewType = 2;
                showNewLead();
                break;
            case R.id.img_ni:
                ((LeadApplication) getApplicationContext()).spinnerposition = 4;
                ((LeadApplication) getApplicationContext()).viewType = 4;
                showNewLead();
                break;
            case R.id.img_ld:
                ((LeadApplication) getApplicationContext()).spinnerposition = 5;
                ((LeadApplication) getApplicationContext()).viewType = 5;
                showNewLead();
                break;
            case R.id.img_dnc:
                ((LeadApplication) getApplicationContext()).spinnerposition = 6;
                ((LeadApplication) getApplicationContext()).viewType = 7;
                showNewLead();
                break;
            case R.id.leaderboardbutton:
                leaderboardOptionsDialog();

                break;
        }
    }

    /**
     * Lets the user pick the STDL or DEMO leaderboard from a small dialog.
     */
    private void leaderboardOptionsDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_leaderboard_type);
        Button stdl = dialog.findViewById(R.id.btn_stdl);
        Button demo = dialog.findViewById(R.id.btn_demo);

        // One intent serves both buttons: the chosen type is put as an extra just before starting,
        // and the dialog closes afterwards.
        Intent intent = new Intent(this, LeaderBoardActivityKt.class);

        stdl.setOnClickListener(view -> {
            intent.putExtra(Constant.LEADERBOARD_TYPE, Constant.STDL);
            startActivity(intent);
            dialog.dismiss();
        });

        demo.setOnClickListener(view -> {
            intent.putExtra(Constant.LEADERBOARD_TYPE, Constant.DEMO);
            startActivity(intent);
            dialog.dismiss();
        });

        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The update check is skipped when the activity is already finishing.
        if (!isFinishing()) {
            Helper.checkForUpdate(this);
        }
    }

    /**
     * A job type request still under way must not leave its dialog on a destroyed window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
        // The client exists only if settingsrequest ran during onCreate.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    /**
     * On API 23 and later it needs fine or coarse permission; without either it returns early, and
     * currentlocation keeps its previous value.
     */
    public void getCurrentAddress() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Location location = new Location("network");
                if (locationManager != null) {
                    // getLastKnownLocation returns null when the network provider has no fix. The
                    // NullPointerException that follows is caught below and logged, leaving
                    // currentlatlong and currentlocation unchanged.
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    currentlatlong = new LatLng(location.getLatitude(), location.getLongitude());
                    ((LeadApplication) getApplication()).currentlocation = currentlatlong;

                }
            } catch (Exception fail) {
                Log.i("msg", "fail to request location update, ignore", fail);
            }
        }
    }


    /**
     * Checks only fine location. If it is missing, this asks for it with request code 100 and
     * returns false, so onCreate skips the GPS check and the service start for this launch.
     */
    private boolean checkLocationPermissions() {
        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }
        return true;
    }

    /**
     * Returns false with a toast either when no GPS provider exists or when GPS is switched off.
     */
    public boolean checkGPSIsEnabled() {

        if (!hasGPSDevice(this)) {
            Toast.makeText(this, "Gps not Supported", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (!((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(this)) {
                Toast.makeText(this, "Gps not enabled", Toast.LENGTH_SHORT).show();
                return false;
            } else return true;
        }

    }

    /**
     * Reports whether a GPS provider exists at all, enabled or not; a null manager or provider
     * list counts as none.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }


    /**
     * Builds and connects the Play services client on first use, then checks whether the current
     * settings satisfy a high-accuracy request. When the user can change them, the system dialog
     * is started with request code 199.
     */
    public void settingsrequest() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(HomeActivity.this).addApi(LocationServices.API).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {

                }

                @Override
                public void onConnectionSuspended(int i) {
                    // Reconnects after a suspension.
                    googleApiClient.connect();
                }
            }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    Log.d("Location error", "Location error " + connectionResult.getErrorCode());
                }
            }).build();
            googleApiClient.connect();
        }

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // 300000 ms is 5 minutes between updates, and 50000 ms is the 50-second fastest rate.
        locationRequest.setInterval(300000);
        locationRequest.setFastestInterval(50000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final com.google.android.gms.common.api.Status status = result.getStatus();
                // Ask the user to turn location on when the settings can be resolved
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    // A failure to launch the settings dialog is ignored, and the settings stay as
                    // they were.
                    try {
                        status.startResolutionForResult(HomeActivity.this, 199);
                    } catch (IntentSender.SendIntentException e) {
                    }
                }
            }
        });
    }

    /**
     * Compares the fully qualified class name with each running service the system reports;
     * Integer.MAX_VALUE puts no limit on the list length.
     */
    private boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
