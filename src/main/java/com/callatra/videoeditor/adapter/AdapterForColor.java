/*
 * Shows a fixed array of color ints as tinted circles and draws a check mark on at most one
 * selected entry. A tap stores that index and rebinds every row so the mark moves. It then reports
 * the index through SongItemClickInterface, which must be set first.
 */
package com.callatra.videoeditor.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.interfaces.SongItemClickInterface;

public class AdapterForColor extends RecyclerView.Adapter<AdapterForColor.MyViewHolder> {

    /**
     * -1 means no color is selected, so no row shows the check until the first tap.
     */
    int selectedPosition=-1;
    SongItemClickInterface clickInterface;
    final int[] colors;

    public AdapterForColor(Context context, int[] trackingTitles2) {
        colors=trackingTitles2;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public void setinterface(SongItemClickInterface obj) {clickInterface=obj;}

    @Override
    public void onBindViewHolder(MyViewHolder holder,final int position) {

        // The circle's background must be a GradientDrawable (a shape drawable) or this cast
        // throws; its fill is then set to the row's color.
        GradientDrawable gradientDrawable=(GradientDrawable) holder.circleView.getBackground();

        gradientDrawable.setColor(colors[position]);

        holder.cellLayout.setOnClickListener(view -> {
            // Example: with row 1 marked, tapping row 3 stores 3 here. The full rebind then hides
            // row 1's check and shows row 3's, and only after that does the listener get 3.
            selectedPosition=position;
            notifyDataSetChanged();

            clickInterface.OnSongItemClick(null,position);
        });

        // Both branches set visibility so a recycled holder never keeps a check from an earlier
        // row.
        if (position == selectedPosition) {
            holder.checkedView.setVisibility(View.VISIBLE);
        }else {
            holder.checkedView.setVisibility(View.GONE);
        }


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(this,LayoutInflater.from(parent.getContext()).inflate(R.layout.color_list_item, parent, false));
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        final RelativeLayout cellLayout;
        final ImageView circleView;
        final ImageView checkedView;

        public MyViewHolder(AdapterForColor adapterForColor, View itemView) {
            super(itemView);

             cellLayout =  itemView.findViewById(R.id.cell_layout);
             circleView =  itemView.findViewById(R.id.circle_view);
            checkedView = itemView.findViewById(R.id.checked);
        }

    }

}
