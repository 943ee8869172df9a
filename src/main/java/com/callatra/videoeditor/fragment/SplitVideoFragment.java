/*
 * Lists the video files saved in the split-video folder and lets the user play, share or delete
 * them. onCreateView inflates the same list layout the audio screens use, looks up its views and
 * starts a background task that fills the videos field. On the main thread the task either builds
 * the adapter or shows the empty-state view. Taps arrive through the video callbacks of
 * SongFragmentClickInterface, and the song callbacks do nothing. A delete confirmation removes the
 * row from videos and the adapter once the file is gone.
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

public class SplitVideoFragment extends Fragment implements SongFragmentClickInterface {
    AdapterForVideoFragment adapter;
    View rootView;
    RelativeLayout noDataLayout;
    RecyclerView videoRecyclerView;
    /**
     * Filled by the loader task and shared with SetSongadapter and the delete dialog; it stays
     * null until loading finishes.
     */
    ArrayList<Video> videos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the join_audio_fragment layout, so the list and empty-view ids are the ones the
        // audio screens use.
        this.rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        GetallData();
        return this.rootView;
    }

    private void GetallData() {
        new loadVideos().execute("");
    }

    private void Initialize() {
        this.videoRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.join_audio_list);
        this.noDataLayout = (RelativeLayout) this.rootView.findViewById(R.id.no_data_relative);
    }

    @Override
    public void OnVideoItemClick(Video video, int pos) {
        // flv and avi files open through ACTION_VIEW in an app chosen by the system; every other
        // extension plays in PlayNowActivity.
        final String formnat= Utils.getFileExtension(video.videopath);
        if(formnat.equals("flv") || formnat.equals("avi")){
            Intent intent = new Intent();
            Uri uri;
            intent.setAction(android.content.Intent.ACTION_VIEW);

            // From Android N on, file Uris passed to other apps throw FileUriExposedException, so
            // a FileProvider content Uri with a read grant is used there instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(new File(video.videopath));
            }else{
                uri=FileProvider.getUriForFile(getActivity(), "com.callatra.videoeditor.provider",new File(video.videopath));
            }
            intent.setDataAndType(uri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }else{
            NextScreen(video.videopath);
        }


    }
    /**
     * Always opens PlayNowActivity in video mode, with the path under play_path.
     */
    private void NextScreen(String path){
        Intent intent=new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", "video");
        intent.putExtra("play_path", path);
        startActivity(intent);
    }

    @Override
    public void OnVideoShareClick(Video video, int pos) {
        // Shares by file path rather than by a media id.
        Utils.shareVideoTrack(getActivity(), video.getVideopath());
    }

    @Override
    public void OnVideoDeleteClick(Video video, int pos) {
        ShowDeleteDialog(video, pos);
    }

    /**
     * doInBackground only fills videos; onPostExecute runs on the main thread and decides what is
     * shown.
     */
    private class loadVideos extends AsyncTask<String, Void, String> {
        private loadVideos() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        public String doInBackground(String... strings) {
            // Reads the videos stored under AppApplication.SPLIT_VIDEO_PATH.
            videos = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.SPLIT_VIDEO_PATH);
            return "Executed";
        }

        @Override
        public void onPostExecute(String strings) {
            // A null result and an empty list both show the empty-state view; only a non-empty
            // list gets an adapter.
            if (videos == null) {
                videoRecyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                return;
            }

            if (videos.size() != 0)
                SetSongadapter();
            else {
                videoRecyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    public void SetSongadapter() {
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        videoRecyclerView.setHasFixedSize(true);
        adapter=new AdapterForVideoFragment(getActivity(), videos);
        // Registering this fragment routes row taps back to the OnVideo methods.
        adapter.setinterface(this);
        videoRecyclerView.setAdapter(adapter);
    }
    /**
     * The dialog ignores outside touches, and the close image or cancel text only dismiss it,
     * leaving the list untouched.
     */
    private void ShowDeleteDialog(final Video video, final int postion) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView okText = dialog.findViewById(R.id.ok_text);
        okText.setAllCaps(true);
        okText.setText(getResources().getString(R.string.delete));
        MyTextView cancelText = dialog.findViewById(R.id.cancel_text);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancelText.setVisibility(View.VISIBLE);
        MyTextView message = dialog.findViewById(R.id.message_text);
        message.setText(getResources().getString(R.string.delete_alert)+ " " + video.getVideotitle() + " ?");
        cancelText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // The file is deleted by the clicked video's path, but the list row removed is the
                // one at postion, and nothing changes unless the delete reports success.
                boolean isDelete = Utils.DeleteVideoFile(video.getVideopath(), getActivity());
                if (isDelete) {
                    videos.remove(postion);
                    adapter.notifyItemRemoved(postion);
                    // Rebinds rows from the removed index onward; for example, deleting index 0 of
                    // 3 notifies removal at 0 and then a range starting at 0 with count 2.
                    adapter.notifyItemRangeChanged(postion, videos.size());
                    // Once the last video is gone, the list gives way to the empty-state view.
                    if(videos.size() == 0){
                        videoRecyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dialog.show();
    }
    @Override
    public void OnSongItemClick(Song song, int pos) {

    }

    @Override
    public void OnSongShareClick(Song song, int pos) {

    }

    @Override
    public void OnSongDeleteClick(Song song, int pos) {

    }


}
