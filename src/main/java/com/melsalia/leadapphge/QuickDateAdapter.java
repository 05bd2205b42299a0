/*
 * Adapts a list of strings for a list view. Each row shows one label, an indicator image that is
 * visible only on the selected position, and an icon whose drawable resource name is the label in
 * lower case. Rows are recycled through a ViewHolder kept in the view's tag. reinitialize only
 * moves the selected position and leaves refreshing the list to the caller.
 */
package com.melsalia.leadapphge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class QuickDateAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<String> objects = new ArrayList<String>();
    private LayoutInflater layoutInflater;
    /**
     * Index of the row whose indicator is shown; a value outside 0 to count minus one shows none.
     */
    int selectedposition = 0;

    /**
     * Leaves context and inflater null; only the three-argument constructor sets up what getView
     * needs.
     */
    public QuickDateAdapter() {

    }

    public QuickDateAdapter(Context context,
                            ArrayList<String> quickList, int selectedPosition) {
        this.context = context;
        this.objects = quickList;
        this.selectedposition = selectedPosition;
        layoutInflater = LayoutInflater.from(this.context);
    }

    public void reinitialize(int selectedPosition) {
        selectedposition = selectedPosition;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public String getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its ViewHolder, so the child views are looked up only
        // when a row is first inflated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.custom_list,
                    null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.text1.setText(objects.get(position));

        if (selectedposition == position) {
            viewHolder.ivNotificatinType.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so labels stay aligned across
            // rows.
            viewHolder.ivNotificatinType.setVisibility(View.INVISIBLE);
        }
        // The label is used as a resource name, so "Today" looks up drawable today. Resource names
        // cannot contain spaces, so a label with spaces finds nothing; getIdentifier then returns
        // 0 and the icon is hidden.
        String mDrawableName = objects.get(position).toLowerCase();
        int resID = context.getResources().getIdentifier(mDrawableName, "drawable", context.getPackageName());
        if (resID != 0) {
            viewHolder.leadsIcon.setVisibility(View.VISIBLE);
            viewHolder.leadsIcon.setImageDrawable(context.getResources().getDrawable(resID));
        } else {
            viewHolder.leadsIcon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


    protected class ViewHolder {
        private TextView text1;
        private ImageView ivNotificatinType;
        private ImageView leadsIcon;

        public ViewHolder(View view) {
            ivNotificatinType = view.findViewById(R.id.iv_notificatinType);
            leadsIcon = view.findViewById(R.id.leadsIcon);
            text1 = view.findViewById(R.id.text1);
        }
    }

}
