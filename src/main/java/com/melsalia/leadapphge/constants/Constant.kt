/*
 * Shared constants: location update thresholds, plus the key and the two values used to pick a
 * leaderboard type.
 */
package com.melsalia.leadapphge.constants

object Constant {
    const val LOCATION_MIN_UPDATE_TIME = 10
    const val LOCATION_MIN_UPDATE_DISTANCE = 1000
    const val LEADERBOARD_TYPE = "LEADERBOARD_TYPE"
    const val DEMO = "DEMO_LEADERBOARD"
    const val STDL = "STDL_LEADERBOARD"
}
