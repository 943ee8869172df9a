/*
 * Shows the videos saved in the slideshow output folder and lets the user open, share or delete
 * them. onCreateView inflates the shared join_audio_fragment layout, binds its views and starts
 * loadVideos. loadVideos reads the folder off the main thread into the videos field, then either
 * attaches an adapter or switches to the empty layout. The fragment registers itself with the
 * adapter through setinterface. Of the interface callbacks, only the three video ones have bodies.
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

public class SlideShowFragment extends Fragment implements SongFragmentClickInterface {
    View rootView;
    RecyclerView recyclerView;
    RelativeLayout noDataLayout;
    /**
     * Shared between the loading task, the adapter and the delete dialog; the dialog removes from
     * it by position and then notifies the adapter.
     */
    ArrayList<Video> videos;
    AdapterForVideoFragment adapter;

    /**
     * Needs Initialize to have run, because the task's main-thread step touches recyclerView and
     * noDataLayout.
     */
    private void GetallData() {
        new loadVideos().execute("");
    }

    private void Initialize() {
        recyclerView = rootView.findViewById(R.id.join_audio_list);
        noDataLayout = rootView.findViewById(R.id.no_data_relative);
    }

    /**
     * Sends the path to PlayNowActivity as play_path, with from_where set to "video".
     */
    private void NextScreen(String path) {
        Intent i = new Intent(getActivity(), PlayNowActivity.class);
        i.putExtra("from_where", "video");
        i.putExtra("play_path", path);
        startActivity(i);
    }

    /**
     * Called only when the scan returned at least one video, so adapter stays null for an empty or
     * missing folder.
     */
    public void SetSongadapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        adapter = new AdapterForVideoFragment(getActivity(), videos);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Builds a confirmation dialog from permission_alert: OK becomes an upper-case Delete and the
     * cancel text is shown. The cancel image and the cancel text just dismiss, and outside touches
     * are ignored.
     */
    private void ShowDeleteDialog(final Video video, final int position) {
        final Dialog quitDialog = new Dialog(getActivity(), R.style.NewDialog);
        quitDialog.setContentView(R.layout.permission_alert);
        quitDialog.setCanceledOnTouchOutside(false);
        quitDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        MyTextView rateCancel = quitDialog.findViewById(R.id.ok_text);
        View imageView = quitDialog.findViewById(R.id.cancel_image);
        imageView.setOnClickListener(v -> quitDialog.dismiss());
        rateCancel.setAllCaps(true);
        rateCancel.setText(getResources().getString(R.string.delete));
        MyTextView cancelbtn = quitDialog.findViewById(R.id.cancel_text);
        cancelbtn.setVisibility(View.VISIBLE);
        MyTextView message_text = quitDialog.findViewById(R.id.message_text);
        message_text.setText(getResources().getString(R.string.delete_alert) + " " + video.getVideotitle() + " ?");
        cancelbtn.setOnClickListener(v -> quitDialog.dismiss());
        rateCancel.setOnClickListener(v -> {
            quitDialog.dismiss();
            // The row is removed only when Utils.DeleteVideoFile returns true; otherwise nothing
            // in the list changes.
            if (Utils.DeleteVideoFile(video.getVideopath(), getActivity())) {
                videos.remove(position);
                adapter.notifyItemRemoved(position);
                // Refreshes the rows that shifted down to fill the gap; with 6 items, deleting
                // index 1 leaves 5, so rows 1 onward rebind.
                adapter.notifyItemRangeChanged(position, videos.size());
                // After the final item is deleted, the view matches the empty-folder state.
                if (videos.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        quitDialog.show();

    }

    @Override
    public void OnVideoItemClick(Video video, int position) {
        String extension = Utils.getFileExtension(video.videopath);
        if (extension.equals("flv") || extension.equals("avi")){
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT < 24){
                uri = Uri.fromFile(new File(video.videopath));
            }else {
                uri = FileProvider.getUriForFile(getActivity(), "com.callatra.videoeditor.provider", new File(video.videopath));
            }
            intent.setDataAndType(uri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);

        }else {
            NextScreen(video.videopath);
        }
    }

    @Override
    public void OnVideoShareClick(Video video, int position) {
        Utils.shareVideoTrack(getActivity(), video.getVideopath());
    }

    @Override
    public void OnVideoDeleteClick(Video video, int position) {
        ShowDeleteDialog(video, position);
    }

    /**
     * The song callbacks are empty, because this screen lists only videos.
     */
    @Override
    public void OnSongItemClick(Song song, int position) {
    }

    @Override
    public void OnSongDeleteClick(Song song, int position) {

    }

    @Override
    public void OnSongShareClick(Song song, int position) {
    }

    /**
     * The view must be inflated before Initialize, since the lookups run against rootView.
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
     * Its parameter and its "Executed" result are unused; results pass through the videos field.
     */
    private class loadVideos extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            videos = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.SLIDE_VIDEO_PATH);
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // Null and zero-length results are handled alike: the list is hidden and the empty
            // layout appears.
            if (videos == null) {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                if (videos.size() != 0) {
                    SetSongadapter();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
