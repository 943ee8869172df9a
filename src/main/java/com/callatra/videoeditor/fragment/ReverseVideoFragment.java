/*
 * Lists the videos in one of several editor output folders, chosen by a mode string, and lets the
 * user play, share or delete each one. The mode comes from the constructor or, when the system
 * recreates the fragment, from the saved state, and it must be set before onCreateView starts the
 * background load. The loader task picks the folder from the mode and fills videoList. Its
 * main-thread completion then either builds an AdapterForVideoFragment over the list or shows the
 * empty-state view. Only the three video callbacks of the click interface do anything. The delete
 * dialog removes entries from the shared list and tells the adapter which position was removed.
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

public class ReverseVideoFragment extends Fragment implements SongFragmentClickInterface {

    View rootView;
    RecyclerView recyclerView;
    AdapterForVideoFragment videoAdapter;
    RelativeLayout noDataLayout;


    ArrayList<Video> videoList;
    /**
     * Set by the constructor, or restored from saved state when recreated, and read in
     * doInBackground to pick the folder. It must be non-null, since equals is called on it.
     */
    String mode;

    /**
     * The fragment framework uses this no-argument constructor when it recreates the fragment. In
     * that case mode stays null until onCreate reads it back from the saved state.
     */
    public ReverseVideoFragment() {
    }

    /**
     * The value must be one of the strings tested in doInBackground, such as "reverse" or
     * "crop_video", or no folder is loaded.
     */
    public ReverseVideoFragment(String mode) {
        this.mode = mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A mode set through the constructor takes priority. The saved value is used only when the
        // instance was built without one, as happens on recreation.
        if (savedInstanceState != null && mode == null) {
            mode = savedInstanceState.getString("mode");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the mode here is what allows onCreate to restore it, because recreation goes
        // through the no-argument constructor.
        outState.putString("mode", mode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        // The views are looked up before the load starts, because onPostExecute uses them.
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
        // doInBackground does not read the string argument.
        task.execute("");
    }

    private class loadVideos extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        public String doInBackground(String... sUrl) {

            // Runs off the main thread. Each known mode maps to one output folder, and the mode
            // must match one of these strings exactly. An unmatched mode loads nothing, so
            // videoList keeps its previous value. On the first load that value is null, which
            // leads to the no-data layout.
            if (mode.equals("boomeang")) {
                videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.BOOMERANG_PATH);
            } else if (mode.equals("effect")) {
                videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.VIDEO_EFFECT_PATH);
            } else if (mode.equals("black_white")) {
                videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.BLACK_AND_WHITE_VIDEO_PATH);
            } else if (mode.equals("volume")) {
                videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.VIDEO_VOLUME_PATH);
            } else if (mode.equals("reverse")) {
                videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.REVERSE_VIDEO_PATH);
            } else if (mode.equals("add_music")) {
                videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.ADD_MUSIC_PATH);
            } else if (mode.equals("crop_video")) {
                videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.CROP_VIDEO_PATH);
            } else if (mode.equals("replace_audio")) {
                videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.REPLACE_AUDIO_PATH);
            } else if (mode.equals("color_effect")) {
                videoList = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.OVERLAY_PATH);
            }
            // onPostExecute does not read this returned text; the list is passed through the field
            // instead.
            return "Executed";
        }


        @Override
        public void onPostExecute(String result) {

            // Runs on the main thread. A null list and an empty list both show the no-data layout;
            // only a non-empty list gets an adapter.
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
        // Only reached with at least one video, so videoAdapter is null until a non-empty load
        // completes.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        videoAdapter = new AdapterForVideoFragment(getActivity(), videoList);
        videoAdapter.setinterface(this);
        recyclerView.setAdapter(videoAdapter);
    }

    private void NextScreen(String PlayPath) {
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        // The player receives the kind "video" and the file path as extras.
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
        // The comparison is exact, so only the strings "flv" and "avi" send the file to an outside
        // app. Every other extension opens in the in-app player.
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
            // Lets the receiving app read the content URI.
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
           // The file is deleted first, and the list and adapter change only if that succeeds, so
           // a failed delete keeps the row. pos is the position captured when the dialog opened.
           boolean filedelete= Utils.DeleteVideoFile(video.getVideopath(),getActivity());
            if (filedelete){
                videoList.remove(pos);
                videoAdapter.notifyItemRemoved(pos);
                // Rows after pos move down one index, so they are rebound to pick up their new
                // positions.
                videoAdapter.notifyItemRangeChanged(pos, videoList.size());

                // When the last video is removed, the empty-state view replaces the list, matching
                // the result of an empty load.
                if (videoList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        dialog.show();
    }


}
