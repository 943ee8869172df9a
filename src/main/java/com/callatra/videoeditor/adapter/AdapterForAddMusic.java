/*
 * Binds a list of Video items to rows that show the title, a thumbnail and a small badge marking
 * each item as video or audio, and reports taps on each row's cancel icon. The caller passes in
 * the list at construction and may swap it later with setupdated_data. A SongItemClickInterface
 * must be registered with setinterface before any cancel icon is tapped. For each row, isVideoFile
 * chooses between a Glide video-frame load from the file path and an album-art load built from the
 * item's videoId.
 */
package com.callatra.videoeditor.adapter;

import android.content.Context;
import android.util.Log;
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

import java.net.URLConnection;
import java.util.ArrayList;

public class AdapterForAddMusic  extends RecyclerView.Adapter<AdapterForAddMusic.ItemHolder>
{
    /**
     * Receives cancel taps; stays null until setinterface is called, and the row listener
     * dereferences it without a check.
     */
    SongItemClickInterface clickInterface;
    ArrayList<Video> videos;
    final Context context;

    public AdapterForAddMusic(Context act_Home, ArrayList<Video> arrayList) {
        videos=arrayList;
        context=act_Home;
    }

    /**
     * Classifies by file name only, since URLConnection maps the extension to a MIME type. For
     * example, a name ending in .mp4 normally gives video/mp4 and returns true, while .mp3 gives
     * an audio type and returns false. Unknown extensions give null, which also returns false, as
     * does any exception.
     */
    public static boolean isVideoFile(String path) {
        try {
            String mimeType = URLConnection.guessContentTypeFromName(path);
            return mimeType != null && mimeType.startsWith("video");
        } catch (Exception e) {
        }
        return false;
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }


    public void setinterface(SongItemClickInterface obj)
    {
        clickInterface=obj;
    }

    /**
     * Replaces the backing list reference and rebinds every row, so getItemCount and later click
     * lookups read the new list.
     */
    public void setupdated_data(ArrayList<Video> arrayList) {
        videos=arrayList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {

        holder.songName.setText(videos.get(position).videotitle);
        try {

            // The badge is set before the image load so it matches the item type even if the load
            // fails.
            if (isVideoFile(videos.get(position).getVideopath())) {
                holder.videoImage.setImageResource(R.drawable.ic_video_dash);
                // Decodes one bitmap from the video at 1000000 * 6 = 6,000,000 microseconds, i.e.
                // six seconds in, and shows ic_small_logo if decoding fails.
                Glide.with(context)
                        .load(videos.get(position).videopath).asBitmap()
                        .videoDecoder(new FileDescriptorBitmapDecoder(new VideoBitmapDecoder(1000000 * 6), Glide.get(context).getBitmapPool(),
                                DecodeFormat.PREFER_ARGB_8888))
                        .error(R.drawable.ic_small_logo)
                        .into(holder.albumImage);
            } else {
                holder.videoImage.setImageResource(R.drawable.ic_audio_dash);
                Glide.with(context)
                        .load(Utils.getAlbumArtUri(videos.get(position).videoId).toString())
                        .dontAnimate()
                        .error(R.drawable.ic_default_artwork)
                        .into(holder.albumImage);
            }

        } catch (Exception e) {
            // Any exception from the type check or from either Glide setup is swallowed here, so
            // binding still reaches the click listener below.
            Log.e("error","error");
        }
        // The index is captured at bind time, but videos.get(position) runs at tap time, so it
        // reads whatever list is current then.
        holder.cancelSong.setOnClickListener(view -> clickInterface.OnVideoItemClick(videos.get(position),position));
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches the view itself.
        return new ItemHolder(this,LayoutInflater.from(parent.getContext()).inflate(R.layout.join_preview_list_item, parent, false));
    }


    public static class ItemHolder extends RecyclerView.ViewHolder {

        final MyTextView songName;
        final MyTextView artistName;
        final SelectableRoundedImageView albumImage;
        final ImageView cancelSong;
        final ImageView videoImage;

        public ItemHolder(AdapterForAddMusic adapterForAddMusic, View itemView) {
            super(itemView);

            songName =  itemView.findViewById(R.id.song_name);
            artistName =  itemView.findViewById(R.id.artist_name);
            RelativeLayout cellLayout =  itemView.findViewById(R.id.celllayout);
            albumImage =  itemView.findViewById(R.id.album_image);
            cancelSong =  itemView.findViewById(R.id.cancel_song);
            videoImage =  itemView.findViewById(R.id.video_image);

            // The badge stays visible for every row; onBindViewHolder only swaps its image.
            videoImage.setVisibility(View.VISIBLE);
            artistName.setVisibility(View.GONE); /* Not used by this adapter */

        }
    }


}
