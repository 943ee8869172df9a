/*
 * Lists the audio files in the folder named by AppApplication.CONVERT_AUDIO_PATH and lets the user
 * play, share or delete each one. onCreateView looks up the list and empty-state views, then
 * starts loadSongs. That task reads the folder on a worker thread, then on the main thread either
 * installs the adapter or shows the empty-state layout. The adapter reports row taps through the
 * song callbacks of SongFragmentClickInterface, and a confirmed delete removes the entry from the
 * songs list and the adapter together.
 */
package com.callatra.videoeditor.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.activity.PlayNowActivity;
import com.callatra.videoeditor.adapter.AdapterForJoinAudioFragment;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.SongFragmentClickInterface;
import com.callatra.videoeditor.loaderClasses.SongLoader;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.MyTextView;

import java.io.File;
import java.util.ArrayList;

public class ConvertAudioFragment extends Fragment implements SongFragmentClickInterface {
    View rootView;
    RecyclerView recyclerView;
    AdapterForJoinAudioFragment songAdapter;
    /**
     * Filled by loadSongs and passed to the adapter; the delete handler removes entries from it by
     * adapter position so it stays in step with the rows shown.
     */
    ArrayList<Song> songs;
    RelativeLayout noDataLayout;

    private void GetallData() {
        new loadSongs().execute(new String[]{""});
    }

    private void Initialize() {
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.join_audio_list);
        this.noDataLayout = (RelativeLayout) this.rootView.findViewById(R.id.no_data_relative);
    }

    /**
     * Opens PlayNowActivity with the path under "play_path" and a mode tag under "from_where";
     * OnSongItemClick picks the tag from the file extension.
     */
    private void NextScreen(String fromWhere, String playPath) {
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", fromWhere);
        intent.putExtra("play_path", playPath);
        startActivity(intent);
    }

    public void SetSongadapter() {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Declares that item changes never alter the RecyclerView's own size, which lets inserts
        // and removals skip a full relayout.
        this.recyclerView.setHasFixedSize(true);
        AdapterForJoinAudioFragment adapterForJoinAudioFragment = new AdapterForJoinAudioFragment(getActivity(), this.songs);
        this.songAdapter = adapterForJoinAudioFragment;
        adapterForJoinAudioFragment.setinterface(this);
        this.recyclerView.setAdapter(this.songAdapter);
    }

    private void ShowDeleteDialog(Song song, final int i) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        // Taps outside are ignored, so only the cancel text, the cancel image or OK close the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        // The dialog spans the screen width and its height fits the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        okText.setAllCaps(true);
        okText.setText(getResources().getString(R.string.delete));
        final MyTextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        cancelText.setVisibility(View.VISIBLE);
        ((MyTextView) dialog.findViewById(R.id.message_text)).setText(getResources().getString(R.string.delete_alert) + " " + song.title + " ?");
        cancelText.setOnClickListener(view -> dialog.dismiss());
        okText.setOnClickListener(view -> {
            dialog.dismiss();
            // The song is deleted by the id of the list entry at position i, and the list and
            // adapter change only when Utils.DeleteSongFile returns true.
            if (Utils.DeleteSongFile(getActivity(), new long[]{songs.get(i).id})) {
                songs.remove(i);
                songAdapter.notifyItemRemoved(i);
                // Rebinds the rows from i onward to their new positions; with three songs and i =
                // 0, one is removed and the range from 0 covers the two left.
                songAdapter.notifyItemRangeChanged(i, songs.size());
                if (songs.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void OnSongDeleteClick(Song song, int i) {
        ShowDeleteDialog(song, i);
    }

    @Override
    public void OnSongItemClick(Song song, int i) {
        String fileExtension = Utils.getFileExtension(song.location);
        if (fileExtension.equals("flac")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setDataAndType(Build.VERSION.SDK_INT < 24 ? Uri.fromFile(new File(song.location)) : FileProvider.getUriForFile(getActivity(), "com.callatra.videoeditor.provider", new File(song.location)), "audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else if (fileExtension.equals("m4a")) {
            NextScreen("video", song.location);
        } else {
            NextScreen("audio", song.location);
        }
    }

    @Override
    public void OnSongShareClick(Song song, int i) {
        Utils.shareTrack(getActivity(), Utils.getSongIdFromMediaStore(getActivity(), song.location));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.join_audio_fragment, viewGroup, false);
        // The views must be found before GetallData starts the task, because onPostExecute changes
        // recyclerView and noDataLayout.
        Initialize();
        GetallData();
        return this.rootView;
    }

    /**
     * This screen lists songs only, so the video callbacks of the shared interface do nothing.
     */
    @Override
    public void OnVideoDeleteClick(Video video, int i) {
    }

    @Override
    public void OnVideoItemClick(Video video, int i) {
    }

    @Override
    public void OnVideoShareClick(Video video, int i) {
    }

    private class loadSongs extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            // Writes the songs field directly; onPostExecute ignores the returned string and reads
            // this field.
            songs = SongLoader.getSongListInFolder(getActivity(), AppApplication.CONVERT_AUDIO_PATH);
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // A null list and an empty list both show the empty-state layout; only a non-empty
            // list gets an adapter.
            if (songs == null) {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else if (songs.size() != 0) {
                SetSongadapter();
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }
}
