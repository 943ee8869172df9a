/*
 * Shows one picture per string in the list, each loaded with Glide, and reports a tap to the
 * ImageClickInterface with that string and its position. The row layout is the one
 * AdapterForSelectedImages uses too. Here the holder hides the checkbox, album info and cancel
 * button, so each cell shows only the picture. setUpdatedList swaps the list reference and redraws
 * every row.
 */
package com.callatra.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.interfaces.ImageClickInterface;
import com.callatra.videoeditor.widget.SelectableRoundedImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdapterForSelectImage extends RecyclerView.Adapter<AdapterForSelectImage.ItemHolder> {
    final Context context;
    ImageClickInterface imageClickListener;
    /**
     * Holds the image strings that Glide loads; the caller's list is kept by reference.
     */
    ArrayList<String> songs;

    public AdapterForSelectImage(Context context, ArrayList<String> songs) {
        this.songs = songs;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public void setUpdatedList(ArrayList<String> arrayList) {
        songs = arrayList;
        notifyDataSetChanged();
    }

    public void setinterface(ImageClickInterface imageClickInterface) {
        imageClickListener = imageClickInterface;
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, final int n) {

        // The small logo shows both while the image loads and when the string cannot be loaded.
        Glide.with(context).load(songs.get(n)).dontAnimate().placeholder(R.drawable.ic_small_logo).error(R.drawable.ic_small_logo).into(itemHolder.albumImage);
        // The listener is called without a null check, so setinterface must come before any tap; n
        // is the position at this bind.
        itemHolder.cellLayout.setOnClickListener(view -> {
            imageClickListener.OnImageItemClick(songs.get(n), n);
        });

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        return new ItemHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.join_preview_list_item, viewGroup, false));
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView cancelSongImage;
        final SelectableRoundedImageView albumImage;
        final RelativeLayout cellLayout;
        final RelativeLayout checkboxLayout;
        final LinearLayout albumLayout;
        final CheckBox checkBox;


        public ItemHolder(AdapterForSelectImage mthis, View v) {
            super(v);
            cellLayout = v.findViewById(R.id.celllayout);
            albumImage = v.findViewById(R.id.album_image);
            cancelSongImage = v.findViewById(R.id.cancel_song);
            albumLayout = v.findViewById(R.id.album_layout);
            checkBox = v.findViewById(R.id.checkbox);
            checkboxLayout = v.findViewById(R.id.checkbox_relative);
            RelativeLayout mClickLayout =v.findViewById(R.id.click_relative);

            // Plain image cell: no checkbox, album info or cancel button
            checkBox.setEnabled(false);
            // Disabling the checkbox as well as hiding its layout stops it from ever taking a tap.
            checkboxLayout.setVisibility(View.GONE);
            albumLayout.setVisibility(View.GONE);
            cancelSongImage.setVisibility(View.GONE);



        }
    }


}
