/*
 * Shows each path in a string list as a Glide-loaded thumbnail in the shared
 * join_preview_list_item layout, reports taps by index, and strips that layout's album area,
 * cancel icon and background. A SongItemClickInterface must be set through setinterface before any
 * row is tapped. Each tap passes a null item together with the row position.
 */
package com.callatra.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.interfaces.SongItemClickInterface;
import com.callatra.videoeditor.widget.SelectableRoundedImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdapterForAllExtractedFrame extends RecyclerView.Adapter<AdapterForAllExtractedFrame.ItemHolder> {

    SongItemClickInterface clickInterface;
    /**
     * Handed to Glide as-is; a path it cannot load falls back to ic_small_logo.
     */
    final ArrayList<String> paths;
    final Context context;

    public AdapterForAllExtractedFrame(Context act_Home, ArrayList<String> manageFolderList) {

        paths =manageFolderList;
        context =act_Home;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }


    public void setinterface(SongItemClickInterface obj)
    {
        clickInterface=obj;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        Glide.with(context)
                .load(paths.get(position))
                .dontAnimate()
                .error(R.drawable.ic_small_logo)
                .into(holder.albumImage);


        // Only the position identifies the image, so the receiver must index into the same paths
        // list.
        holder.cellLayout.setOnClickListener(view -> clickInterface.OnSongItemClick(null,position));
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(this,LayoutInflater.from(parent.getContext()).inflate(R.layout.join_preview_list_item, parent, false));
    }


    public static class ItemHolder extends RecyclerView.ViewHolder {

        final RelativeLayout cellLayout;
        final SelectableRoundedImageView albumImage;
        final ImageView cancelSong;
        final LinearLayout albumLayout;
        final LinearLayout mainLinear;

        /**
         * Takes the adapter so it can resolve the transparent color through the adapter's context.
         */
        public ItemHolder(AdapterForAllExtractedFrame adapterForAllExtractedFrame, View itemView) {
            super(itemView);
            cellLayout =  itemView.findViewById(R.id.celllayout);
            albumImage =  itemView.findViewById(R.id.album_image);
            cancelSong =  itemView.findViewById(R.id.cancel_song);
             albumLayout = itemView.findViewById(R.id.album_layout);
            mainLinear = itemView.findViewById(R.id.main_linear);
            // These parts of the shared layout are hidden for this list, leaving only the image
            // and its cell.
            albumLayout.setVisibility(View.GONE);
            cancelSong.setVisibility(View.GONE);

            mainLinear.setBackgroundColor(adapterForAllExtractedFrame.context.getResources().getColor(R.color.transparent));
        }

    }
}
