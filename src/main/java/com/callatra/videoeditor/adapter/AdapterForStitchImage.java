/*
 * Shows one row per image path on the stitch screen and loads each thumbnail with Glide. The
 * cancel icon on a row lets the user drop that image. The adapter holds the caller's list
 * directly, so removals made here are seen by the caller and through getselected_list. After each
 * removal every visible row is bound again.
 */
package com.callatra.videoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterForStitchImage extends RecyclerView.Adapter<AdapterForStitchImage.ItemHolder> {
    /**
     * The same list object given to the constructor; it is not copied.
     */
    final ArrayList<String> selectedList;

    final Context context;


    public AdapterForStitchImage(final Context context, final ArrayList<String> selected_list, final HashMap<Integer, Boolean> selected_map) {

        this.selectedList = selected_list;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return selectedList.size();
    }

    public ArrayList<String> getselected_list() {
        return selectedList;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        // Loads the path without the cross-fade animation and falls back to the small logo when
        // the image cannot be loaded.
        Glide.with(context)
                .load(selectedList.get(position))
                .dontAnimate()
                .error(R.drawable.ic_small_logo)
                .into(holder.albumImage);

        holder.cancelImage.setOnClickListener(v -> {
            // At least two images are kept. With exactly two left, the tap only shows the
            // min-image toast. With three, the row's image is removed and two remain.
            if (selectedList.size() == 2) {
                AppApplication.ShowCustomToast((Activity) context, context.getResources().getString(R.string.min_image_alert));
            } else {
                selectedList.remove(position);
                // A full refresh binds every visible row again, so each cancel listener picks up
                // its row's position after the shift.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ItemHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        return new ItemHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stitch_image_list_item, viewGroup, false));
    }

    /**
     * Caches the thumbnail and cancel icon of one stitch_image_list_item row.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView albumImage;
        final ImageView cancelImage;

        public ItemHolder(AdapterForStitchImage adapterForStitchImage, final View itemView) {
            super(itemView);
            final RelativeLayout cellTypeLayout = (RelativeLayout) itemView.findViewById(R.id.celllayout);
            albumImage = (ImageView) itemView.findViewById(R.id.album_image);
            cancelImage = (ImageView) itemView.findViewById(R.id.cancel_song);
        }
    }


}
