/*
 * Shows the songs picked for joining as rows of title, artist, duration and album art. It also
 * gives index-based add, get and remove on the backing list. addSongTo and removeSongAt change the
 * list without notifying, so the caller must notify the adapter afterwards. setupdated_data swaps
 * in a whole new list and redraws, and row taps go to the SongItemClickInterface set by
 * setinterface.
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
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.MyTextView;
import com.callatra.videoeditor.widget.SelectableRoundedImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdapterForJoinPreview extends RecyclerView.Adapter<AdapterForJoinPreview.ItemHolder> {
    final Context context;
    SongItemClickInterface itemClickListener;
    ArrayList<Song> songs;

    public AdapterForJoinPreview(Context context, ArrayList<Song> songs) {
        this.songs = songs;
        this.context = context;
    }

    /**
     * ArrayList.add accepts an index from 0 to size inclusive and shifts later songs one place
     * right; any other index throws IndexOutOfBoundsException.
     */
    public void addSongTo(int n, Song song) {
        songs.add(n, song);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public Song getSongAt(int n) {
        return songs.get(n);
    }

    /**
     * Later songs shift down one index, e.g. removing 1 from [a, b, c] leaves [a, c].
     */
    public void removeSongAt(int n) {
        songs.remove(n);
    }

    public void setinterface(SongItemClickInterface songItemClickInterface) {
        itemClickListener = songItemClickInterface;
    }

    public void setupdated_data(ArrayList<Song> arrayList) {
        songs = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, final int n) {
        // Dividing by 1000 truncates, so a duration of 59999 is formatted as 59.
        itemHolder.durationText.setText(Utils.GetDuration(context, songs.get(n).duration / 1000));
        itemHolder.songNameText.setText(songs.get(n).title);
        itemHolder.artistNameText.setText(songs.get(n).artistName);
        // Art is loaded from the string form of the album-art URI; the default artwork appears
        // only if loading fails, with no placeholder while it loads.
        Glide.with(context).load(Utils.getAlbumArtUri(songs.get(n).albumId).toString()).dontAnimate().error(R.drawable.ic_default_artwork).into(itemHolder.albumImage);
        // The listener is called without a null check, so setinterface must come before any tap.
        itemHolder.cellLayout.setOnClickListener(view -> itemClickListener.OnSongItemClick(songs.get(n), n));

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        return new ItemHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.audio_join_preview_list_item, viewGroup, false));
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        final MyTextView songNameText;
        final MyTextView artistNameText;
        final SelectableRoundedImageView albumImage;
        final ImageView cancelSongImage;
        final MyTextView durationText;
        final RelativeLayout cellLayout;

        public ItemHolder(AdapterForJoinPreview mthis, View v) {
            super(v);
            songNameText = v.findViewById(R.id.song_name);
            artistNameText = v.findViewById(R.id.artist_name);
            albumImage = v.findViewById(R.id.album_image);
            cancelSongImage = v.findViewById(R.id.cancel_song);
            durationText = v.findViewById(R.id.song_duration);
            cellLayout = v.findViewById(R.id.celllayout);
        }
    }
}
