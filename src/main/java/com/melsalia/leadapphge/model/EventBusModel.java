package com.melsalia.leadapphge.model;

import java.util.List;

/**
 * Posted by LeadsActivity: the filter row picked (0 All to 6 DNC) and whether the map shows.
 */
public class EventBusModel {
    private int selectposition;
    private boolean isshowmap;
    private List<Lead> leadArrayList;

    public EventBusModel(int selectposition, boolean isshowmap) {
        this.selectposition = selectposition;
        this.isshowmap = isshowmap;
    }

    public int getSelectposition() {
        return selectposition;
    }

    public boolean isIsshowmap() {
        return isshowmap;
    }

    public List<Lead> getLeadArrayList() {
        return leadArrayList;
    }
}
