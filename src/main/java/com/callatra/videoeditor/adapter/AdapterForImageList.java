/*
 * Shows a list of image paths as Glide thumbnails in the shared join_preview_list_item layout,
 * with no click handling. The holder hides the checkbox area, album layout and cancel icon and
 * disables the checkbox, so each row shows only the image.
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
import com.callatra.videoeditor.widget.SelectableRoundedImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdapterForImageList extends RecyclerView.Adapter<AdapterForImageList.ItemHolder>
{
    /**
     * Holds the caller's list reference itself, so changes made through that reference appear once
     * the caller triggers a rebind.
     */
    final ArrayList<String> paths;
    final Context context;

    public AdapterForImageList(Context act_Home, ArrayList<String> arrayList) {
        this.paths = arrayList;
        context=act_Home;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {


        // A path Glide cannot load shows ic_small_logo; dontAnimate skips the fade-in so a
        // recycled row swaps images at once.
        Glide.with(context)
                .load(paths.get(position))
                .dontAnimate()
                .error(R.drawable.ic_small_logo)
                .into(holder.albumImage);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(this,LayoutInflater.from(parent.getContext()).inflate(R.layout.join_preview_list_item, parent, false));
    }


    public static class ItemHolder extends RecyclerView.ViewHolder {

        final SelectableRoundedImageView albumImage;
        final ImageView cancelSong;
        final LinearLayout albumLayout;
        final CheckBox checkBox;
        final RelativeLayout checkboxRelative;

        public ItemHolder(AdapterForImageList adapterForAddMusic, View itemView) {
            super(itemView);

            RelativeLayout cellLayout =  itemView.findViewById(R.id.celllayout);
            albumImage =  itemView.findViewById(R.id.album_image);
            cancelSong =  itemView.findViewById(R.id.cancel_song);
            albumLayout = itemView.findViewById(R.id.album_layout);
            checkBox =  itemView.findViewById(R.id.checkbox);
            checkboxRelative =  itemView.findViewById(R.id.checkbox_relative);
            // Disabled as well as hidden, so the checkbox can neither be seen nor change state.
            checkBox.setEnabled(false);
            checkboxRelative.setVisibility(View.GONE);
            // Hiding these parts of the shared layout leaves the thumbnail as the row's only
            // visible content.
            albumLayout.setVisibility(View.GONE);
            cancelSong.setVisibility(View.GONE);
        }
    }

}
