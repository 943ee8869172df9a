/*
 * Lays out a fixed array of icon resources as dashboard tiles and sends the tapped tile's index to
 * OnDashMoreItemClick on a DashboardClickInterface. The number of tiles is the icon array's
 * length.
 */
package com.callatra.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.interfaces.DashboardClickInterface;

public class AdapterForDashBoardMoreInfo extends RecyclerView.Adapter<AdapterForDashBoardMoreInfo.ItemHolder> {

    /**
     * Assigned through setinterface, which has to happen before the first tap because the listener
     * calls it unguarded.
     */
    DashboardClickInterface clickInterface;
    final String[] labels;
    final int[] icons;
    final Context context;

    public AdapterForDashBoardMoreInfo(Context act_Home,int[] mTrackingImages2, String[] mTrackingTitles2) {

        icons=mTrackingImages2;
        labels=mTrackingTitles2;
        context=act_Home;
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }


    public void setinterface(DashboardClickInterface obj)
    {
        clickInterface=obj;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder,final int position) {


        holder.itemImage.setImageResource(icons[position]);

        // Only the position is passed on, so the receiver must use the same ordering as the icon
        // array.
        holder.cellLayout.setOnClickListener(view -> clickInterface.OnDashMoreItemClick(position));
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // No parent is given to the inflater, so the root's layout_ attributes are not applied;
        // RecyclerView supplies default layout params on attach.
        return new ItemHolder(this,LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_list_item, null));
    }


    public static class ItemHolder extends RecyclerView.ViewHolder {

        final ImageView itemImage;
        final LinearLayout cellLayout;

        public ItemHolder(AdapterForDashBoardMoreInfo adapterForDashBoardMoreInfo, View itemView) {
            super(itemView);

             itemImage = itemView.findViewById(R.id.item_image);
             cellLayout = itemView.findViewById(R.id.cell_layout);

        }

    }

}
