/*
 * Lists songs with duration, file extension, title, artist and album art. Every user action goes
 * to a SongListItemClickInterface: a row tap, or the rename, set-as or delete item of the popup
 * menu. The adapter changes no data itself, and setUpdateData swaps in a new list and redraws.
 * setinterface must be called before any tap, since the listener is called without a null check.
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
import com.callatra.videoeditor.interfaces.SongListItemClickInterface;
import com.callatra.videoeditor.loaderClasses.SongLoader;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.MyTextView;
import com.callatra.videoeditor.widget.SelectableRoundedImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdapterForSongList extends RecyclerView.Adapter<AdapterForSongList.ItemHolder> {
    final Context context;
    SongListItemClickInterface listener;
    /**
     * Kept by reference, so changes the caller makes to this list appear only after a notify call.
     */
    ArrayList<Song> songs;

    public AdapterForSongList(Context context, ArrayList<Song> arrayList) {
        this.songs = arrayList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public void setUpdateData(ArrayList<Song> arrayList) {
        songs = arrayList;
        notifyDataSetChanged();
    }

    public void setinterface(SongListItemClickInterface songClickInterface) {
        listener = songClickInterface;
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, final int n) {
        // Dividing by 1000 truncates, e.g. a duration of 61500 becomes 61 before GetDuration
        // formats it.
        itemHolder.durationText.setText(Utils.GetDuration(context, songs.get(n).duration / 1000));
        itemHolder.formatText.setText(Utils.getFileExtension(songs.get(n).location));
        itemHolder.songNameText.setText(songs.get(n).title);
        itemHolder.artistNameText.setText(songs.get(n).artistName);
        // Default artwork shows while the SongLoader URI built from the song id and album id
        // loads.
        Glide.with(context).load(SongLoader.getUri(Long.valueOf(songs.get(n).id), Long.valueOf(songs.get(n).albumId))).placeholder(R.drawable.ic_default_artwork).dontAnimate().into(itemHolder.albumImage);
        // n is the position at this bind; setUpdateData rebinds every row, so the handlers pick up
        // the new list.
        itemHolder.cellLayout.setOnClickListener(view -> {
            listener.OnSongItemClick(songs.get(n), n);
        });
        itemHolder.menuLayout.setOnClickListener(view -> {
            PopupMenu popupMenu = new PopupMenu(context, view);
            popupMenu.inflate(R.menu.song_extra_menu);
            popupMenu.show();
            // Each menu item maps to one listener call with the song and its position, any other
            // item id does nothing, and every path returns false.
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                int id = menuItem.getItemId();
                if (id == R.id.rename) {
                    listener.OnSongItemRenameClick(songs.get(n), n);
                    return false;
                } else if (id == R.id.set_as) {
                    listener.OnSongItemSetAsClick(songs.get(n), n);
                    return false;
                } else if (id != R.id.action_delete) return false;

                listener.OnSongDeleteClick(songs.get(n), n);
                return false;
            });
        });

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        return new ItemHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.song_list_item, viewGroup, false));
    }

    /**
     * Finds the row views once per inflated row, so each bind only fills them.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        final SelectableRoundedImageView albumImage;
        final MyTextView songNameText;
        final MyTextView artistNameText;
        final MyTextView durationText;
        final MyTextView formatText;
        final LinearLayout cellLayout;
        final LinearLayout menuLayout;


        public ItemHolder(AdapterForSongList mthis, View v) {
            super(v);
            songNameText = v.findViewById(R.id.song_name);
            artistNameText = v.findViewById(R.id.artist_name);
            durationText = v.findViewById(R.id.duration_text);
            formatText = v.findViewById(R.id.formate_text);
            cellLayout = v.findViewById(R.id.cell_layout);
            albumImage = v.findViewById(R.id.album_image);
            menuLayout = v.findViewById(R.id.menu_layout);
        }
    }
}
