/*
 * Lists the audio files in the speed-audio output folder and lets the user play, share or delete
 * them. onCreateView inflates the layout, Initialize binds the list and empty views, and loadSongs
 * fills the songs field on a worker thread. loadSongs then either builds an
 * AdapterForJoinAudioFragment or shows the empty layout. The fragment passes itself to the adapter
 * through setinterface. Only the song callbacks have bodies; the video callbacks are empty.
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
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

public class SpeedAudioFragment extends Fragment implements SongFragmentClickInterface {
    View rootView;
    RecyclerView recyclerView;
    RelativeLayout noDataLayout;
    /**
     * Filled by loadSongs off the main thread, then read on the main thread and edited in place by
     * the delete dialog.
     */
    ArrayList<Song> songs;
    AdapterForJoinAudioFragment adapter;

    /**
     * Relies on Initialize having bound recyclerView and noDataLayout, which the task's result
     * step uses.
     */
    private void GetallData() {
        new loadSongs().execute("");
    }

    private void Initialize() {
        recyclerView = rootView.findViewById(R.id.join_audio_list);
        noDataLayout = rootView.findViewById(R.id.no_data_relative);
    }

    /**
     * Unlike the video screens, the caller chooses from_where, so the same player screen can be
     * opened as "video" or "audio".
     */
    private void NextScreen(String from_where, String path) {
        Intent i = new Intent(getActivity(), PlayNowActivity.class);
        i.putExtra("from_where", from_where);
        i.putExtra("play_path", path);
        startActivity(i);
    }

    /**
     * Runs only for a non-empty song list, so adapter remains null when the folder has no songs.
     */
    public void SetSongadapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        adapter = new AdapterForJoinAudioFragment(getActivity(), songs);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Uses permission_alert as a delete prompt: OK is relabelled Delete, the cancel text is shown,
     * and the cancel text and image only dismiss. Outside touches do not close it.
     */
    private void ShowDeleteDialog(final Song song, final int position) {
        final Dialog quitDialog = new Dialog(getActivity(), R.style.NewDialog);
        quitDialog.setContentView(R.layout.permission_alert);
        quitDialog.setCanceledOnTouchOutside(false);
        quitDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        MyTextView rateCancel = quitDialog.findViewById(R.id.ok_text);
        rateCancel.setAllCaps(true);
        rateCancel.setText(getResources().getString(R.string.delete));
        MyTextView cancelbtn = quitDialog.findViewById(R.id.cancel_text);
        View imageView = quitDialog.findViewById(R.id.cancel_image);
        imageView.setOnClickListener(v -> quitDialog.dismiss());
        cancelbtn.setVisibility(View.VISIBLE);
        MyTextView message_text = quitDialog.findViewById(R.id.message_text);
        message_text.setText(getResources().getString(R.string.delete_alert) + " " + song.title + " ?");
        cancelbtn.setOnClickListener(v -> quitDialog.dismiss());
        rateCancel.setOnClickListener(v -> {
            quitDialog.dismiss();
            // Utils.DeleteSongFile takes an array of ids, so the one id is wrapped in a
            // one-element array. It is read from songs at position, not from the song argument.
            long[] list = new long[1];
            list[0] = songs.get(position).id;
            // The list and adapter change only when the delete reports success.
            if (Utils.DeleteSongFile(getActivity(), list)) {
                songs.remove(position);
                adapter.notifyItemRemoved(position);
                // Rebinds the rows after the gap; deleting index 0 of 3 leaves 2 items, so rows 0
                // and 1 refresh.
                adapter.notifyItemRangeChanged(position, songs.size());
                // Deleting the last song shows the same empty state that loadSongs shows.
                if (songs.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        quitDialog.show();

    }

    /**
     * The video callbacks are empty, since this screen lists only songs.
     */
    @Override
    public void OnVideoItemClick(Video video, int position) {
    }

    @Override
    public void OnVideoShareClick(Video video, int position) {
    }

    @Override
    public void OnVideoDeleteClick(Video video, int position) {
    }

    @Override
    public void OnSongItemClick(Song song, int position) {
        String extension = Utils.getFileExtension(song.location);
        if (extension.equals("flac")) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT < 24) {
                uri = Uri.fromFile(new File(song.location));
            } else {
                uri = FileProvider.getUriForFile(getActivity(), "com.callatra.videoeditor.provider", new File(song.location));
            }
            intent.setDataAndType(uri, "audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else if (extension.equals("m4a")) {
            NextScreen("video", song.location);
        } else {
            NextScreen("audio", song.location);
        }
    }

    @Override
    public void OnSongDeleteClick(Song song, int position) {
        ShowDeleteDialog(song, position);
    }

    /**
     * Sharing needs an id rather than a path, so the id is looked up from song.location through
     * Utils.getSongIdFromMediaStore and then handed to Utils.shareTrack.
     */
    @Override
    public void OnSongShareClick(Song song, int position) {
        Utils.shareTrack(getActivity(), Utils.getSongIdFromMediaStore(getActivity(), song.location));
    }

    /**
     * Initialize has to come after the inflate, because it searches rootView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        GetallData();
        return rootView;
    }

    /**
     * The String argument and the "Executed" result carry no data; the list is passed through the
     * songs field.
     */
    private class loadSongs extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            songs = SongLoader.getSongListInFolder(getActivity(), AppApplication.SPEED_AUDIO_PATH);
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // A null result and an empty result both hide the list and show the empty layout.
            if (songs == null) {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                if (songs.size() != 0) {
                    SetSongadapter();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
