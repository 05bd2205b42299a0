/*
 * Orders DemoLeaderboardReport entries in ascending order by name, demo count or division label,
 * chosen by setting sortingType before sorting.
 */
package com.melsalia.leadapphge.sort

import com.melsalia.leadapphge.model.DemoLeaderboardReport

// compare if sorting type is name, demos, division
class DemoAscendingComparator : Comparator<DemoLeaderboardReport> {
    // sorting type int 0 for name
    var sortingType = 0
    private var name1: String? = null
    private var name2: String? = null
    private var office1: String? = null
    private var office2: String? = null
    private var demos1 = 0
    private var demos2 = 0

    override fun compare(p1: DemoLeaderboardReport, p2: DemoLeaderboardReport): Int {
        if (sortingType == 0) {
            name1 = p1.name
            name2 = p2.name
            // Case-insensitive, so "amy" and "Amy" compare equal; a null name throws
            // NullPointerException.
            return name1!!.compareTo(name2!!, ignoreCase = true)
        } else if (sortingType == 2) { // sort by division
            office1 = p1.division_label
            office2 = p2.division_label
            return office1!!.compareTo(office2!!, ignoreCase = true)
        } else if (sortingType == 1) { // sort by demos
            demos1 = p1.demos
            demos2 = p2.demos
        }
        // Example: demos 5 against 3 gives 1, so larger counts sort later; a sortingType outside 0
        // to 2 reuses whatever demos1 and demos2 last held.
        return if (demos1 >= demos2) {
            if (demos1 > demos2) {
                1
            } else {
                0
            }
        } else {
            -1
        }
    }
}
