/*
 * Orders Lead objects by full name or by distance as the public sortingType selects;
 * LeadNameDescending reverses it by swapping arguments.
 */
package com.melsalia.leadapphge.sort;

import com.melsalia.leadapphge.model.Lead;

import java.util.Comparator;

/**
 * sortingType 0 compares "first last" names ignoring case (a null part as ""), 1 the server's
 * value_distance (null as 0).
 */
public class LeadNameAscending implements Comparator<Lead> {
    public int sortingType = 0;

    @Override
    public int compare(Lead lead1, Lead lead2) {
        // Only 1 picks distance; 0 and every other value compare names.
        if (sortingType == 1) {
            return Double.compare(distance(lead1), distance(lead2));
        }
        return fullName(lead1).compareToIgnoreCase(fullName(lead2));
    }

    private static String fullName(Lead lead) {
        // Both parts null gives " ", which sorts before names that start with a letter.
        return (lead.getFirst_name() == null ? "" : lead.getFirst_name()) + " "
                + (lead.getLast_name() == null ? "" : lead.getLast_name());
    }

    private static double distance(Lead lead) {
        return lead.getValueDistance() == null ? 0 : lead.getValueDistance();
    }
}
