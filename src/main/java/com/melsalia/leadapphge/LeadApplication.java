/*
 * One instance per process, so these public fields outlive every screen and are read and written
 * directly.
 */
package com.melsalia.leadapphge;

import android.app.Application;

import com.google.android.gms.maps.model.LatLng;
import com.melsalia.leadapphge.model.Jobtype;
import com.melsalia.leadapphge.model.Lead;
import com.melsalia.leadapphge.model.status.Substatus;

import java.util.ArrayList;
import java.util.List;

/**
 * State the screens share: the server's lists, the leads, and what the lead form opens with.
 */
public class LeadApplication extends Application {
    /**
     * The lists start empty, not null, so LeadActivity's loops can run before the server's lists
     * arrive.
     */
    public List<Jobtype> jobtypeList = new ArrayList<>();
    public List<Substatus> substatusList = new ArrayList<>();
    public List<Reasontype> reasontypeList = new ArrayList<>();
    public List<Lead> associatedLeads;
    public Lead selectedLead;
    public int spinnerposition;
    public int viewType;
    public boolean isLeadAdded;
    /**
     * Null until LocationTrackingService gets its first fix.
     */
    public LatLng currentlocation;
}
