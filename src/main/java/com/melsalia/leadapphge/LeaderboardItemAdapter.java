/*
 * Adapter for a ranked leaderboard that fills one leaderboard_item view per Report. Each row shows
 * rank, name, doors, estimates, leads and a conversion percentage. Row views are recycled through
 * a ViewHolder kept in each view's tag. reinitialize and updateData swap the list and context but
 * do not call notifyDataSetChanged, so the caller has to do that to redraw.
 */
package com.melsalia.leadapphge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsalia.leadapphge.model.Report;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The constructor and both setters replace this reference with the caller's list rather than a
     * copy, so the adapter shares that list.
     */
    private List<Report> objects = new ArrayList<>();

    public LeaderboardItemAdapter(Context context, List<Report> objects) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.objects = objects;
    }

    public void reinitialize(Context context, List<Report> objects1) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.objects = objects1;
    }

    public int getCount() {
        return this.objects.size();
    }

    public Report getItem(int position) {
        return this.objects.get(position);
    }

    public long getItemId(int position) {
        // Ids are the positions themselves, so they do not stay fixed when the data changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the root layout parameters are not resolved against the
            // list.
            convertView = this.layoutInflater.inflate(R.layout.leaderboard_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Report object = getItem(position);
        // The eleventh row, position 10, shows an asterisk instead of a rank. For example,
        // position 0 shows "1.  Name" while position 10 shows "*  Name".
        if (position + 1 == 11) {
            holder.txtName.setText("*  " + object.getName());
        } else {
            holder.txtName.setText((position + 1) + ".  " + object.getName());
        }
        holder.txtDk.setText(String.valueOf(object.getDoors()));
        holder.txtE.setText(String.valueOf(object.getEstimates()));
        holder.txtLead.setText(String.valueOf(object.getLeads()));
        // Leads over doors as a rounded whole percent: 3 leads and 40 doors give 300/40 = 7.5,
        // shown as 8%. The float division never throws, and zero leads over zero doors gives NaN,
        // which rounds to 0%.
        holder.txtCR.setText(Math.round(object.getLeads() * 100f / object.getDoors()) + "%");

        return convertView;
    }

    /**
     * Same swap as reinitialize, with the arguments in the other order.
     */
    public void updateData(List<Report> newData, Context context) {
        this.objects = newData;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Caches the row's five text views so a recycled row skips findViewById.
     */
    protected class ViewHolder {
        private TextView txtCR;
        private TextView txtDk;
        private TextView txtE;
        private TextView txtLead;
        private TextView txtName;

        public ViewHolder(View view) {
            this.txtName = view.findViewById(R.id.txt_name);
            this.txtDk = view.findViewById(R.id.txt_dk);
            this.txtLead = view.findViewById(R.id.txt_lead);
            this.txtCR = view.findViewById(R.id.txt_cr);
            this.txtE = view.findViewById(R.id.txt_e);
        }
    }
}
