package com.melsalia.leadapphge.sort;

import com.melsalia.leadapphge.model.Lead;

import java.util.Comparator;

/**
 * The reverse of LeadNameAscending, with the same sortingType values.
 */
public class LeadNameDescending implements Comparator<Lead> {
    public int sortingType = 0;

    @Override
    public int compare(Lead lead1, Lead lead2) {
        if (sortingType == 1) {
            return Double.compare(LeadNameAscending.distance(lead2), LeadNameAscending.distance(lead1));
        }
        return LeadNameAscending.fullName(lead2).compareToIgnoreCase(LeadNameAscending.fullName(lead1));
    }
}
