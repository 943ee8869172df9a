/*
 * Lists the videos in the combine output folder and lets the user play, share or delete each one.
 * onCreateView inflates the layout, Initialize finds the list and empty-state views, and
 * GetallData starts loadVideos, which fills videos off the main thread. onPostExecute then builds
 * the adapter, or shows the no-data layout when the result is null or empty. Taps come back
 * through SongFragmentClickInterface, where only the video callbacks act. A row is removed from
 * videos and from the adapter only when deleting the file by its path succeeds.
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

public class CombineVideoFragment extends Fragment implements SongFragmentClickInterface {

    View rootView;
    RecyclerView videoList;
    RelativeLayout noDataLayout;
    AdapterForVideoFragment adapter;
    /**
     * Written by loadVideos on its worker thread and then read on the main thread by
     * onPostExecute, the adapter and the delete dialog.
     */
    ArrayList<Video> videos;

    private void GetallData(){
        new loadVideos().execute("");
    }

    private void Initialize(){

        videoList = rootView.findViewById(R.id.join_audio_list);
        noDataLayout = rootView.findViewById(R.id.no_data_relative);
    }

    private void NextScreen(String path){
        // Always opens PlayNowActivity in video mode, with the file path in the play_path extra.
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where","video");
        intent.putExtra("play_path",path);
        startActivity(intent);
    }

    /**
     * Only called from onPostExecute, and only once videos is non-null and non-empty.
     */
    public void SetSongadapter(){
        videoList.setLayoutManager(new LinearLayoutManager(getActivity()));
        videoList.setHasFixedSize(true);
        adapter = new AdapterForVideoFragment(getActivity(), videos);
        adapter.setinterface(this);
        videoList.setAdapter(adapter);
    }

    private void ShowDeleteDialog(final Video video, final int position) {
        // Reuses the permission_alert layout as a delete confirmation with a Delete button and a
        // visible cancel text. A touch outside does not close it.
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
        textView.setText(getResources().getString(R.string.delete_alert) + " " + video.getVideotitle() + " ?");

        cancelText.setOnClickListener(view -> dialog.dismiss());

        okText.setOnClickListener(view -> {
            dialog.dismiss();
            // The file is deleted by path. Only on success is the row removed and the rows after
            // it rebound, so their positions shift up by one.
            if (Utils.DeleteVideoFile(video.getVideopath(), getActivity())) {
                videos.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, videos.size());
                // Removing the last video replaces the list with the no-data layout.
                if (videos.size() == 0) {
                    videoList.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        dialog.show();
    }

    /**
     * Song callbacks have no action here, because this list holds only videos.
     */
    @Override
    public void OnSongDeleteClick(Song song, int postion) {

    }

    @Override
    public void OnSongItemClick(Song song, int postion) {

    }

    @Override
    public void OnSongShareClick(Song song, int postion) {

    }

    @Override
    public void OnVideoDeleteClick(Video video, int postion) {
        ShowDeleteDialog(video, postion);
    }

    @Override
    public void OnVideoItemClick(Video video, int postion) {
        String ext = Utils.getFileExtension(video.videopath);
        // FLV and AVI files are handed to an outside app through ACTION_VIEW, and every other
        // extension plays in PlayNowActivity.
        if (ext.equals("flv") || ext.equals("avi")){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri fileUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                fileUri = Uri.fromFile(new File(video.videopath));
            } else {
                fileUri = FileProvider.getUriForFile(getActivity(),
                        "com.callatra.videoeditor.provider", new File(video.videopath));
            }
            intent.setDataAndType(fileUri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
        else
            NextScreen(video.videopath);
    }

    @Override
    public void OnVideoShareClick(Video video, int postion) {
        // Shares the video by its file path, unlike the audio list, which shares by MediaStore id.
        Utils.shareVideoTrack(getActivity(), video.getVideopath());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.join_audio_fragment,container,false);
        Initialize();
        GetallData();
        return rootView;
    }

    private class loadVideos extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        public String doInBackground(String... urls) {
            // Runs on the worker thread and sets the shared videos field, which onPostExecute then
            // reads on the main thread.
            videos = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.COMBINE_VIDEO_PATH);
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {

            // A null result and an empty list both show the same empty state.
            if (videos == null) {
                videoList.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            else if (videos.size() != 0) {
                SetSongadapter();
            } else {
                videoList.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
