/*
 * Lists the audio files in the omit-audio folder and lets the user play, share or delete them.
 * onCreateView looks up the views and starts a background load; when the load finishes on the main
 * thread it either attaches the adapter or shows the empty view. A tap picks the player by file
 * extension: flac goes to an external app, while m4a and everything else open PlayNowActivity in
 * different modes. Delete and share both work through MediaStore ids. Delete reads the id from the
 * loaded list, and share looks the id up from the file path.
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

public class OmitAudioFragment extends Fragment implements SongFragmentClickInterface {


    public OmitAudioFragment() {
        // Required empty public constructor
    }


    AdapterForJoinAudioFragment songAdapter;
    View rootView;
    RelativeLayout emptyView;
    RecyclerView songList;
    /**
     * Set by the background load and handed to the adapter. The delete dialog reads ids from it
     * and removes entries from it by position.
     */
    ArrayList<Song> songs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Initialize and then the load must follow the inflate, because onPostExecute uses the
        // views that Initialize looks up.
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);

        Initialize();

        GetallData();

        return rootView;
    }

    private void GetallData()
    {
        new loadSongs().execute("");
    }

    private class loadSongs extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {

            // Runs off the main thread and writes the songs field, which onPostExecute reads
            // afterwards; the "Executed" result is ignored.
            songs=SongLoader.getSongListInFolder(getActivity(), AppApplication.OMIT_AUDIO_PATH);
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {

            // A null result and an empty result both hide the list and show the empty view.
            if(songs==null)
            {
                songList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                if(songs.size()!=0)
                {
                    // The adapter is built only when there is at least one song, so songAdapter
                    // stays null for an empty folder.
                    SetSongadapter();
                }
                else
                {
                    songList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    private void Initialize()
    {
        songList=(RecyclerView)rootView.findViewById(R.id.join_audio_list);
        emptyView=(RelativeLayout)rootView.findViewById(R.id.no_data_relative);
    }

    public void SetSongadapter()
    {
        songList.setLayoutManager(new LinearLayoutManager(getActivity()));
        songList.setHasFixedSize(true);
        songAdapter = new AdapterForJoinAudioFragment(getActivity(), songs);
        // Registers this fragment as the adapter's click callback.
        songAdapter.setinterface(this);
        songList.setAdapter(songAdapter);
    }


    @Override
    public void OnSongItemClick(Song song, int position) {

        // The extension is compared with equals, so a match depends on the exact string
        // getFileExtension returns. For example, "a.m4a" opens PlayNowActivity in "video" mode and
        // "a.mp3" opens it in "audio" mode.
        String fileExtension= Utils.getFileExtension(song.location);
        if(fileExtension.equals("flac")){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri audioURI;
            // Below API 24 a plain file URI works. From API 24 on, a file URI handed to another
            // app throws FileUriExposedException, so the FileProvider URI is used and read access
            // is granted with it.
            if (Build.VERSION.SDK_INT < 24) {
                audioURI = Uri.fromFile(new File(song.location));
            } else {
                audioURI = FileProvider.getUriForFile(getActivity(), "com.callatra.videoeditor.provider", new File(song.location));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(audioURI, "audio/*");
            startActivity(intent);

        }else if(fileExtension.equals("m4a")){
            // m4a files are sent to PlayNowActivity with "video" as from_where, not "audio".
            NextScreen("video",song.location);
        }else {
            NextScreen("audio",song.location);
        }

    }

    /**
     * fromWhere and playPath are passed unchanged as the from_where and play_path extras.
     */
    private void NextScreen(String fromWhere,String playPath)
    {
        Intent intent = new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where",fromWhere);
        intent.putExtra("play_path",playPath);
        startActivity(intent);
    }

    @Override
    public void OnSongDeleteClick(Song song, int position) {

        ShowDeleteDialog(song,position);
    }


    /**
     * Same confirmation dialog as the video screens. The song is removed from the list only when
     * Utils.DeleteSongFile reports success.
     */
    private void ShowDeleteDialog(Song song, int position)
    {
        final Dialog dialog_alert = new Dialog(getActivity(), R.style.NewDialog);
        dialog_alert.setContentView(R.layout.permission_alert);
        // Touching outside does not close the dialog; only the cancel image, the cancel text or
        // the delete button close it.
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
        // The message is the delete_alert string, a space, the song title and " ?".
        txtMsg.setText(getResources().getString(R.string.delete_alert)+" "+song.title+" ?");
        no_dialog.setOnClickListener(v -> dialog_alert.dismiss());

        yes_dialog.setOnClickListener(v -> {
            dialog_alert.dismiss();


            // DeleteSongFile takes an array of ids; this passes one id, read from songs at the
            // given position rather than from the song argument.
            long[] songsToDelete = new long[1];
            songsToDelete[0] = songs.get(position).id;

            if(Utils.DeleteSongFile(getActivity(),songsToDelete))
            {
                songs.remove(position);
                // For example, deleting position 0 of 2 leaves 1 item, and
                // notifyItemRangeChanged(0, 1) rebinds the row that moved up.
                songAdapter.notifyItemRemoved(position);
                songAdapter.notifyItemRangeChanged(position, songs.size());

                // Deleting the last song swaps the list for the empty view.
                if(songs.size()==0)
                {
                    songList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

        });

        dialog_alert.show();
    }

    @Override
    public void OnSongShareClick(Song song, int position) {

        // Sharing resolves the file path to a MediaStore id first, then shares by that id.
        long songId=Utils.getSongIdFromMediaStore(getActivity(),song.location);
        Utils.shareTrack(getActivity(),songId);

    }


    /**
     * The three video callbacks of the shared interface are empty in this fragment.
     */
    @Override
    public void OnVideoItemClick(Video video, int position) {

    }

    @Override
    public void OnVideoDeleteClick(Video video, int position) {

    }

    @Override
    public void OnVideoShareClick(Video video, int position) {

    }

}
