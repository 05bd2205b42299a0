/*
 * Shows a fixed list of demo leaderboard reports in a RecyclerView. onCreateViewHolder inflates
 * one row layout per holder, and onBindViewHolder fills that row's name, demo count and office
 * text from the report at the same position. The list is passed in once at construction and is not
 * changed here, so getItemCount stays the same for the adapter's lifetime.
 */
package com.melsalia.leadapphge.adapter

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melsalia.leadapphge.R
import com.melsalia.leadapphge.adapter.viewholder.DemoLeaderboardViewHolder
import com.melsalia.leadapphge.model.DemoLeaderboardReport

class DemoLeaderboardAdapter(
    private val list: List<DemoLeaderboardReport> = listOf()
) : RecyclerView.Adapter<DemoLeaderboardViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DemoLeaderboardViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return DemoLeaderboardViewHolder(
            layoutInflater.inflate(
                R.layout.list_item_demo_leaderboard,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: DemoLeaderboardViewHolder, position: Int) {
        // Positions start at 0, so the report at position 9 is labelled as rank 10.
        bindItem(holder, list[position], position + 1)
    }

    private fun bindItem(holder: DemoLeaderboardViewHolder, item: DemoLeaderboardReport, slNo: Int) {
        when (slNo) {
            // Rank 11 (position 10) shows an asterisk before the name instead of a number. Every
            // other rank shows as "3. name".
            11 -> {
                holder.name.text = "* ${item.name}"
            }
            else -> {
                holder.name.text = "$slNo. ${item.name}"
            }
        }

        holder.demo.text = item.demos.toString()
        holder.office.text = item.division_label
    }

    @Suppress("DEPRECATION")
    private fun userName(name: String): Spanned {
        val color = "<font color=#FF133F> *</font>"

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(name + color, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(name + color)
        }
    }
}
