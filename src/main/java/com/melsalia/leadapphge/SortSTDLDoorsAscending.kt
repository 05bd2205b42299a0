/*
 * Orders two reports by their doors value, smallest first, for use as a sort comparator.
 */
package com.melsalia.leadapphge

import com.melsalia.leadapphge.model.Report

object SortSTDLDoorsAscending : (Report, Report) -> Int {
    override fun invoke(firstObj: Report, secondObj: Report): Int {
        return firstObj.doors.compareTo(secondObj.doors)
    }
}
