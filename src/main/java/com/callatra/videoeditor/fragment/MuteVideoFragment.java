/*
 * Lists the videos found in the mute-video folder and lets the user play, share or delete them.
 * onCreateView inflates the layout and looks up the list and empty views. It then starts a
 * background load, and when that load finishes on the main thread it either attaches the adapter
 * or shows the empty view. The fragment registers itself as the adapter's click callback, and only
 * the video callbacks of the shared interface do any work here. The list that the loader fills is
 * the same list that is handed to the adapter and that the delete dialog removes entries from.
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

public class MuteVideoFragment extends Fragment implements SongFragmentClickInterface {


    public MuteVideoFragment() {
        // Required empty public constructor
    }

    AdapterForVideoFragment videoAdapter;
    View rootView;
    RelativeLayout emptyView;
    RecyclerView videoList;
    /**
     * Set by the background load. When it is null or empty the empty view is shown; otherwise the
     * delete dialog removes entries from it by adapter position.
     */
    ArrayList<Video> videos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the join_audio_fragment layout, which supplies the list and empty views that
        // Initialize looks up.
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);

        // Initialize must run before the load starts, because onPostExecute uses videoList and
        // emptyView.
        Initialize();

        GetallData();

        return rootView;
    }

    private void GetallData()
    {
        // The string argument is never read by doInBackground.
        new loadVideos().execute("");
    }

    private class loadVideos extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {

            // Runs off the main thread and writes the videos field, which onPostExecute reads
            // afterwards on the main thread; the returned "Executed" string is ignored.
            videos=VideoLoader.getVideoListInFolder(getActivity(), AppApplication.MUTE_VIDEO_PATH);
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {

            // A null result and an empty result are handled the same way: the list is hidden and
            // the empty view is shown.
            if(videos==null)
            {
                videoList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                if(videos.size()!=0)
                {
                    // The adapter is built only when at least one video exists, so on an empty
                    // folder videoAdapter stays null.
                    SetSongadapter();
                }
                else
                {
                    videoList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    private void Initialize()
    {
        videoList=(RecyclerView)rootView.findViewById(R.id.join_audio_list);
        emptyView=(RelativeLayout)rootView.findViewById(R.id.no_data_relative);
    }

    public void SetSongadapter()
    {
        videoList.setLayoutManager(new LinearLayoutManager(getActivity()));
        videoList.setHasFixedSize(true);
        videoAdapter = new AdapterForVideoFragment(getActivity(), videos);
        // Registers this fragment as the adapter's click callback.
        videoAdapter.setinterface(this);
        videoList.setAdapter(videoAdapter);
    }


    /**
     * The three song callbacks of the shared interface are empty in this fragment.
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
     * Builds a confirmation from the permission_alert layout and relabels its OK text as the
     * delete action. The file is removed only when the user confirms and Utils.DeleteVideoFile
     * reports success.
     */
    private void ShowDeleteDialog(Video video, int position)
    {
        final Dialog dialog_alert = new Dialog(getActivity(), R.style.NewDialog);
        dialog_alert.setContentView(R.layout.permission_alert);
        // Touching outside does not close the dialog, so it closes only through the cancel image,
        // the cancel text or the delete button.
        dialog_alert.setCanceledOnTouchOutside(false);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog_alert.getWindow().setLayout(width, height);
        MyTextView yes_dialog= (MyTextView) dialog_alert.findViewById(R.id.ok_text);
        yes_dialog.setAllCaps(true);
        yes_dialog.setText(getResources().getString(R.string.delete));

        MyTextView no_dialog= (MyTextView) dialog_alert.findViewById(R.id.cancel_text);

        View cancel_image= dialog_alert.findViewById(R.id.cancel_image);
        cancel_image.setOnClickListener(v -> dialog_alert.dismiss());



        no_dialog.setVisibility(View.VISIBLE);
        MyTextView txtMsg=(MyTextView)dialog_alert.findViewById(R.id.message_text);
        // The message is the delete_alert string, a space, the video title and " ?".
        txtMsg.setText(getResources().getString(R.string.delete_alert)+" "+video.getVideotitle()+" ?");
        no_dialog.setOnClickListener(v -> dialog_alert.dismiss());

        yes_dialog.setOnClickListener(v -> {
            dialog_alert.dismiss();

            if(Utils.DeleteVideoFile(video.getVideopath(),getActivity()))
            {
                // The list and adapter change only after a successful delete, so a failed delete
                // leaves the row in place. For example, removing position 1 of 3 leaves 2 items,
                // and notifyItemRangeChanged(1, 2) rebinds the rows that shifted up.
                videos.remove(position);
                videoAdapter.notifyItemRemoved(position);
                videoAdapter.notifyItemRangeChanged(position, videos.size());

                // Deleting the last video swaps the list for the empty view.
                if(videos.size()==0)
                {
                    videoList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

        });

        dialog_alert.show();
    }


    @Override
    public void OnVideoItemClick(Video video, int position) {

        String path = video.videopath;
        String ext = Utils.getFileExtension(path);

        // flv and avi files go to an external viewer through ACTION_VIEW; every other extension
        // opens PlayNowActivity.
        if (ext.equals("flv") || ext.equals("avi")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri videoURI;
            // Below API 24 a plain file URI is used. From API 24 on, passing a file URI to another
            // app throws FileUriExposedException, so the path goes through the app's FileProvider
            // and the receiver is granted read access.
            if (Build.VERSION.SDK_INT < 24) {
                videoURI = Uri.fromFile(new File(path));
            } else {
                videoURI = FileProvider.getUriForFile(getActivity(), "com.callatra.videoeditor.provider", new File(path));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(videoURI, "video/*");
            startActivity(intent);
        } else {
            NextScreen(video.videopath);

        }
    }

    private void NextScreen(String playPath)
    {
        // Always sends "video" as from_where, with the file path as play_path.
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where","video");
        intent.putExtra("play_path",playPath);
        startActivity(intent);
    }


    @Override
    public void OnVideoDeleteClick(Video video, int position) {

        ShowDeleteDialog(video,position);
    }

    @Override
    public void OnVideoShareClick(Video video, int position) {

        Utils.shareVideoTrack(getActivity(),video.getVideopath());
    }

}
