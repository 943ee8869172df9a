/*
 * Lists the audio files that SongLoader finds in AppApplication.JOIN_AUDIO_PATH and lets the user
 * play, delete or share them. onCreateView inflates the layout, binds the list and empty-state
 * views in Initialize, then starts loadSongs. Its onPostExecute either attaches an
 * AdapterForJoinAudioFragment or shows the empty-state layout. The adapter calls back into the
 * SongFragmentClickInterface methods here. A delete goes through a confirmation dialog that
 * removes the entry from the songs list and notifies the adapter. Taps on flac files open another
 * installed app, and all other files go to PlayNowActivity.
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

/**
 * Only the song callbacks do anything here; the three video callbacks have empty bodies.
 */
public class JoinAudioFragment extends Fragment implements SongFragmentClickInterface{

    View rootView;

    RecyclerView recyclerView;

    AdapterForJoinAudioFragment adapter;

    /**
     * Filled by loadSongs on a background thread and null until then; it is also passed to the
     * adapter and shortened by the delete dialog, which indexes it with adapter positions.
     */
    ArrayList<Song> songs;

    /**
     * Shown in place of the list when the load returns null or an empty list, or after the last
     * row is deleted.
     */
    RelativeLayout noDataLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the framework adds it
        // to container itself.
        rootView = inflater.inflate(R.layout.join_audio_fragment,container,false);
        // Must run before GetallData so that onPostExecute finds recyclerView and noDataLayout
        // already set.
        Initialize();
        GetallData();
        return rootView;
    }

    private void GetallData() {
        // The argument reaches doInBackground as params, which it never reads.
        new loadSongs().execute("");
    }

    private void Initialize() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_relative);
    }

    /**
     * Sends the mode label as the from_where extra and the file path as play_path.
     */
    private void NextScreen(String where, String path) {
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", where);
        intent.putExtra("play_path", path);
        startActivity(intent);
    }



    /**
     * The String result is a fixed marker that onPostExecute ignores; the loaded data travels
     * through the songs field instead.
     */
    private class loadSongs extends AsyncTask<String,Void, String>
    {
        @Override
        protected void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {
            songs = SongLoader.getSongListInFolder(getActivity(), AppApplication.JOIN_AUDIO_PATH);
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // A null result and an empty list end in the same empty state.
            if(songs == null)
            {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            else if(songs.size() == 0)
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
     * onPostExecute calls this once songs has at least one entry. setHasFixedSize(true) lets
     * RecyclerView skip a full relayout when rows are removed, and setinterface(this) routes row
     * taps back to this fragment.
     */
    public void SetSongadapter()
    {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        adapter = new AdapterForJoinAudioFragment(getActivity(), songs);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }
    /**
     * pos is the row index the adapter reported; the file id is read from songs.get(pos), while
     * song supplies only the title in the message.
     */
    private void ShowDeleteDialog(final Song song, final int pos) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        // Touches outside are ignored, so the dialog closes through its close icon, cancel text,
        // delete button or the back key.
        dialog.setCanceledOnTouchOutside(false);
        // Set after setContentView so the window spans the full width and wraps its height.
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
        // For a title Track1 the message reads as the delete_alert string followed by " Track1 ?".
        message_text.setText(getResources().getString(R.string.delete_alert) + " " + song.title + " ?");
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the dialog goes away whether or not the delete succeeds.
                dialog.dismiss();
                // A one-element id array, so one file is targeted per confirmation.
                boolean isDeleted = Utils.DeleteSongFile(getActivity(), new long[]{songs.get(pos).id});
                if(isDeleted)
                {
                    // The list and adapter change only after a successful delete; a failed delete
                    // leaves the row in place.
                    songs.remove(pos);
                    adapter.notifyItemRemoved(pos);
                    // Rebinds rows from pos onward so their bound positions match the shorter
                    // list. With 5 rows and pos 1, the list drops to 4 and the range starts at 1
                    // with a count of 4, which covers the 3 shifted rows.
                    adapter.notifyItemRangeChanged(pos, songs.size());
                    // Removing the last row switches to the same empty state as an empty load.
                    if(songs.size() == 0)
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
        // The branch is chosen by the extension string alone.
        String str = Utils.getFileExtension(content.location);
        if(str.equals("flac"))
        {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri, uri1;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            {
                uri1 = Uri.fromFile(new File(content.location));
                intent.setDataAndType(uri1, "audio/*");
            }
            else
            {
                File file = new File(content.location);
                // The authority string must match the provider declared in the app manifest, or
                // getUriForFile throws.
                uri = FileProvider.getUriForFile(getActivity(), "com.callatra.videoeditor.provider", file);
                intent.setDataAndType(uri, "audio/*");
                // Without this flag the receiving app could not read the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(intent);
        }
        else if(str.equals("m4a"))
        {
            // m4a files open in PlayNowActivity with the mode video; every other extension uses
            // audio.
            NextScreen("video", content.location);
        }
        else
        {
            NextScreen("audio", content.location);
        }
    }

    @Override
    public void OnVideoItemClick(Video content, int pos) {

    }

    @Override
    public void OnSongDeleteClick(final Song content, int pos) {
        // The tap only opens the confirmation; nothing is deleted until the delete button is
        // pressed.
        ShowDeleteDialog(content, pos);
    }

    @Override
    public void OnVideoDeleteClick(Video content, int pos) {

    }

    @Override
    public void OnSongShareClick(Song content, int pos) {
        // Looks up the id from the file path at share time rather than using content.id, and hands
        // that id to shareTrack.
        long id = Utils.getSongIdFromMediaStore(getActivity(), content.location);
        Utils.shareTrack(getActivity(), id);
    }

    @Override
    public void OnVideoShareClick(Video content, int pos) {

    }
}
