/*
 * A reply body holding the leads array as a list of Lead.
 */
package com.melsalia.leadapphge.model;

import java.util.List;

public class LeadsResponse {
    private List<Lead> leads;

    public List<Lead> getLeads() {
        return leads;
    }
}
