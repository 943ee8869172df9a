/*
 * Lists the videos that VideoLoader finds in AppApplication.JOIN_VIDEO_PATH and lets the user
 * play, delete or share them. It reuses the join_audio_fragment layout and its list and
 * empty-state ids. onCreateView binds the views in Initialize before starting loadVideos, whose
 * onPostExecute attaches an AdapterForVideoFragment or shows the empty state. Row taps come back
 * through SongFragmentClickInterface. A delete is confirmed in a dialog that shortens the videos
 * list and notifies the adapter. flv and avi files open in another installed app, and other files
 * go to PlayNowActivity.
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

/**
 * Only the video callbacks act here; the three song callbacks have empty bodies.
 */
public class JoinVideoFragment extends Fragment implements SongFragmentClickInterface{

    View rootView;

    RecyclerView recyclerView;

    AdapterForVideoFragment adapter;

    /**
     * Filled by loadVideos off the main thread and null until it finishes; passed to the adapter
     * and shortened by the delete dialog using adapter positions.
     */
    ArrayList<Video> videos;

    /**
     * Shown instead of the list when the load gives null or nothing, or after the last row is
     * deleted.
     */
    RelativeLayout noDataLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The audio layout is reused; Initialize looks up its join_audio_list and no_data_relative
        // ids.
        rootView = inflater.inflate(R.layout.join_audio_fragment,container,false);
        // Must run before GetallData so onPostExecute finds both views set.
        Initialize();
        GetallData();
        return rootView;
    }

    private void GetallData() {
        // The argument becomes params in doInBackground, which does not read it.
        new loadVideos().execute("");
    }

    private void Initialize() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_relative);
    }

    /**
     * The from_where extra is always video here; only the path varies.
     */
    private void NextScreen(String path) {
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", "video");
        intent.putExtra("play_path", path);
        startActivity(intent);
    }



    /**
     * The returned marker string is ignored by onPostExecute; the list is handed over through the
     * videos field.
     */
    private class loadVideos extends AsyncTask<String,Void, String>
    {
        @Override
        protected void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {
            videos = VideoLoader.getVideoListInFolder(getActivity(), AppApplication.JOIN_VIDEO_PATH);
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // Null and empty results lead to the same empty state.
            if(videos == null)
            {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            else if(videos.size() == 0)
            {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                SetSongadapter();
            }
        }
    }

    /**
     * onPostExecute calls this once videos has at least one entry; setinterface(this) routes row
     * taps and button taps back to this fragment.
     */
    public void SetSongadapter()
    {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        adapter = new AdapterForVideoFragment(getActivity(), videos);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }
    /**
     * pos is the adapter row index used to remove the entry; video supplies both the title and the
     * path of the file to delete.
     */
    private void ShowDeleteDialog(final Video video, final int pos) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        // Touches outside are ignored; the close icon, cancel text, delete button or back key
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        // Applied after setContentView so the window fills the width and wraps its height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MyTextView ok_text = (MyTextView) dialog.findViewById(R.id.ok_text);
        ok_text.setAllCaps(true);
        ok_text.setText(getResources().getString(R.string.delete));

        MyTextView cancel_text = (MyTextView) dialog.findViewById(R.id.cancel_text);
        View close_icon = dialog.findViewById(R.id.cancel_image);
        close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel_text.setVisibility(View.VISIBLE);

        MyTextView message_text = (MyTextView) dialog.findViewById(R.id.message_text);
        // For a title Clip1 the message is the delete_alert string followed by " Clip1 ?".
        message_text.setText(getResources().getString(R.string.delete_alert) + " " + video.getVideotitle() + " ?");
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before deleting, so the dialog closes whatever the outcome.
                dialog.dismiss();
                // Deletes by file path rather than by id.
                boolean isDeleted = Utils.DeleteVideoFile(video.getVideopath(), getActivity());
                if(isDeleted)
                {
                    // List and adapter change only when the delete reports success.
                    videos.remove(pos);
                    adapter.notifyItemRemoved(pos);
                    // Rebinds rows from pos onward. With 4 rows and pos 0, the list drops to 3 and
                    // the range starts at 0 with a count of 3, covering every shifted row.
                    adapter.notifyItemRangeChanged(pos, videos.size());
                    // Removing the last row shows the same empty state as an empty load.
                    if(videos.size() == 0)
                    {
                        recyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dialog.show();
    }
    @Override
    public void OnSongItemClick(final Song content, int pos) {

    }

    @Override
    public void OnVideoItemClick(final Video content, int pos) {
        // The branch depends only on the extension string of videopath.
        String str = Utils.getFileExtension(content.videopath);
        if(str.equals("flv") || str.equals("avi"))
        {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri, uri1;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            {
                uri1 = Uri.fromFile(new File(content.videopath));
                intent.setDataAndType(uri1, "video/*");
            }
            else
            {
                File file = new File(content.videopath);
                // The authority must match the provider declared in the manifest, or getUriForFile
                // throws.
                uri = FileProvider.getUriForFile(getActivity(), "com.callatra.videoeditor.provider", file);
                intent.setDataAndType(uri, "video/*");
                // Grants the receiving app read access to the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(intent);
        }
        else
            NextScreen(content.videopath);
    }

    @Override
    public void OnSongDeleteClick(final Song content, int pos) {

    }

    @Override
    public void OnVideoDeleteClick(Video content, int pos) {
        // Only opens the confirmation; the file stays until the delete button is pressed.
        ShowDeleteDialog(content, pos);
    }

    @Override
    public void OnSongShareClick(Song content, int pos) {

    }

    @Override
    public void OnVideoShareClick(Video content, int pos) {
        // Shares by file path directly, with no id lookup.
        Utils.shareVideoTrack(getActivity(), content.getVideopath());
    }
}
