/*
 * Orders Report rows high to low by handing them to AscendingComparator.compare in swapped order,
 * so sortingType works the same.
 */
package com.melsalia.leadapphge.sort;

import com.melsalia.leadapphge.model.Report;

/**
 * The reverse of AscendingComparator, with the same sortingType values.
 */
public class DecendingComparator extends AscendingComparator {

    @Override
    public int compare(Report report1, Report report2) {
        return super.compare(report2, report1);
    }
}
