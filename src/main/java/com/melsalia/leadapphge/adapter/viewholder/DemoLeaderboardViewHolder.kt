/*
 * Holds the three TextViews of one leaderboard row, looked up once by id, so binding a row does
 * not repeat findViewById.
 */
package com.melsalia.leadapphge.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsalia.leadapphge.R

class DemoLeaderboardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var name: TextView = view.findViewById(R.id.tv_name)
    var demo: TextView = view.findViewById(R.id.tv_demo)
    var office: TextView = view.findViewById(R.id.tv_office)
}
