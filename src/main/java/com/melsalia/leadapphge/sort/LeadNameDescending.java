/*
 * Orders leads by name Z to A, or farthest first, by calling LeadNameAscending.compare with the
 * two leads swapped.
 */
package com.melsalia.leadapphge.sort;

import com.melsalia.leadapphge.model.Lead;

/**
 * The reverse of LeadNameAscending, with the same sortingType values.
 */
public class LeadNameDescending extends LeadNameAscending {

    @Override
    public int compare(Lead lead1, Lead lead2) {
        return super.compare(lead2, lead1);
    }
}
