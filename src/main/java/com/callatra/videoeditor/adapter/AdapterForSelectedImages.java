/*
 * Shows images with a checkbox each and lets the user pick up to ten of them. Selection is kept
 * twice. checkIDs maps each position to checked or not and drives both the checkbox state and
 * getselected_list. selectedImageURI, changed through addtolist, records the URIs in the order
 * they were tapped. A tap on cellLayout or clickLayout flips both records together, since the
 * checkbox itself is disabled. The context must be an Activity, because the limit toast casts it
 * to one.
 */
package com.callatra.videoeditor.adapter;

import android.app.Activity;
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
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.widget.SelectableRoundedImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterForSelectedImages extends RecyclerView.Adapter<AdapterForSelectedImages.ItemHolder> {
    final Context context;
    final ArrayList<String> selectedImageURI = new ArrayList<>();
    ArrayList<String> imageURIS;
    /**
     * Must hold an entry for every position, because onBindViewHolder unboxes checkIDs.get(n) into
     * setChecked.
     */
    HashMap<Integer,Boolean> checkIDs;

    // Toggles the image in the selection list
    public void addtolist(String album, int size) {
        if (getimageselected_list().contains(album)) {

            getimageselected_list().remove(album);

        } else {
            getimageselected_list().add(album);
        }

    }




    public AdapterForSelectedImages(Context context, ArrayList<String> arrayList, HashMap<Integer,Boolean> checkBoxIds) {
        this.imageURIS = arrayList;
        this.context = context;
        this.checkIDs=checkBoxIds;

    }

    @Override
    public int getItemCount() {
        return imageURIS.size();
    }

    public ArrayList<String> getimageselected_list() {

        return selectedImageURI;
    }

    /**
     * Rebuilds the checked URIs from checkIDs on each call, so the order follows HashMap iteration
     * rather than tap order, unlike getimageselected_list.
     */
    public ArrayList<String> getselected_list() {
        ArrayList<String> strings = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : checkIDs.entrySet()) {

            if (entry.getValue()) {

                strings.add(imageURIS.get(entry.getKey()));

            }
        }


        return strings;
    }

    /**
     * Replaces the images and the check map together so their positions line up; selectedImageURI
     * keeps its entries.
     */
    public void setUpdatedList(ArrayList<String> arrayList, HashMap<Integer,Boolean> checkBoxIds) {
        this.imageURIS = arrayList;
        this.checkIDs=checkBoxIds;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, final int n) {


        Glide.with(context).load(imageURIS.get(n)).dontAnimate().error(R.drawable.ic_small_logo).into(itemHolder.albumImage);

        // Clears any change listener so the setChecked calls below trigger none while state is
        // restored.
        itemHolder.checkBox.setOnCheckedChangeListener(null);
        itemHolder.cellLayout.setOnClickListener(view -> {
            // Tapping a checked image unchecks it. An unchecked image is accepted only while fewer
            // than ten are checked: with 9 checked, 9 is not above 9, so the tenth is allowed;
            // with 10 checked, the limit toast shows and nothing changes.
            if (itemHolder.checkBox.isChecked()) {
                addtolist(imageURIS.get(n), n);
                checkIDs.put(n,false);
                itemHolder.checkBox.setChecked(false);
            } else if (getselected_list().size() > 9) {
                AppApplication.ShowCustomToast((Activity) context, context.getResources().getString(R.string.max_image_alert));

            } else {
                addtolist(imageURIS.get(n), n);
                checkIDs.put(n,true) ;
                itemHolder.checkBox.setChecked(true);
            }


        });
        // Same toggle and ten-image limit as a cellLayout tap.
        itemHolder.clickLayout.setOnClickListener(view -> {
            if (itemHolder.checkBox.isChecked()) {
                addtolist(imageURIS.get(n), n);
                checkIDs.put(n,false);
                itemHolder.checkBox.setChecked(false);
            } else if (getselected_list().size() > 9) {
                AppApplication.ShowCustomToast((Activity) context, context.getResources().getString(R.string.max_image_alert));

            } else {
                addtolist(imageURIS.get(n), n);
                checkIDs.put(n,true);
                itemHolder.checkBox.setChecked(true);
            }

        });

        // Restores the stored state, because a recycled holder would otherwise keep the previous
        // row's check.
        itemHolder.checkBox.setChecked(checkIDs.get(n));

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
        final RelativeLayout clickLayout;


        public ItemHolder(AdapterForSelectedImages mthis, View v) {
            super(v);


            cellLayout = v.findViewById(R.id.celllayout);
            albumImage = v.findViewById(R.id.album_image);
            cancelSongImage = v.findViewById(R.id.cancel_song);
            albumLayout = v.findViewById(R.id.album_layout);
            checkBox = v.findViewById(R.id.checkbox);
            checkboxLayout = v.findViewById(R.id.checkbox_relative);
            clickLayout = v.findViewById(R.id.click_relative);

            // Disabled so the checkbox never toggles on its own; only the layout taps change it.
            checkBox.setEnabled(false);
            checkboxLayout.setVisibility(View.VISIBLE);
            albumLayout.setVisibility(View.GONE);
            cancelSongImage.setVisibility(View.GONE);


        }
    }


}
