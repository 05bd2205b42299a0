/*
 * Gives the same ordering as the descending doors comparator: a report with larger doors comes
 * first.
 */
package com.melsalia.leadapphge

import com.melsalia.leadapphge.model.Report

object SortSTDLDoorsDescendingAlt : (Report, Report) -> Int {
    override fun invoke(firstObj: Report, secondObj: Report): Int {
        return secondObj.doors.compareTo(firstObj.doors)
    }
}
