package com.melsalia.leadapphge.sort

import com.melsalia.leadapphge.model.DemoLeaderboardReport

// compare if sorting type is name, demos, division
// 0 name, 1 demos, 2 division
class DemoDescendingComparator : Comparator<DemoLeaderboardReport> {
    // sorting descending type int
    var sortingType = 0
    var name1: String? = null
    var name2: String? = null
    private var office1: String? = null
    private var office2: String? = null
    var demos1 = 0
    var demos2 = 0
    /**
     * The modes match the ascending comparator with the operands swapped, so higher demo counts
     * and later names come first.
     */
    override fun compare(p1: DemoLeaderboardReport, p2: DemoLeaderboardReport): Int {
        if (sortingType == 0) { // sort by names
            name1 = p1.name
            name2 = p2.name
            // A null name or label throws here.
            return name2!!.compareTo(name1!!, ignoreCase = true)
        } else if (sortingType == 2) { // sort by division
            office1 = p1.division_label
            office2 = p2.division_label
            return office2!!.compareTo(office1!!, ignoreCase = true)
        } else if (sortingType == 1) { // sort by demos
            demos1 = p1.demos
            demos2 = p2.demos
        }
        // For example, demos 5 against 3 gives -1, so 5 sorts ahead, and equal counts give 0.
        return if (demos2 >= demos1) {
            if (demos2 > demos1) {
                1
            } else {
                0
            }
        } else {
            -1
        }
    }
}
