/*
 * Wraps the list of demo leaderboard reports in a single report field.
 */
package com.melsalia.leadapphge.model

data class DemoLeaderboardResponse(
    val report: List<DemoLeaderboardReport>
)
