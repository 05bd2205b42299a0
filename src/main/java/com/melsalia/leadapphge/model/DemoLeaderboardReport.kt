/*
 * One demo leaderboard entry: demo count, division label, primary flag and name.
 */
package com.melsalia.leadapphge.model

data class DemoLeaderboardReport(
    val demos: Int,
    val division_label: String,
    val is_primary: Int,
    val name: String
)
