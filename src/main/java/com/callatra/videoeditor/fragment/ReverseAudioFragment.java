/*
 * Lists the audio files found in the reverse-audio output folder and lets the user play, share or
 * delete each one. onCreateView inflates the list layout, finds the list and empty-state views,
 * and starts a background task that fills songList. When that task completes on the main thread,
 * it either builds an AdapterForJoinAudioFragment over the list or shows the empty-state view. The
 * adapter is given this fragment as its click interface, and only the three song callbacks do
 * anything. songList is shared by the loader, the adapter and the delete dialog, so each removal
 * is followed by matching adapter notifications.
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

public class ReverseAudioFragment extends Fragment implements SongFragmentClickInterface {

    View rootView;
    RecyclerView recyclerView;
    AdapterForJoinAudioFragment songAdapter;
    RelativeLayout noDataLayout;


    /**
     * Filled by the background loader. If it is null or empty after loading, no adapter is made
     * and the no-data layout is shown.
     */
    ArrayList<Song> songList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        // The list and empty-state views must be found first, because the completion step of the
        // load uses them.
        Initialize();
        GetallData();
        return rootView;
    }


    private void Initialize() {
        recyclerView = rootView.findViewById(R.id.join_audio_list);
        noDataLayout = rootView.findViewById(R.id.no_data_relative);
    }

    private void GetallData() {
        loadSongs task = new loadSongs();
        // The string argument is never read by doInBackground.
        task.execute("");
    }

    private class loadSongs extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        public String doInBackground(String... sUrl) {
            // Runs off the main thread. The list goes into the field, and the returned text is not
            // used afterwards.
            songList = SongLoader.getSongListInFolder(getActivity(), AppApplication.REVERSE_AUDIO_PATH);
            return "Executed";
        }


        @Override
        public void onPostExecute(String result) {

            // Runs on the main thread, so it can change views. A null list and an empty list both
            // lead to the no-data layout; only a non-empty list gets an adapter.
            if (songList == null) {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                if (songList.size() != 0) {
                    SetSongadapter();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void SetSongadapter() {
        // Only reached for a non-empty list, so songAdapter stays null when the folder has no
        // audio.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        songAdapter = new AdapterForJoinAudioFragment(getActivity(), songList);
        songAdapter.setinterface(this);
        recyclerView.setAdapter(songAdapter);
    }

    private void NextScreen(String FromWhere, String PlayPath) {
        // The caller supplies the from_where value, so this one method serves both the "video" and
        // the "audio" cases in OnSongItemClick.
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", FromWhere);
        intent.putExtra("play_path", PlayPath);
        startActivity(intent);
    }


    @Override
    public void OnSongItemClick(Song song, int pos) {
        // There are three cases by exact, lowercase extension. "flac" goes to an outside app
        // through ACTION_VIEW, "m4a" opens the in-app player with from_where "video", and any
        // other extension opens it with "audio".
        String extension = Utils.getFileExtension(song.location);
        if (extension.equals("flac")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri pathURI;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                pathURI = Uri.fromFile(new File(song.location));
            } else {
                pathURI = FileProvider.getUriForFile(getActivity(),
                        "com.callatra.videoeditor.provider", new File(song.location));
            }
            intent.setDataAndType(pathURI, "audio/*");
            // Lets the outside player read the content URI it was handed.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else if (extension.equals("m4a")) {
            NextScreen("video", song.location);
        } else {
            NextScreen("audio", song.location);
        }
    }

    @Override
    public void OnSongDeleteClick(Song song, int pos) {
        ShowDeleteDialog(song, pos);
    }

    @Override
    public void OnSongShareClick(Song song, int pos) {
        // Sharing works through a media-store ID that is looked up from the file path, not through
        // the path itself.
        Utils.shareTrack(getActivity(), Utils.getSongIdFromMediaStore(getActivity(),song.location));
    }

    @Override
    public void OnVideoItemClick(Video video, int pos) {

    }

    @Override
    public void OnVideoShareClick(Video video, int pos) {

    }

    @Override
    public void OnVideoDeleteClick(Video video, int pos) {

    }


    private void ShowDeleteDialog(final Song song, final int pos) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        // A touch outside the dialog is ignored. The cancel text and the cancel image both dismiss
        // the dialog without deleting.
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
        // For a song titled "track", the message is the delete_alert text followed by " track ?".
        messagetTextView.setText(getResources().getString(R.string.delete_alert)+" "+song.title+" ?");
        cancelButton.setOnClickListener(view -> dialog.dismiss());

        okButton.setOnClickListener(view -> {

            dialog.dismiss();
            // The ID is read from songList at pos, not from the song argument, so pos must still
            // point at the same row. DeleteSongFile takes an array of IDs, which here holds one.
            // The list is changed only when it reports success.
            boolean filedelete= Utils.DeleteSongFile(getActivity(), new long[]{songList.get(pos).id});
            if (filedelete){
                songList.remove(pos);
                songAdapter.notifyItemRemoved(pos);
                // Rows after pos move down one index, so they are rebound to pick up their new
                // positions.
                songAdapter.notifyItemRangeChanged(pos, songList.size());

                // After the last row is deleted, the empty-state view takes the list's place, as
                // it does after an empty load.
                if (songList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        dialog.show();
    }

}
