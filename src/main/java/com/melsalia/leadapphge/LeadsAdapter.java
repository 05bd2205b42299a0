/*
 * Binds a list of Lead objects to RecyclerView rows. Each row shows an icon chosen by substatus, a
 * name, an address built from five fields, and a call button when a phone number is present. A tap
 * on a row goes to the ClickListener as the adapter position. The call button opens a dialog with
 * one row per non-empty number, and each row opens the phone dialer. The Context passed in has to
 * be an Activity, because it is used both to build Dialogs and to start the dialer.
 */
package com.melsalia.leadapphge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.leadapphge.model.Lead;

import java.util.List;

public class LeadsAdapter extends RecyclerView.Adapter<LeadsAdapter.MyViewHolder> {

    /**
     * May be null, in which case getItemCount reports 0 rows.
     */
    public List<Lead> leadList;
    public Context context;
    public ClickListener clickListener;
    public RestAPI restMapService;
    /**
     * The call dialog built by showDialog. It is kept in a field so the close listener can reach
     * it.
     */
    Dialog dialog;

    public interface ClickListener {
        void onItemClick(int position);
    }

    public LeadsAdapter(List<Lead> leadList, ClickListener clickListener, Context context) {
        this.clickListener = clickListener;
        this.leadList = leadList;
        this.context = context;
        this.restMapService = Helper.getMapService(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title,address;
        public ImageView iv_callbutton;
        public ImageView substatus_icon;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            address=view.findViewById(R.id.address);
            iv_callbutton=view.findViewById(R.id.iv_call);
            substatus_icon=view.findViewById(R.id.img_substatus);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) if the row was removed
            // before the layout updated, and the listener receives that value as is.
            clickListener.onItemClick(getAdapterPosition());
        }
    }


    @Override
    public LeadsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leads_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LeadsAdapter.MyViewHolder holder, int position) {
        final Lead lead = leadList.get(position);

        // Codes 11, 12, 13, 19 and 20 each have their own icon. Code 0, any other code and a null
        // substatus all show ld_new. For example, substatus 19 shows dnc_new.
        if(lead.getSubstatus() != null){
            switch (lead.getSubstatus()) {
                case 11:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.cb));
                    break;
                case 12:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.nh_new));
                    break;
                case 13:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ni_new));
                    break;
                case 19:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.dnc_new));
                    break;
                case 20:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.hp));
                    break;
                case 0:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ld_new));
                    break;
                default:
                    holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ld_new));
            }
        }else{
            holder.substatus_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ld_new));
        }

        // The title rules depend on job_type. If job_type is null or starts with 0, both names are
        // joined when both are non-null; otherwise the non-null one is used, with the first name
        // preferred. TextView shows null as empty text.
        if(lead.getJob_type() != null) {
            // This branch covers an empty job_type array or a first element other than 0. Here the
            // first name, or "" if it is missing, is overwritten by the full name when both are
            // present. For example, first name null with last name "Lee" shows "" here but "Lee"
            // in the other branches.
            if (lead.getJob_type().length <= 0 || lead.getJob_type()[0] != 0) {

                if(lead.getFirst_name() == null || lead.getFirst_name().isEmpty()){
                    holder.title.setText("");
                } else {
                    holder.title.setText(lead.getFirst_name());
                }
                if(lead.getFirst_name()!= null && lead.getLast_name()!= null){
                    holder.title.setText(lead.getFirst_name()+ " " + lead.getLast_name());
                }

                // String concatenation turns a null part into the word "null", and parts are
                // always separated by single spaces.
                holder.address.setText(lead.getAddress1() + " " + lead.getAddress2() + " " + lead.getCity() + " " + lead.getState() + " " + lead.getZip() );

            } else {
                if(lead.getFirst_name() != null && lead.getLast_name() != null) {
                    holder.title.setText(lead.getFirst_name() + " " + lead.getLast_name());
                } else {
                    holder.title.setText(lead.getFirst_name() != null ? lead.getFirst_name() : lead.getLast_name());
                }

                holder.address.setText(lead.getAddress1() + " " + lead.getAddress2() + " " + lead.getCity() + " " + lead.getState() + " " + lead.getZip() );

            }
        }else{
            if(lead.getFirst_name() != null && lead.getLast_name() != null) {
                holder.title.setText(lead.getFirst_name() + " " + lead.getLast_name());
            } else {
                holder.title.setText(lead.getFirst_name() != null ? lead.getFirst_name() : lead.getLast_name());
            }

            holder.address.setText(lead.getAddress1() + " " + lead.getAddress2() + " " + lead.getCity() + " " + lead.getState() + " " + lead.getZip() );

        }

        // The call button shows if either phone is non-empty. INVISIBLE keeps its space, so rows
        // without a phone keep the same layout.
        if((lead.getPhone2() != null && !lead.getPhone2().isEmpty()) || (lead.getPhone1() != null && !lead.getPhone1().isEmpty())){
            holder.iv_callbutton.setVisibility(View.VISIBLE);
        }else{
            holder.iv_callbutton.setVisibility(View.INVISIBLE);
        }
        // Holders are recycled, so the listener is set again on every bind and captures this row's
        // lead.
        holder.iv_callbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(lead.getPhone1(),lead.getPhone2());
            }
        });

    }

    @Override
    public int getItemCount() {
        // Logs the whole list on every call, and RecyclerView calls this often.
        Log.d("LEadlist",String.valueOf(leadList));
        return leadList == null ? 0 : leadList.size();
    }

    /**
     * Builds a new dialog on each tap, with one row per phone number.
     */
    public void showDialog(final String phone1, final String phone2){
        dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.call_item);
        TextView call_one=dialog.findViewById(R.id.tv_call_one);
        TextView call_two=dialog.findViewById(R.id.tv_call_two);
        call_one.setText(phone1);
        call_two.setText(phone2);
        ImageView close=dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A null or empty number hides its row.
        if(phone1 == null || "".equals(phone1)){
            call_one.setVisibility(View.GONE);
        }
        if(phone2 == null || "".equals(phone2)){
            call_two.setVisibility(View.GONE);
        }
        call_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in. It does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone1));
                context.startActivity(intent);
            }
        });

        call_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first row, using phone2.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone2));
                context.startActivity(intent);
            }
        });
        dialog.show();
    }


}
