/*
 * Fixed once built: the constructor sets the row and the map flag, and the getters only read the
 * fields.
 */
package com.melsalia.leadapphge.model;

import java.util.List;

/**
 * Posted by LeadsActivity: the filter row picked (0 All to 6 DNC) and whether the map shows.
 */
public class EventBusModel {
    private int selectposition;
    private boolean showMap;
    private List<Lead> leadArrayList;

    public EventBusModel(int selectposition, boolean showMap) {
        this.selectposition = selectposition;
        this.showMap = showMap;
    }

    public int getSelectposition() {
        return selectposition;
    }

    public boolean isShowMap() {
        return showMap;
    }

    public List<Lead> getLeadArrayList() {
        return leadArrayList;
    }
}
