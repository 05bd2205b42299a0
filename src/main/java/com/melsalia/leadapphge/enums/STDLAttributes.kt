/*
 * The four attributes of an STDL leaderboard row, under the names the code uses.
 */
package com.melsalia.leadapphge.enums

enum class STDLAttributes {
    NAME, DK, A, CR
}
