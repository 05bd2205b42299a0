/*
 * Orders reports by estimates, smallest first; equal values compare as zero, so a stable sort
 * keeps their original order.
 */
package com.melsalia.leadapphge

import com.melsalia.leadapphge.model.Report

object SortSTDLEstimatesAscending : (Report, Report) -> Int {
    override fun invoke(firstObj: Report, secondObj: Report): Int {
        return firstObj.estimates.compareTo(secondObj.estimates)
    }
}
