/*
 * Shows the audio files found in the video-to-audio output folder as a vertical list, with an
 * empty-state layout when none are found. An AsyncTask loads the songs through SongLoader in the
 * background and builds the adapter when it completes. The adapter reports taps, deletes and
 * shares back through the callback interface. Taps are routed by file extension. Deletes go
 * through a confirmation dialog that updates the songs list and the adapter together.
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

public class VideoToAudioFragment extends Fragment implements SongFragmentClickInterface{
    RecyclerView recyclerView;
    View rootView;
    AdapterForJoinAudioFragment songsAdapter;
    RelativeLayout noDataLayout;
    /**
     * The loaded list, which the adapter displays and the delete handler edits by index; null
     * until loading finishes.
     */
    ArrayList<Song> songs;
    @Override
    public void OnVideoDeleteClick(Video mCurrentVideo, int pos) {

    }

    @Override
    public void OnVideoShareClick(Video mCurrentVideo, int pos) {

    }

    @Override
    public void OnSongShareClick(Song mCurrentSong, int pos) {
        // Sharing uses the media store id looked up by file path, not the path itself.
        Utils.shareTrack(getActivity(), Utils.getSongIdFromMediaStore(getActivity(), mCurrentSong.location));
    }

    @Override
    public void OnVideoItemClick(Video mCurrentVideo, int pos) {

    }

    @Override
    public void OnSongDeleteClick(Song mCurrentSong, int pos) {
        ShowDeleteDialog(mCurrentSong, pos);
    }



    @Override
    public void OnSongItemClick(Song mCurrentSong, int pos) {
        // Routing by extension: flac goes to an external player, m4a to the in-app player tagged
        // video, and anything else to the in-app player tagged audio.
        String extention=Utils.getFileExtension(mCurrentSong.location);
        if(extention.equals("flac")){
            Intent finalI=new Intent();
            finalI.setAction(Intent.ACTION_VIEW);
            Uri contentUri;
            // Before API 24 a plain file URI is used. From API 24 file URIs cannot be passed to
            // another app, so a content URI comes from the app's FileProvider authority, and the
            // read grant flag lets the receiving player open it.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                contentUri=Uri.fromFile(new File(mCurrentSong.location));

            }
            else {
                contentUri = FileProvider.getUriForFile(getActivity(),"com.callatra.videoeditor.provider", new File(mCurrentSong.location));
            }
            finalI.setDataAndType(contentUri,"audio/*");
            finalI.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(finalI);
        }
        else if (extention.equals("m4a")){
            NextScreen("video",mCurrentSong.location);
        }
        else {
            NextScreen("audio",mCurrentSong.location);
        }
    }

    /**
     * Opens the in-app player with the file path and the from_where tag chosen by the caller.
     */
    private void NextScreen(String where,String location) {
        Intent i=new Intent(getActivity(), PlayNowActivity.class);
        i.putExtra("from_where",where);
        i.putExtra("play_path",location);
        startActivity(i);
    }


    /*Get all data into the adapter*/
    private void GetallData() {
        loadVideos operation = new loadVideos();
        operation.execute("");
    }

    /*Id's initialize*/
    private void Initialize() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        noDataLayout=(RelativeLayout)rootView.findViewById(R.id.no_data_relative);
    }


    /*set data into the adapter*/
    public void SetSongadapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        songsAdapter = new AdapterForJoinAudioFragment(getActivity(), songs);
        songsAdapter.setinterface(this);
        recyclerView.setAdapter(songsAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        GetallData();
        return rootView;
    }

    private class loadVideos extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {
            // Get song list from the video-to-audio folder
            songs = SongLoader.getSongListInFolder(getActivity(), AppApplication.VIDEO_TO_AUDIO_PATH);

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // Null and empty results both hide the list and show the empty-state layout; only a
            // non-empty list builds the adapter.
            if (songs==null)
            {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            else if (songs.size()!=0)
            {
                SetSongadapter();
            }
            else {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /*Show dialog for song delete Confirmation*/
    private void ShowDeleteDialog(Song mCurrentSong, int row_no)
    {
        // Reuses the permission alert layout as a delete prompt. The confirm label becomes the
        // delete text, the cancel button is shown, and touches outside do not dismiss it, so only
        // cancel, the close icon or confirm closes it.
        final Dialog dialog = new Dialog(getActivity(),R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView ok_button=dialog.findViewById(R.id.ok_text);
        ok_button.setAllCaps(true);
        ok_button.setText(getResources().getString(R.string.delete));
        MyTextView cancel_button=dialog.findViewById(R.id.cancel_text);
        View close_button=dialog.findViewById(R.id.cancel_image);
        close_button.setOnClickListener(v -> dialog.dismiss());
        cancel_button.setVisibility(View.VISIBLE);
        MyTextView messageText=dialog.findViewById(R.id.message_text);
        messageText.setText(getResources().getString(R.string.delete_alert)+" "+ mCurrentSong.title+" ?");
        cancel_button.setOnClickListener(v -> dialog.dismiss());
        ok_button.setOnClickListener(view12 -> {
            dialog.dismiss();
            // The id is read from songs at row_no, not from mCurrentSong, so the position must
            // still match the list when confirm is tapped. The list and adapter change only when
            // the delete call reports success; otherwise the row stays.
            boolean isDeleted = Utils.DeleteSongFile(getActivity(), new long[]{songs.get(row_no).id});
            if (isDeleted) {
                songs.remove(row_no);
                songsAdapter.notifyItemRemoved(row_no);
                // Rebinds the rows below the removed one so they pick up their new positions.
                songsAdapter.notifyItemRangeChanged(row_no, songs.size());
                if(songs.size()==0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.show();
    }
}
