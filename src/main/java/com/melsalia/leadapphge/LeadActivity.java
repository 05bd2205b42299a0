/*
 * Adds or edits one lead in a form whose spinners are filled from the lists that LeadApplication
 * holds. onCreate calls init to give every spinner its labels, then showNewLead or showLead to
 * pick rows, and only then installs the substatus listener. saveLead checks Address 1, builds a
 * fresh Lead through readForm and sends it with addLead or updateLead. The replies update the
 * shared state and close the screen, while a failure leaves the form for another try.
 */
package com.melsalia.leadapphge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.leadapphge.model.Jobtype;
import com.melsalia.leadapphge.model.Lead;
import com.melsalia.leadapphge.model.LeadPostResponse;
import com.melsalia.leadapphge.model.User;
import com.melsalia.leadapphge.model.status.Substatus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The lead form. With selectedLead null it adds a new lead preset by spinnerposition and
 * viewType; otherwise it edits selectedLead.
 */
public class LeadActivity extends AppCompatActivity {

    LeadActivity me;
    LeadApplication app;
    RestAPI restService;
    /**
     * Held in a field so that both success paths and saveFailed dismiss the same dialog.
     */
    ProgressDialog progressDialog;
    StateUtils stateUtils;

    LinearLayout llContact;
    EditText etFirstName, etLastName, etPhone1, etPhone2;
    EditText etAddress1, etAddress2, etCity, etZip;
    Spinner spState, spJobType, spSubstatus, spReason;

    /**
     * Substatus row last seen by the listener. The spinner reports its first selection on layout;
     * only a change from this row counts as a pick.
     */
    int substatusRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
        setContentView(R.layout.activity_lead);
        // Shows the Up arrow. It is handled as Back in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Lead");

        app = (LeadApplication) getApplication();
        restService = Helper.getRestService(getApplicationContext());
        stateUtils = new StateUtils(getResources());

        // init must run first, because the show methods select rows and that needs the spinners'
        // adapters in place.
        init();
        if (app.selectedLead == null) {
            showNewLead();
        } else {
            showLead(app.selectedLead);
        }

        // Registered after the rows are chosen, so the layout callback for the chosen row changes
        // nothing. Example: viewType 4 with spinnerposition 0 leaves row 0 with the reason spinner
        // visible, and the first callback reports row 0 and is ignored. A later pick of a row
        // labelled Not Interested shows the reason spinner, and any other row hides it.
        spSubstatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == substatusRow) {
                    return;
                }
                substatusRow = position;
                spReason.setVisibility(isNotInterested(position) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLead();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        llContact = findViewById(R.id.ll_contact);
        etFirstName = findViewById(R.id.et_first_name);
        etLastName = findViewById(R.id.et_last_name);
        etPhone1 = findViewById(R.id.et_phone1);
        etPhone2 = findViewById(R.id.et_phone2);
        etAddress1 = findViewById(R.id.et_address1);
        etAddress2 = findViewById(R.id.et_address2);
        etCity = findViewById(R.id.et_city);
        etZip = findViewById(R.id.et_zip);
        spState = findViewById(R.id.sp_state);
        spJobType = findViewById(R.id.sp_job_type);
        spSubstatus = findViewById(R.id.sp_substatus);
        spReason = findViewById(R.id.sp_reason);

        // The state spinner shows names from R.array.StateName. showLead and readForm convert
        // between those names and the keys a Lead stores.
        setLabels(spState, getResources().getStringArray(R.array.StateName));

        // jobtypeList and reasontypeList already hold their placeholder at row 0 once loaded.
        List<String> jobTypes = new ArrayList<>();
        // Rows therefore match list indexes one to one: row i is jobtypeList item i.
        for (Jobtype jobtype : app.jobtypeList) {
            jobTypes.add(jobtype.getLabel());
        }
        // With no job types loaded the spinner still gets a row 0, which readForm treats as none.
        if (jobTypes.isEmpty()) {
            jobTypes.add("Select Job Type");
        }
        setLabels(spJobType, jobTypes.toArray(new String[0]));

        // substatusList has no placeholder, so one is put first and every later row is shifted by
        // one.
        List<String> substatuses = new ArrayList<>();
        substatuses.add("Select Substatus");
        for (Substatus substatus : app.substatusList) {
            substatuses.add(substatus.getLabel());
        }
        setLabels(spSubstatus, substatuses.toArray(new String[0]));

        List<String> reasons = new ArrayList<>();
        for (Reasontype reasontype : app.reasontypeList) {
            reasons.add(reasontype.getLabel());
        }
        if (reasons.isEmpty()) {
            reasons.add("Select Reason");
        }
        setLabels(spReason, reasons.toArray(new String[0]));
    }

    private void setLabels(Spinner spinner, String[] labels) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * viewType 3 (NH) and 7 (DNC) hide the contact group; 4 (NI) shows the reason spinner.
     */
    private void showNewLead() {
        // spinnerposition is a spinner row with the placeholder counted, and any value outside 0
        // to count - 1 falls back to row 0. Example: with four substatuses the count is 5, so 4
        // selects substatusList item 3, and 5 or -1 selects row 0.
        substatusRow = 0;
        if (app.spinnerposition >= 0 && app.spinnerposition < spSubstatus.getCount()) {
            substatusRow = app.spinnerposition;
        }
        spSubstatus.setSelection(substatusRow);

        if (app.viewType == 3 || app.viewType == 7) {
            llContact.setVisibility(View.GONE);
        } else {
            llContact.setVisibility(View.VISIBLE);
        }

        // For viewType 4 the reason spinner shows even when the preset row is not Not Interested.
        if (app.viewType == 4 || isNotInterested(substatusRow)) {
            spReason.setVisibility(View.VISIBLE);
        } else {
            spReason.setVisibility(View.GONE);
        }
    }

    private void showLead(Lead lead) {
        etFirstName.setText(lead.getFirst_name());
        etLastName.setText(lead.getLast_name());
        etPhone1.setText(lead.getPhone1());
        etPhone2.setText(lead.getPhone2());
        etAddress1.setText(lead.getAddress1());
        etAddress2.setText(lead.getAddress2());
        etCity.setText(lead.getCity());
        etZip.setText(lead.getZip());

        // The stored key becomes a state name, and that name becomes its row in the state spinner.
        spState.setSelection(stateUtils.getStateIndex(stateUtils.getStateNameByKey(lead.getState())));

        // Only the first job type id is shown. The search starts at 1 to skip the placeholder, and
        // with no match the spinner keeps its first row, which readForm reads as none.
        if (lead.getJob_type() != null && lead.getJob_type().length > 0) {
            for (int i = 1; i < app.jobtypeList.size(); i++) {
                if (app.jobtypeList.get(i).getId() == lead.getJob_type()[0]) {
                    spJobType.setSelection(i);
                    break;
                }
            }
        }

        // The row is the list index plus one for the prepended placeholder. Example: a substatus
        // equal to item 2's id selects row 3, and an unknown or null substatus leaves row 0.
        substatusRow = 0;
        if (lead.getSubstatus() != null) {
            for (int i = 0; i < app.substatusList.size(); i++) {
                if (app.substatusList.get(i).getId() == lead.getSubstatus()) {
                    substatusRow = i + 1;
                    break;
                }
            }
        }
        spSubstatus.setSelection(substatusRow);

        // Rows equal reasontypeList indexes, so the search skips the placeholder at 0 and leaves
        // the spinner as it is when nothing matches.
        if (lead.getReason() != null) {
            for (int i = 1; i < app.reasontypeList.size(); i++) {
                if (app.reasontypeList.get(i).getId() == lead.getReason()) {
                    spReason.setSelection(i);
                    break;
                }
            }
        }

        // An edited lead always shows its contact fields, and its reason spinner follows only the
        // substatus row, not viewType.
        llContact.setVisibility(View.VISIBLE);
        spReason.setVisibility(isNotInterested(substatusRow) ? View.VISIBLE : View.GONE);
    }

    /**
     * Row 0 is the "Select Substatus" placeholder; row n is substatusList item n - 1.
     */
    private boolean isNotInterested(int row) {
        // Row 0 returns false before the list is read. The test compares label text, so it holds
        // only for a substatus labelled exactly Not Interested.
        return row > 0 && "Not Interested".equals(app.substatusList.get(row - 1).getLabel());
    }

    /**
     * Copies the form into a lead. Row 0 of the job type, substatus and reason spinners means
     * none.
     */
    private void readForm(Lead lead) {
        // Texts are trimmed, and an empty field becomes an empty string, not null.
        lead.setFirst_name(etFirstName.getText().toString().trim());
        lead.setLast_name(etLastName.getText().toString().trim());
        lead.setPhone1(etPhone1.getText().toString().trim());
        lead.setPhone2(etPhone2.getText().toString().trim());
        lead.setAddress1(etAddress1.getText().toString().trim());
        lead.setAddress2(etAddress2.getText().toString().trim());
        lead.setCity(etCity.getText().toString().trim());
        lead.setZip(etZip.getText().toString().trim());
        lead.setState(stateUtils.getStateKeyByName((String) spState.getSelectedItem()));

        int jobTypeRow = spJobType.getSelectedItemPosition();
        // The job type goes out as a one-element array holding the id at the same row, and row 0
        // sends null.
        lead.setJob_type(jobTypeRow > 0 ? new int[]{app.jobtypeList.get(jobTypeRow).getId()} : null);

        int statusRow = spSubstatus.getSelectedItemPosition();
        lead.setSubstatus(statusRow > 0 ? app.substatusList.get(statusRow - 1).getId() : null);

        int reasonRow = spReason.getSelectedItemPosition();
        lead.setReason(reasonRow > 0 ? app.reasontypeList.get(reasonRow).getId() : null);
    }

    private void saveLead() {
        // Address 1 is the only field that must be filled in before anything is sent.
        if (etAddress1.getText().toString().trim().isEmpty()) {
            Toast.makeText(me, "Please enter Address 1", Toast.LENGTH_SHORT).show();
            return;
        }

        // A fresh Lead is sent, so selectedLead changes only after the server accepts the update.
        final Lead lead = new Lead();
        readForm(lead);
        String token = new User(getApplicationContext()).getAuthenticationToken();
        progressDialog = ProgressDialog.show(me, "Please wait", "Saving Lead...");

        if (app.selectedLead == null) {
            // With no GPS fix yet, the new lead goes out without latitude and longitude.
            if (app.currentlocation != null) {
                lead.setLatitude(app.currentlocation.latitude);
                lead.setLongitude(app.currentlocation.longitude);
            }
            restService.addLead(token, lead, new Callback<LeadPostResponse>() {
                @Override
                public void success(LeadPostResponse leadPostResponse, Response response) {
                    // The lead gets the id from the reply before it joins associatedLeads, and
                    // that list is created here if none is kept yet.
                    lead.setId(leadPostResponse.getId());
                    if (app.associatedLeads == null) {
                        app.associatedLeads = new ArrayList<>();
                    }
                    app.associatedLeads.add(lead);
                    app.isLeadAdded = true;
                    progressDialog.dismiss();
                    Toast.makeText(me, "Lead saved", Toast.LENGTH_SHORT).show();

                    // CLEAR_TOP recreates the leads screen, which fetches the list again.
                    Intent intent = new Intent(me, LeadsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    saveFailed();
                }
            });
        } else {
            // The PUT replaces the whole lead, so the lead's position goes with it.
            lead.setLatitude(app.selectedLead.getLatitude());
            lead.setLongitude(app.selectedLead.getLongitude());
            // The server id goes as its own argument, and the Lead sent has no id set.
            restService.updateLead(token, app.selectedLead.getId(), lead, new Callback<LeadPostResponse>() {
                @Override
                public void success(LeadPostResponse leadPostResponse, Response response) {
                    // The lead rows hold this same object and rebind in onResume.
                    readForm(app.selectedLead);
                    progressDialog.dismiss();
                    Toast.makeText(me, "Lead saved", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    saveFailed();
                }
            });
        }
    }

    /**
     * Only closes the dialog and tells the user; the form keeps its values for another save.
     */
    private void saveFailed() {
        progressDialog.dismiss();
        Toast.makeText(me, "Unable to save lead. Try again", Toast.LENGTH_SHORT).show();
    }
}
