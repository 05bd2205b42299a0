/*
 * Screen with the same six lead tiles as the home screen. Each tile stores a spinner position and
 * a view type on LeadApplication, then opens LeadActivity with no selected lead. The action bar's
 * up arrow acts as Back. The leaderboard button goes straight to the STDL board, without the type
 * choice that HomeActivity offers.
 */
package com.melsalia.leadapphge;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.leadapphge.constants.Constant;

/**
 * "Add New Lead" menu. Each tile opens LeadActivity for a new lead, preset by spinnerposition and
 * viewType; the leaderboard button opens the STDL leaderboard.
 */
public class LeadmenuActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leadmenu);
        // The up arrow enabled here is handled in onOptionsItemSelected through android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        init();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves exactly like Back, returning to whichever screen opened this one
                // rather than to a fixed parent.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View view) {

        // This mapping must match HomeActivity.onClick: positions 1 through 6 go with view types
        // 3, 1, 2, 4, 5 and 7.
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
                // No dialog is shown here; the STDL type is fixed in the extra.
                startActivity(new Intent(this, LeaderBoardActivityKt.class).putExtra(Constant.LEADERBOARD_TYPE, Constant.STDL));
                break;
        }
    }

    /**
     * Clears the shared selected lead before opening LeadActivity, so a lead chosen earlier on
     * another screen is not carried over.
     */
    private void showNewLead() {
        ((LeadApplication) getApplicationContext()).selectedLead = null;
        Intent leadIntent = new Intent(this, LeadActivity.class);
        startActivity(leadIntent);
    }

    /**
     * Runs after setContentView; the six tiles and the leaderboard button all send their clicks to
     * onClick.
     */
    private void init() {
        getSupportActionBar().setTitle("Add New Lead");
        findViewById(R.id.img_nh).setOnClickListener(this);
        findViewById(R.id.img_hp).setOnClickListener(this);
        findViewById(R.id.img_gb).setOnClickListener(this);
        findViewById(R.id.img_ni).setOnClickListener(this);
        findViewById(R.id.img_ld).setOnClickListener(this);
        findViewById(R.id.img_dnc).setOnClickListener(this);
        findViewById(R.id.leaderboardbutton).setOnClickListener(this);

    }
}
