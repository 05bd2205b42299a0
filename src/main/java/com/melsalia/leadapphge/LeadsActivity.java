/*
 * Loads the signed-in user's leads and shows them on two tabs, Active and Dead, with a filter
 * dialog and a map/list toggle in the toolbar. onCreate sets up the action bar, the REST services
 * and the toolbar buttons, then calls getAllLeads. That request sends a Basic auth header built
 * from the stored user name and password. On success it puts the returned leads on the application
 * object and calls initializeFragments, which builds the pager and tabs. Choices from the filter
 * dialog and from the map and list buttons are posted as sticky EventBusModel(selectedPosition,
 * isMap) events, so the two fields always travel together.
 */
package com.melsalia.leadapphge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.melsalia.leadapphge.model.EventBusModel;
import com.melsalia.leadapphge.model.Lead;
import com.melsalia.leadapphge.model.LeadsResponse;
import com.melsalia.leadapphge.model.User;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LeadsActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * The activity itself, for anonymous callbacks that need it as a Context for toasts and the
     * progress dialog.
     */
    LeadsActivity me;
    private TabLayout tabLayout;
    CustomViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    private List<Lead> leadList;
    public RestAPI restService, restMapService;

    public User loggedUser;

    /**
     * Index of the filter row last confirmed with Done, with 0 being "All". It goes out with every
     * map or list toggle and is handed to the adapter when the filter dialog opens again.
     */
    int selectedPosition = 0;
    /**
     * A new adapter replaces this one each time showDialog builds the list, and Done reads its
     * selectedposition.
     */
    QuickDateAdapter quickDateAdapter;
    private GoogleApiClient googleApiClient;

    Button btn_list,btn_map;

    /**
     * Starts as false, matching the showMap(false) call in onCreate. It is sent along with every
     * filter event.
     */
    boolean isMap=false;
    LatLng currentlatlong = null;

    /**
     * These stay null until the leads request succeeds, so onClick checks them before use.
     */
    ActiveLeadsFragment  activeLeadsFragment;
    DeadLeadsFragment deadLeadsFragment;
    EstimatedLeadsFragment estimatedLeadsFragment;
    /**
     * getAllLeads creates this, and onCreate always calls getAllLeads, so it already exists when
     * onDestroy dismisses it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leads);
        me = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Leads");


        restService = Helper.getRestService(getApplicationContext());
        restMapService = Helper.getMapService(getApplicationContext());


        loggedUser=new User(getApplicationContext());
        findViewById(R.id.tb_filter).setOnClickListener(this);
        findViewById(R.id.tb_map).setOnClickListener(this);
        findViewById(R.id.tb_list).setOnClickListener(this);
        findViewById(R.id.tb_add).setOnClickListener(this);
        // Both buttons have to be looked up before showMap, which restyles them.
        btn_map=findViewById(R.id.tb_map);
        btn_list=findViewById(R.id.tb_list);
        // The screen opens in list mode.
        showMap(false);

        // Needs loggedUser and restService, which are set above.
        getAllLeads();
        viewPager = findViewById(R.id.viewPager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

    }
    @Override
    protected void onResume(){
        super.onResume();
        try {
            // tabLayout is set only in initializeFragments, after the leads arrive. Until then it
            // is null, and the catch ignores the exception. Once the tabs exist, each resume
            // selects the Active tab again.
            tabLayout.getTabAt(0).select();

        }catch (NullPointerException e){}

    }
    @Override
    protected void onDestroy() {
        // The leads request may still be running; its dialog must not outlive this activity.
        progressDialog.dismiss();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_leads, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Clears the shared selection and spinner position on the application object before
            // opening LeadActivity, just like the toolbar add button.
            case R.id.action_addLead:
                ((LeadApplication) getApplicationContext()).selectedLead = null;
                ((LeadApplication) getApplicationContext()).spinnerposition = 0;
                Intent intent = new Intent(this, LeadActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a progress dialog and starts the asynchronous leads request. The callbacks below
     * handle the result.
     */
    private void getAllLeads() {
        progressDialog = ProgressDialog.show(me, "Please wait", "Getting Leads...");

        // Both parts are trimmed. For example, user " bob " with password "pw" becomes "bob:pw",
        // and the header becomes "Basic Ym9iOnB3". NO_WRAP stops Base64 from adding a line break,
        // which would not be valid inside a header value.
        String credentials = loggedUser.UserName.trim() + ":" + loggedUser.Password.trim();

        final String token = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

        restService.getAllLead(token, new Callback<LeadsResponse>() {
            @Override
            public void success(LeadsResponse leadsResponses, Response response) {
                ((LeadApplication) getApplication()).associatedLeads = leadsResponses.getLeads();
                progressDialog.dismiss();
                // An answer that comes after the activity was destroyed builds no fragments.
                if (!isDestroyed()) {
                    initializeFragments();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // getResponse() is null when no HTTP response came back, so it is checked before
                // the status is read. Only a 404 counts as "no leads".
                if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
                    Toast.makeText(me, "No leads available", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(me, "Unable to get leads. Try again", Toast.LENGTH_SHORT).show();
                }
                // The progress dialog is closed on the failure path too, so it never stays open.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds the pager for R.id.pager with two fragments. The adapter has to be set before
     * setupWithViewPager, because that call creates the tabs from the adapter's pages. getTabAt(0)
     * and getTabAt(1) exist only after that.
     */
    void initializeFragments() {
        activeLeadsFragment = new ActiveLeadsFragment();
        deadLeadsFragment = new DeadLeadsFragment();

        ViewPager viewPager = findViewById(R.id.pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(activeLeadsFragment, "Active");
        adapter.addFragment(deadLeadsFragment, "Dead");


        viewPager.setAdapter(adapter);

         tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Tab 0 starts with the white (selected) icon and tab 1 with the grey one.
        tabLayout.getTabAt(0).setIcon(getResources().getDrawable(R.drawable.ic_person_white_24dp));
        tabLayout.getTabAt(1).setIcon(getResources().getDrawable(R.drawable.ic_dead_lead_grey_24dp));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tabIndicatorColor));
        tabLayout.setTabTextColors(getResources().getColor(R.color.tabdisablecolor),getResources().getColor(R.color.white));

        // Extends ViewPagerOnTabSelectedListener so the super calls still switch pages. The
        // overrides swap each tab's icon between its selected and unselected versions.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // The tab text colours are applied again here: tabdisablecolor for unselected tabs
                // and white for the selected one.
                tabLayout.setTabTextColors(getResources().getColor(R.color.tabdisablecolor),getResources().getColor(R.color.white));

                switch (tab.getPosition()){
                    case 0:
                        tab.setIcon(getResources().getDrawable(R.drawable.ic_person_white_24dp));
                        break;
                    case 1:
                        tab.setIcon(getResources().getDrawable(R.drawable.ic_dead_lead_24dp));
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                tabLayout.setTabTextColors(getResources().getColor(R.color.tabdisablecolor),getResources().getColor(R.color.white));

                switch (tab.getPosition()){
                    case 0:
                        tab.setIcon(getResources().getDrawable(R.drawable.ic_person_grey_600_24dp));
                        break;
                    case 1:
                        tab.setIcon(getResources().getDrawable(R.drawable.ic_dead_lead_grey_24dp));
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }
        });
        // Selects the Active tab once the listener is in place.
        tabLayout.getTabAt(0).select();

    }



    /**
     * Only restyles the two toolbar buttons and does not change isMap. With true, the map button
     * gets the white background and theme-colored text while the list button gets the rounded
     * style with white text. With false, the two styles swap.
     */
    public void showMap(boolean status){
       if(status){
           btn_map.setTextColor(getResources().getColor(R.color.app_theme_color));
           btn_map.setBackground(getResources().getDrawable(R.drawable.toolbar_white_background));

           btn_list.setTextColor(getResources().getColor(R.color.white));
           btn_list.setBackground(getResources().getDrawable(R.drawable.toolbar_rounded_corner));
       }else{
           btn_map.setTextColor(getResources().getColor(R.color.white));
           btn_map.setBackground(getResources().getDrawable(R.drawable.toolbar_rounded_corner));

           btn_list.setTextColor(getResources().getColor(R.color.app_theme_color));
           btn_list.setBackground(getResources().getDrawable(R.drawable.toolbar_white_background));

       }

    }


    /**
     * The order of these labels matters, because a row's index is the number posted by Done.
     */
    public void showDialog() {
        ArrayList<String> filterList = new ArrayList<>();
        filterList.add("All");
        filterList.add("NH");
        filterList.add("HP");
        filterList.add("CB");
        filterList.add("NI");
        filterList.add("ES");
        filterList.add("DNC");



        // A new dialog is built on every call. The adapter gets selectedPosition, so it starts
        // from the last confirmed choice.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_quickdate);
        ListView list = dialog.findViewById(R.id.lv_list);
        TextView txtview = dialog.findViewById(R.id.txt_done);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        txtview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions 0 to 6 each post a sticky EventBusModel(position, isMap). A sticky
                // event is also delivered to subscribers that register later. For example, tapping
                // "CB" (index 3) and then Done in list mode posts EventBusModel(3, false). The
                // position is saved, and the dialog closes, whatever the value.
                selectedPosition = quickDateAdapter.selectedposition;
                if (selectedPosition == 0) {
                    EventBus.getDefault().postSticky(new EventBusModel(0,isMap));

                } else if (selectedPosition == 1) {

                    EventBus.getDefault().postSticky(new EventBusModel(1,isMap));

                } else if (selectedPosition == 2) {

                    EventBus.getDefault().postSticky(new EventBusModel(2,isMap));

                } else if (selectedPosition == 3) {
                    EventBus.getDefault().postSticky(new EventBusModel(3,isMap));

                } else if (selectedPosition == 4) {

                    EventBus.getDefault().postSticky(new EventBusModel(4,isMap));

                } else if (selectedPosition == 6) {

                    EventBus.getDefault().postSticky(new EventBusModel(6,isMap));

                } else if (selectedPosition == 5) {

                    EventBus.getDefault().postSticky(new EventBusModel(5,isMap));

                }
                dialog.dismiss();
            }
        });
        // The adapter is assigned here, before the dialog is shown, so the Done and row listeners
        // always find it.
        list.setAdapter(quickDateAdapter = new QuickDateAdapter(LeadsActivity.this, filterList,selectedPosition));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row only marks the choice in the adapter; Done takes and posts it, and
                // closing with the X drops it.
                quickDateAdapter.reinitialize(position);
                quickDateAdapter.notifyDataSetChanged();
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // Opens the filter dialog. Nothing is posted until Done is tapped.
            case R.id.tb_filter:
                showDialog();
                break;
            case R.id.tb_map:
                // The map and list toggles both need a network connection. Without one they show a
                // toast and change nothing.
                if (Helper.isNetworkAvailable(getApplicationContext())) {
                    // Fragments exist only after the leads were loaded
                    if (activeLeadsFragment != null && deadLeadsFragment != null) {
                        activeLeadsFragment.isMap=true;
                        deadLeadsFragment.isMap=true;
                    }
                    isMap=true;
                    // Sends the current filter with the new mode. For example, with filter "NI"
                    // (index 4) the map button posts EventBusModel(4, true).
                    EventBus.getDefault().postSticky(new EventBusModel(selectedPosition,isMap));
                    showMap(true);
                } else {
                    Toast.makeText(LeadsActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tb_list:
                if (Helper.isNetworkAvailable(getApplicationContext())) {
                    if (activeLeadsFragment != null && deadLeadsFragment != null) {
                        activeLeadsFragment.isMap=false;
                        deadLeadsFragment.isMap=false;
                    }
                    isMap=false;
                    EventBus.getDefault().postSticky(new EventBusModel(selectedPosition,isMap));
                    showMap(false);

                } else {
                    Toast.makeText(LeadsActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
                break;
            // Same reset and navigation as the add-lead menu item.
            case R.id.tb_add:
                ((LeadApplication) getApplicationContext()).selectedLead = null;
                ((LeadApplication) getApplicationContext()).spinnerposition = 0;
                Intent intent = new Intent(this, LeadActivity.class);
                startActivity(intent);
                break;
        }
    }
}
