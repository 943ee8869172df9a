/*
 * Lists songs in a RecyclerView and handles each row's popup menu. Rename and set-as-tone run here
 * through dialogs, while row taps and delete go to the SongFragmentClickInterface given by
 * setinterface. That listener must be set before any tap, since it is called without a null check.
 * Renaming writes the new title to MediaStore and replaces the entry in the caller's list. Set-as
 * passes a tone type code and the song's file path to CheckWritePermission, which calls
 * Utils.set_ringtone only when writing system settings is allowed.
 */
package com.callatra.videoeditor.adapter;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.SongFragmentClickInterface;
import com.callatra.videoeditor.loaderClasses.SongLoader;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.callatra.videoeditor.widget.SelectableRoundedImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdapterForJoinAudioFragment extends RecyclerView.Adapter<AdapterForJoinAudioFragment.ItemHolder> {
    SongFragmentClickInterface songClickListener;
    /**
     * Held by reference, so when ShowRenameDialog replaces an entry, the caller's list gets the
     * new title too.
     */
    final ArrayList<Song> songs;
    final Context context;

    public AdapterForJoinAudioFragment(Context context, ArrayList<Song> songs) {
        this.songs = songs;
        this.context = context;
    }


    /**
     * Below API 23 it sets the tone at once, because Settings.System.canWrite only exists from API
     * 23 on. From API 23, without the permission it opens the write-settings screen for this
     * package and returns without setting anything, so the user must pick the tone again after
     * granting it. A failure to open that screen is logged and also ends the call.
     */
    public void CheckWritePermission(final int ringtoneType, final String string) {
        if (Build.VERSION.SDK_INT < 23) {
            Utils.set_ringtone(this.context, string, ringtoneType);
            return;
        }
        if (!Settings.System.canWrite(this.context)) {
            // Ask the user to grant the write-settings permission
            try {
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse("package:" + this.context.getPackageName()));
                // FLAG_ACTIVITY_NEW_TASK is what startActivity needs when the
                // context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
                return;
            } catch (Exception e) {
                Log.e("error", "Error");
                return;
            }
        }
        // Reached only on API 23 or later with write permission already granted.
        Utils.set_ringtone(this.context, string, ringtoneType);
    }

    /**
     * The dialog opens with the current title filled in and cannot be closed by tapping outside
     * it; both cancel views just dismiss it.
     */
    public void ShowRenameDialog(Song song, final int position) {
        final Dialog dialog = new Dialog(this.context, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final MyEditText editText = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        final MyTextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        final MyTextView errorMessageText = (MyTextView) dialog.findViewById(R.id.error_message_text);
        editText.setText(song.title);
        dialog.findViewById(R.id.cancel_text).setOnClickListener(view -> {
            dialog.dismiss();

        });
        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> {
            dialog.dismiss();

        });
        // An empty name shows the error line and keeps the dialog open, but a name of only spaces
        // is not empty and is accepted. For a non-empty name the dialog closes first, then the
        // MediaStore row whose _id equals song.id gets the new title.
        okText.setOnClickListener(view -> {
            String newTitle = editText.getText().toString();
            if (newTitle.isEmpty()) {
                errorMessageText.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(editText, errorMessageText);
                return;
            }
            dialog.dismiss();
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            String[] stringArray = {Long.toString(song.id)};
            values.put("title", newTitle);
            // Rename the song in the media store, then update the list entry
            if (resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_id =? ", stringArray) == 1) {
                try {
                    // The new Song copies every field of the old one except title, and
                    // notifyDataSetChanged redraws the row. If position is out of range, set
                    // throws, and the exception is only logged.
                    songs.set(position, new Song(song.id, song.albumId, song.artistId, newTitle, song.artistName, song.albumName, song.duration, song.trackNumber, song.location, song.year, song.composer));
                    notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("error", "Error");
                }
            }
        });
        dialog.show();
    }

    public void ShowSetAsRingToneDialog(final Song song, final int n) {
        final Dialog dialog = new Dialog(this.context, R.style.NewDialog);
        dialog.setContentView(R.layout.set_as_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> {
            dialog.dismiss();

        });
        dialog.findViewById(R.id.set_as_ringtone).setOnClickListener(view -> {
            dialog.dismiss();
            // The codes passed by the three buttons are 1, 4 and 2, equal to RingtoneManager's
            // TYPE_RINGTONE, TYPE_ALARM and TYPE_NOTIFICATION values.
            CheckWritePermission(1, song.location);

        });
        dialog.findViewById(R.id.set_as_alarmtone).setOnClickListener(view -> {

            dialog.dismiss();
            CheckWritePermission(4, song.location);

        });
        dialog.findViewById(R.id.set_as_notificationtone).setOnClickListener(view -> {
            dialog.dismiss();
            CheckWritePermission(2, song.location);

        });
        dialog.show();
    }


    @Override
    public int getItemCount() {
        return this.songs.size();
    }

    public void setinterface(SongFragmentClickInterface songFragmentClickInterface) {
        this.songClickListener = songFragmentClickInterface;
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, final int n) {
        // Integer division by 1000 drops the remainder before formatting, e.g. a duration of
        // 185400 becomes 185.
        itemHolder.durationText.setText(Utils.GetDuration(this.context, songs.get(n).duration / 1000));
        itemHolder.formatText.setText(Utils.getFileExtension(songs.get(n).location));
        itemHolder.songNameText.setText(songs.get(n).title);
        itemHolder.artistNameText.setText(songs.get(n).artistName);
        // Artwork is loaded from the SongLoader URI built from the song and album ids, with the
        // default artwork shown while it loads.
        Glide.with(this.context).load(SongLoader.getUri(Long.valueOf(songs.get(n).id), Long.valueOf(songs.get(n).albumId))).placeholder(R.drawable.ic_default_artwork).dontAnimate().into(itemHolder.albumImage);
        // Handlers capture n, the position at this bind; notifyDataSetChanged rebinds every row
        // and so refreshes it.
        itemHolder.cellLayout.setOnClickListener(view -> {
            songClickListener.OnSongItemClick(songs.get(n), n);
        });
        itemHolder.menuLayout.setOnClickListener(view -> {
            PopupMenu popupMenu = new PopupMenu(context, view);
            popupMenu.inflate(R.menu.song_extra_menu);
            popupMenu.show();
            // The listener is attached after show(), which still works because it only runs on a
            // later item tap. Rename and set-as are handled in this adapter, delete goes to the
            // click interface, other ids do nothing, and every path returns false.
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                int id = menuItem.getItemId();
                 if (id == R.id.rename) {
                    ShowRenameDialog(songs.get(n), n);
                    return false;
                } else if (id == R.id.set_as) {
                    ShowSetAsRingToneDialog(songs.get(n), n);
                    return false;
                } else if (id != R.id.action_delete) return false;

                songClickListener.OnSongDeleteClick(songs.get(n), n);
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

        public ItemHolder(AdapterForJoinAudioFragment mthis, View v) {
            super(v);
            songNameText = v.findViewById(R.id.song_name);
            artistNameText = v.findViewById(R.id.artist_name);
            durationText = v.findViewById(R.id.duration_text);
            formatText = v.findViewById(R.id.formate_text);
            cellLayout = v.findViewById(R.id.cell_layout);
            menuLayout = v.findViewById(R.id.menu_layout);
            albumImage = v.findViewById(R.id.album_image);
        }
    }
}
