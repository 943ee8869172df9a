/*
 * Shows the videos chosen for joining, each with title, size, duration and a thumbnail frame. A
 * tap on a row's cancel icon is reported to a SongItemClickInterface set through setinterface.
 * addSongTo, getSongAt and removeSongAt work on the list in place, and addSongTo and removeSongAt
 * send no change notification, so the view updates only when the caller notifies. setupdated_data
 * replaces the list and refreshes every row.
 */
package com.callatra.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.interfaces.SongItemClickInterface;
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

public class AdapterForVideoJoinPreview extends RecyclerView.Adapter<AdapterForVideoJoinPreview.ItemHolder> {
    ArrayList<Video> videos;
    final Context context;
    SongItemClickInterface itemClickListener;

    public AdapterForVideoJoinPreview(final Context context, final ArrayList<Video> list) {
        this.videos = list;
        this.context = context;
    }

    public void setinterface(SongItemClickInterface onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int i) {
        // A video with no stored size is shown as 0 bytes; otherwise the stored string is parsed
        // as the byte count.
        long videosize = 0;

        if (videos.get(i).getVideoSize() != null) {
            videosize = Long.parseLong(videos.get(i).getVideoSize());
        }

        // The size text is the value from formatFileSize followed by the unit from getMbSize, so
        // 5242880 bytes shows "5 MB".
        holder.artistNameText.setText((formatFileSize(videosize) + " " + getMbSize(videosize)));
        holder.songDurationText.setText(Utils.GetDuration(context, videos.get(i).getDuration() / 1000));
        holder.songNameText.setText(videos.get(i).videotitle);
        // Decodes a still frame from the video file through VideoBitmapDecoder, using ARGB_8888
        // and Glide's bitmap pool. The default artwork is shown on error.
        Glide.with(context).load(videos.get(i).videopath)
                .asBitmap()
                .error(R.drawable.ic_default_artwork)
                .videoDecoder(new FileDescriptorBitmapDecoder(new VideoBitmapDecoder(6000000), Glide.get(context).getBitmapPool(), DecodeFormat.PREFER_ARGB_8888))
                .into(holder.albumImage);

        holder.cancelImage.setOnClickListener(view -> {
            // Reads the holder's position at tap time rather than at bind time, so a row moved or
            // removed since binding reports its current index. A tap while the position is
            // NO_POSITION is ignored.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                itemClickListener.OnVideoItemClick(videos.get(pos), pos);
            }
        });
    }

    @Override
    public ItemHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        return new ItemHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.audio_join_preview_list_item, viewGroup, false));
    }

    /**
     * Views of one audio_join_preview_list_item row; artistNameText shows the size text.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        final MyTextView songNameText;
        final MyTextView artistNameText;
        final MyTextView songDurationText;

        final SelectableRoundedImageView albumImage;
        final ImageView cancelImage;

        public ItemHolder(AdapterForVideoJoinPreview adapterForSongJoinPreview, final View itemView) {
            super(itemView);
            songNameText = (MyTextView) itemView.findViewById(R.id.song_name);
            artistNameText = (MyTextView) itemView.findViewById(R.id.artist_name);
            final RelativeLayout cellTypeLayout = (RelativeLayout) itemView.findViewById(R.id.celllayout);
            albumImage = (SelectableRoundedImageView) itemView.findViewById(R.id.album_image);
            cancelImage = (ImageView) itemView.findViewById(R.id.cancel_song);
            songDurationText = (MyTextView) itemView.findViewById(R.id.song_duration);
        }
    }

    public void setupdated_data(ArrayList<Video> updated_data) {
        this.videos = updated_data;
        notifyDataSetChanged();
    }

    public void addSongTo(int position, Video song) {
        this.videos.add(position, song);
    }

    public Video getSongAt(int position) {
        return this.videos.get(position);
    }

    public void removeSongAt(int position) {
        this.videos.remove(position);
    }

    /**
     * Divides by 1024 at each step and prints the largest unit strictly above 1, with at most one
     * decimal. 1024 bytes or fewer, including the 0 used for a missing size, give null.
     */
    public static String formatFileSize(long size) {
        double kb = (double) size / 1024d;
        double mb = kb / 1024d;
        double gb = mb / 1024d;
        double tb = gb / 1024d;
        String result = null;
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
     * Unit label using the same thresholds as formatFileSize; null at 1024 bytes or fewer.
     */
    public static String getMbSize(long size) {
        String result = null;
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
