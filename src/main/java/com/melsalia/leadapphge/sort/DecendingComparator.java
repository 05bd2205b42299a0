package com.melsalia.leadapphge.sort;

import com.melsalia.leadapphge.model.Report;

import java.util.Comparator;

/**
 * The reverse of AscendingComparator, with the same sortingType values.
 */
public class DecendingComparator implements Comparator<Report> {
    public int sortingType = 0;

    @Override
    public int compare(Report report1, Report report2) {
        AscendingComparator ascending = new AscendingComparator();
        ascending.sortingType = sortingType;
        return ascending.compare(report2, report1);
    }
}
