/*
 * Lists the audio files in the bitrate output folder and lets the user play, share or delete each
 * one. onCreateView inflates the layout, Initialize finds the list and empty-state views, and
 * GetallData starts loadSongs, which reads the folder into songs off the main thread.
 * onPostExecute then either builds the adapter or shows the empty layout when the result is null
 * or empty. The adapter reports taps back through SongFragmentClickInterface, and the video
 * callbacks do nothing here. A row is removed from songs and from the adapter only when the file
 * delete reports success.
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
import android.view.Window;
import android.view.WindowManager;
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

public class BitrateAudioFragment extends Fragment implements SongFragmentClickInterface {

    View rootView;
    RecyclerView songList;
    RelativeLayout noDataLayout;
    AdapterForJoinAudioFragment adapter;
    /**
     * Written by loadSongs on its worker thread and then read on the main thread by onPostExecute,
     * the adapter and the delete dialog.
     */
    ArrayList<Song> songs;

    private void GetallData(){
        new loadSongs().execute("");
    }

    private void Initialize(){

        songList = rootView.findViewById(R.id.join_audio_list);
        noDataLayout = rootView.findViewById(R.id.no_data_relative);
    }

    private void NextScreen(String fromWhere, String palyPath){
        // Passes the mode and the file path to PlayNowActivity as the from_where and play_path
        // extras.
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where",fromWhere);
        intent.putExtra("play_path",palyPath);
        startActivity(intent);
    }

    /**
     * Only called from onPostExecute, and only once songs is known to be non-null and non-empty.
     */
    public void SetSongadapter(){
        songList.setLayoutManager(new LinearLayoutManager(getActivity()));
        songList.setHasFixedSize(true);
        adapter = new AdapterForJoinAudioFragment(getActivity(), songs);
        adapter.setinterface(this);
        songList.setAdapter(adapter);
    }

    private void ShowDeleteDialog(final Song song, final int position) {
        // Reuses the permission_alert layout as a delete confirmation: the OK label becomes Delete
        // and the cancel text is made visible. A touch outside does not close it, so only the
        // cancel controls or OK dismiss it.
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        MyTextView okText = dialog.findViewById(R.id.ok_text);
        okText.setAllCaps(true);
        okText.setText(getResources().getString(R.string.delete));
        MyTextView cancelText = dialog.findViewById(R.id.cancel_text);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        cancelText.setVisibility(View.VISIBLE);
        MyTextView textView = dialog.findViewById(R.id.message_text);
        textView.setText(getResources().getString(R.string.delete_alert) + " " + song.title + " ?");

        cancelText.setOnClickListener(view -> dialog.dismiss());

        okText.setOnClickListener(view -> {
            dialog.dismiss();
            // The list and adapter change only if the delete succeeds. notifyItemRangeChanged then
            // rebinds the rows from position onward, so rows below shift up by one and their
            // stored positions change. For example, deleting row 2 of 5 leaves 4 songs, and the
            // old row 3 is rebound as row 2.
            if (Utils.DeleteSongFile(getActivity(), new long[]{songs.get(position).id})) {
                songs.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, songs.size());
                // Removing the last song swaps the empty list for the no-data layout.
                if (songs.size() == 0) {
                    songList.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        dialog.show();
    }

    @Override
    public void OnSongDeleteClick(Song song, int postion) {
        ShowDeleteDialog(song, postion);
    }

    @Override
    public void OnSongItemClick(Song song, int postion) {
        // FLAC files go to an outside player through ACTION_VIEW. m4a opens in PlayNowActivity in
        // video mode, and every other extension opens in audio mode.
        String ext = Utils.getFileExtension(song.location);
        if (ext.equals("flac")){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri fileUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                fileUri = Uri.fromFile(new File(song.location));
            } else {
                fileUri = FileProvider.getUriForFile(getActivity(),
                        "com.callatra.videoeditor.provider", new File(song.location));
            }
            intent.setDataAndType(fileUri, "audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
        else if (ext.equals("m4a")){
            NextScreen("video",song.location);
        }
        else
            NextScreen("audio",song.location);
    }

    @Override
    public void OnSongShareClick(Song song, int postion) {
        // Sharing looks up the file's MediaStore id from its path and shares by that id.
        Utils.shareTrack(getActivity(), Utils.getSongIdFromMediaStore(getActivity(), song.location));
    }

    @Override
    public void OnVideoDeleteClick(Video video, int postion) {

    }

    @Override
    public void OnVideoItemClick(Video video, int postion) {

    }

    @Override
    public void OnVideoShareClick(Video video, int postion) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.join_audio_fragment,container,false);
        Initialize();
        GetallData();
        return rootView;
    }

    private class loadSongs extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        public String doInBackground(String... urls) {
            songs = SongLoader.getSongListInFolder(getActivity(),AppApplication.BITRATE_AUDIO_PATH);
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // A null result and an empty list both lead to the same empty state.
            if (songs == null) {
                songList.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            else if (songs.size() != 0) {
                SetSongadapter();
            } else {
                songList.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
