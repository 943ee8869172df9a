/*
 * Lists the video files in the folder named by AppApplication.CONVERT_VIDEO_PATH and lets the user
 * play, share or delete each one. onCreateView finds the views and starts loadVideos. That task
 * reads the folder on a worker thread, then on the main thread installs AdapterForVideoFragment or
 * shows the empty-state layout. Row taps arrive through the video callbacks of
 * SongFragmentClickInterface, and a confirmed delete removes the file, then the list entry, then
 * the adapter row.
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
import com.callatra.videoeditor.adapter.AdapterForVideoFragment;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.SongFragmentClickInterface;
import com.callatra.videoeditor.loaderClasses.VideoLoader;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.MyTextView;

import java.io.File;
import java.util.ArrayList;

public class ConvertVideoFragment extends Fragment implements SongFragmentClickInterface {
    RecyclerView recyclerView;
    View rootView;
    RelativeLayout noDataLayout;
    AdapterForVideoFragment videoAdapter;
    /**
     * Filled by loadVideos and passed to the adapter; deletes remove entries by adapter position
     * so the list matches the rows on screen.
     */
    ArrayList<Video> videos;

    private void GetallData() {
        new loadVideos().execute(new String[]{""});
    }

    private void Initialize() {
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.join_audio_list);
        this.noDataLayout = (RelativeLayout) this.rootView.findViewById(R.id.no_data_relative);
    }

    /**
     * Every file opened here reaches PlayNowActivity in "video" mode, with its path under
     * "play_path".
     */
    private void NextScreen(String playPath) {
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", "video");
        intent.putExtra("play_path", playPath);
        startActivity(intent);
    }

    /**
     * Called only from onPostExecute, and only after the list has been found non-empty.
     */
    public void SetSongadapter() {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setHasFixedSize(true);
        AdapterForVideoFragment adapterForVideoFragment = new AdapterForVideoFragment(getActivity(), this.videos);
        this.videoAdapter = adapterForVideoFragment;
        // Registering this fragment is what routes row taps to OnVideoItemClick, OnVideoShareClick
        // and OnVideoDeleteClick.
        adapterForVideoFragment.setinterface(this);
        this.recyclerView.setAdapter(this.videoAdapter);
    }

    private void ShowDeleteDialog(Video video, final int i) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        // Outside taps are ignored; the cancel text, the cancel image and OK are the only ways to
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is as wide as the screen and as tall as its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        okText.setAllCaps(true);
        okText.setText(getResources().getString(R.string.delete));
        final MyTextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        cancelText.setVisibility(View.VISIBLE);
        ((MyTextView) dialog.findViewById(R.id.message_text)).setText(getResources().getString(R.string.delete_alert) + " " + video.getVideotitle() + " ?");
        cancelText.setOnClickListener(view -> dialog.dismiss());
        okText.setOnClickListener(view -> {
            dialog.dismiss();
            // The file path comes from the tapped video, while removal uses position i; the list
            // and adapter change only if Utils.DeleteVideoFile returns true.
            if (Utils.DeleteVideoFile(video.getVideopath(), getActivity())) {
                videos.remove(i);
                videoAdapter.notifyItemRemoved(i);
                // Rebinds rows from i onward to their new positions; with four videos and i = 2,
                // one is removed and the range from 2 covers the one after it.
                videoAdapter.notifyItemRangeChanged(i, videos.size());
                // Deleting the last video shows the same empty-state layout the loader uses.
                if (videos.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void OnVideoDeleteClick(Video video, int i) {
        ShowDeleteDialog(video, i);
    }

    @Override
    public void OnVideoItemClick(Video video, int i) {
        String fileExtension = Utils.getFileExtension(video.videopath);
        if (fileExtension.equals("flv") || fileExtension.equals("avi")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setDataAndType(Build.VERSION.SDK_INT < 24 ? Uri.fromFile(new File(video.videopath)) : FileProvider.getUriForFile(getActivity(), "com.callatra.videoeditor.provider", new File(video.videopath)), "video/*");
            // Lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
            return;
        }
        NextScreen(video.videopath);
    }

    @Override
    public void OnVideoShareClick(Video video, int i) {
        Utils.shareVideoTrack(getActivity(), video.getVideopath());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.join_audio_fragment, viewGroup, false);
        Initialize();
        // Initialize runs first because onPostExecute needs recyclerView and noDataLayout.
        GetallData();
        return this.rootView;
    }

    /**
     * This screen lists videos only, so the song callbacks are empty.
     */
    @Override
    public void OnSongDeleteClick(Song song, int i) {
    }

    @Override
    public void OnSongItemClick(Song song, int i) {
    }

    @Override
    public void OnSongShareClick(Song song, int i) {
    }

    private class loadVideos extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            // Sets the videos field directly; onPostExecute ignores the returned string and reads
            // the field.
            videos = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.CONVERT_VIDEO_PATH);
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // Null and empty results both lead to the empty-state layout; only a list with entries
            // is shown.
            if (videos == null) {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else if (videos.size() != 0) {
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
