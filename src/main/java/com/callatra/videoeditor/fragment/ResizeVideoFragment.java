/*
 * Lists the videos found in the resize output folder and lets the user play, share or delete each
 * one. onCreateView inflates the list layout, looks up the list and empty-state views, then starts
 * a background task that fills videoList. When that task finishes on the main thread, it either
 * builds the adapter over videoList or shows the empty-state view in place of the list. The
 * adapter is given this fragment as its click interface, and only the three video callbacks do
 * anything. videoList is shared by the loader task, the adapter and the delete dialog, so every
 * removal from it is followed by adapter notifications that keep rows and positions in step.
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

public class ResizeVideoFragment extends Fragment implements SongFragmentClickInterface {

    View rootView;
    RecyclerView recyclerView;
    AdapterForVideoFragment videoAdapter;
    RelativeLayout noDataLayout;


    /**
     * Filled by the background loader and passed to the adapter as its data. If it is null or
     * empty after loading, no adapter is created and the no-data layout is shown.
     */
    ArrayList<Video> videoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        // The views must be looked up before the load starts, because onPostExecute uses
        // recyclerView and noDataLayout.
        Initialize();
        GetallData();
        return rootView;
    }


    private void Initialize() {
        recyclerView = rootView.findViewById(R.id.join_audio_list);
        noDataLayout = rootView.findViewById(R.id.no_data_relative);
    }

    private void GetallData() {
        loadVideos task = new loadVideos();
        // doInBackground never reads the string argument; it is passed only to satisfy the execute
        // signature.
        task.execute("");
    }

    private class loadVideos extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        public String doInBackground(String... sUrl) {
            // Runs off the main thread. The result is stored in the field, and the returned text
            // is not read by onPostExecute.
            videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.RESIZE_VIDEO_PATH);
            return "Executed";
        }


        @Override
        public void onPostExecute(String result) {

            // Runs on the main thread after loading, so it can change views. A null list and an
            // empty list both hide the list and show the no-data layout; only a non-empty list
            // gets an adapter.
            if (videoList == null) {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                if (videoList.size() != 0) {
                    SetSongadapter();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void SetSongadapter() {
        // Only reached when at least one video was found, so videoAdapter stays null for an empty
        // folder.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        videoAdapter = new AdapterForVideoFragment(getActivity(), videoList);
        videoAdapter.setinterface(this);
        recyclerView.setAdapter(videoAdapter);
    }

    private void NextScreen(String PlayPath) {
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        // The player receives the kind "video" and the absolute file path as extras.
        intent.putExtra("from_where", "video");
        intent.putExtra("play_path", PlayPath);
        startActivity(intent);
    }


    @Override
    public void OnSongItemClick(Song song, int pos) {

    }

    @Override
    public void OnSongDeleteClick(Song song, int pos) {

    }

    @Override
    public void OnSongShareClick(Song song, int pos) {

    }

    @Override
    public void OnVideoItemClick(Video video, int pos) {
        // The comparison is exact, so this branch is taken only when getFileExtension returns
        // exactly "flv" or "avi". Those files go to an outside app; every other extension opens in
        // the in-app player.
        String extension = Utils.getFileExtension(video.getVideopath());
        if (extension.equals("flv") || extension.equals("avi")) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri pathURI;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                pathURI = Uri.fromFile(new File(video.getVideopath()));
            } else {
                pathURI = FileProvider.getUriForFile(getActivity(),
                        "com.callatra.videoeditor.provider", new File(video.getVideopath()));
            }
            intent.setDataAndType(pathURI, "video/*");
            // Lets the receiving player read the content URI for this one intent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {

            NextScreen(video.getVideopath());
        }
    }

    @Override
    public void OnVideoShareClick(Video video, int pos) {
        Utils.shareVideoTrack(getActivity(), video.getVideopath());
    }

    @Override
    public void OnVideoDeleteClick(Video video, int pos) {
        ShowDeleteDialog(video, pos);
    }


    private void ShowDeleteDialog(final Video video, final int pos) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        // A touch outside does not close the dialog. The cancel text and the cancel image both
        // dismiss it without deleting anything.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MyTextView okButton = dialog.findViewById(R.id.ok_text);
        okButton.setAllCaps(true);
        okButton.setText(getResources().getString(R.string.delete));
        MyTextView cancelButton = dialog.findViewById(R.id.cancel_text);
        View cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(view -> dialog.dismiss());
        cancelButton.setVisibility(View.VISIBLE);
        MyTextView messagetTextView = dialog.findViewById(R.id.message_text);
        // For a video titled "clip", the message is the delete_alert text followed by " clip ?".
        messagetTextView.setText(getResources().getString(R.string.delete_alert)+" "+video.getVideotitle()+" ?");
        cancelButton.setOnClickListener(view -> dialog.dismiss());

        okButton.setOnClickListener(view -> {

            dialog.dismiss();
           // The list changes only when the file deletion reports success, so a failed delete
           // leaves the row where it was. pos is the adapter position captured when the dialog
           // opened.
           boolean filedelete= Utils.DeleteVideoFile(video.getVideopath(),getActivity());
            if (filedelete){
                videoList.remove(pos);
                videoAdapter.notifyItemRemoved(pos);
                // Rows after pos move down one index, so they are rebound to pick up their new
                // positions.
                videoAdapter.notifyItemRangeChanged(pos, videoList.size());

                // Once the last row is removed, the empty-state view replaces the list, just as
                // after an empty load.
                if (videoList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        dialog.show();
    }


}
