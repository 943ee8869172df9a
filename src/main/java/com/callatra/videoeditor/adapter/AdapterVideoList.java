/*
 * Lists videos, each with duration, extension, title, size and a thumbnail frame. Every user
 * action is passed to a VideoListItemClickInterface set through setinterface: row taps, and the
 * rename and delete entries of a popup menu. The adapter never edits the list itself.
 * setUpdateData replaces the list and redraws every row.
 */
package com.callatra.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.interfaces.VideoListItemClickInterface;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.MyTextView;
import com.callatra.videoeditor.widget.SelectableRoundedImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterVideoList extends RecyclerView.Adapter<AdapterVideoList.ItemHolder> {
    ArrayList<Video> videos;
    final Context context;
    VideoListItemClickInterface itemClickListener;


    public AdapterVideoList(final Context context, final ArrayList<Video> list) {
        this.videos = list;
        this.context = context;
    }

    public void setUpdateData(ArrayList<Video> updated_data) {
        this.videos = updated_data;
        notifyDataSetChanged();
    }

    public void setinterface(VideoListItemClickInterface onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int i) {
        // The stored duration is divided by 1000 before Utils.GetDuration formats it.
        holder.durationText.setText(Utils.GetDuration(context, videos.get(i).getDuration() / 1000));
        holder.formatText.setText(Utils.getFileExtension(videos.get(i).videopath));
        holder.titleText.setText(videos.get(i).getVideotitle());

        // Any failure while parsing the size falls back to the text "0 MB". This includes a null
        // size string, for which Long.parseLong throws.
        try {
            long videosize = Long.parseLong(videos.get(i).getVideoSize());
            holder.sizeText.setText((formatFileSize(videosize) + " " + getMbSize(videosize)));
        } catch (Exception e) {

            holder.sizeText.setText("0 MB");
        }

        // Decodes a still frame from the video file through VideoBitmapDecoder with Glide's bitmap
        // pool, and shows the default artwork when decoding fails.
        Glide.with(context).load(videos.get(i).videopath)
                .asBitmap()
                .videoDecoder(new FileDescriptorBitmapDecoder(new VideoBitmapDecoder(6000000), Glide.get(context).getBitmapPool(), DecodeFormat.PREFER_ARGB_8888))
                .error(R.drawable.ic_default_artwork)
                .into(holder.albumImage);


        // The video and index passed are the ones captured at this bind.
        holder.cellLayout.setOnClickListener(view -> itemClickListener.OnVideoItemClick(videos.get(i), i));

        holder.menuLayout.setOnClickListener(view -> {
            PopupMenu popupMenu = new PopupMenu(context, view);
            popupMenu.inflate(R.menu.song_extra_menu);
            // Only rename and delete are acted on below, so the shared song menu's set_as entry is
            // hidden.
            popupMenu.getMenu().findItem(R.id.set_as).setVisible(false);
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(item -> {
                final int itemid = item.getItemId();
                if (itemid == R.id.rename) {
                    // Rename is only reported; the listener decides how to rename and refresh the
                    // row.
                    itemClickListener.OnVideoItemRenameClick(videos.get(i), i);
                    return false;
                }

                if (itemid == R.id.action_delete) {
                    itemClickListener.OnVideoDeleteClick(videos.get(i), i);
                    return false;
                }

                return false;
            });
        });
    }

    @Override
    public ItemHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        return new ItemHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_list_item, viewGroup, false));
    }

    /**
     * Caches the text, thumbnail and layout views of one video_list_item row.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        final MyTextView titleText;
        final MyTextView formatText;
        final MyTextView durationText;
        final MyTextView sizeText;


        final LinearLayout menuLayout;

        final SelectableRoundedImageView albumImage;
        final LinearLayout cellLayout;


        public ItemHolder(AdapterVideoList adapter, final View itemView) {
            super(itemView);
            titleText = (MyTextView) itemView.findViewById(R.id.song_name);
            formatText = (MyTextView) itemView.findViewById(R.id.formate_text);
            durationText = (MyTextView) itemView.findViewById(R.id.duration_text);

            cellLayout = (LinearLayout) itemView.findViewById(R.id.cell_layout);

            albumImage = (SelectableRoundedImageView) itemView.findViewById(R.id.album_image);
            sizeText = (MyTextView) itemView.findViewById(R.id.video_size);
            menuLayout = (LinearLayout) itemView.findViewById(R.id.menu_layout);
        }
    }

    /**
     * Divides by 1024 at each step and prints the largest unit strictly above 1, with grouping and
     * at most one decimal. 2147483648 bytes gives gb of exactly 2, so "2". Here the result starts
     * as an empty string, so 1024 bytes or fewer yield "" rather than null.
     */
    public static String formatFileSize(long size) {
        double kb = (double) size / 1024d;
        double mb = kb / 1024d;
        double gb = mb / 1024d;
        double tb = gb / 1024d;
        String result = "";
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        if (tb > 1) {
            result = decimalFormat.format(tb);
        } else if (gb > 1) {
            result = decimalFormat.format(gb);
        } else if (mb > 1) {
            result = decimalFormat.format(mb);
        } else if (kb > 1) {
            result = decimalFormat.format(kb);
        }

        return result;
    }

    /**
     * Uses the same thresholds as formatFileSize: 2147483648 bytes gives "GB", and 1024 bytes or
     * fewer give "". A 500-byte file therefore shows its size as a single space.
     */
    public static String getMbSize(long size) {
        String result = "";
        double kb = (double) size / 1024d;
        double mb = kb / 1024d;
        double gb = mb / 1024d;
        double tb = gb / 1024d;

        if (tb > 1) {
            result = "TB";
        } else if (gb > 1) {
            result = "GB";
        } else if (mb > 1) {
            result = "MB";
        } else if (kb > 1) {
            result = "KB";
        }

        return result;
    }

}
