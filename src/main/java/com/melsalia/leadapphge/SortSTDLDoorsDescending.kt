/*
 * Orders reports by doors, largest first, by swapping the operands passed to compareTo.
 */
package com.melsalia.leadapphge

import com.melsalia.leadapphge.model.Report

object SortSTDLDoorsDescending : (Report, Report) -> Int {
    override fun invoke(firstObj: Report, secondObj: Report): Int {
        return secondObj.doors.compareTo(firstObj.doors)
    }
}
