/*
 * Orders Report rows low to high by the column the public sortingType picks; callers set it before
 * sorting, and DecendingComparator reuses the same switch with its arguments swapped.
 */
package com.melsalia.leadapphge.sort;

import com.melsalia.leadapphge.model.Report;

import java.util.Comparator;

/**
 * sortingType 0 name (ignoring case), 1 doors, 2 leads, 3 estimates.
 */
public class AscendingComparator implements Comparator<Report> {
    public int sortingType = 0;

    @Override
    public int compare(Report report1, Report report2) {
        switch (sortingType) {
            case 1:
                return Integer.compare(report1.getDoors(), report2.getDoors());
            case 2:
                return Integer.compare(report1.getLeads(), report2.getLeads());
            case 3:
                return Integer.compare(report1.getEstimates(), report2.getEstimates());
            // Every value outside 1 to 3 lands here, including out-of-range ones.
            default:
                return report1.getName().compareToIgnoreCase(report2.getName());
        }
    }
}
