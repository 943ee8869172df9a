/*
 * Lists the audio files saved in the text-to-speech folder and lets the user play, share or delete
 * them. onCreateView inflates the shared list layout, finds its views and starts a background task
 * that fills the songs field. On the main thread the task then builds the adapter or shows the
 * empty-state view. Taps come back through the song callbacks of SongFragmentClickInterface, and
 * the video callbacks do nothing. Deleting asks for confirmation and removes the row from songs
 * and the adapter once the file is deleted.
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

public class TextToSpeechFragment  extends Fragment implements SongFragmentClickInterface{
    View rootView;
    RecyclerView songRecyclerView;
    RelativeLayout noDataLayout;
    /**
     * Filled by the loader task and read by SetSongadapter and the delete dialog; it stays null
     * until loading finishes.
     */
    ArrayList<Song> songs;
    AdapterForJoinAudioFragment adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.join_audio_fragment,container,false);
        // Initialize must follow inflation because it searches rootView, and loading starts last
        // so the views exist when results arrive.
        Initialize();
        GetallData();
        return rootView;
    }
    private  void GetallData(){
        new loadSongs().execute("");
    }
    private void Initialize(){
        this.songRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.join_audio_list);
        this.noDataLayout = (RelativeLayout) this.rootView.findViewById(R.id.no_data_relative);
    }
    /**
     * doInBackground only fills songs and its returned string is ignored; onPostExecute, on the
     * main thread, picks what is shown.
     */
    private class loadSongs  extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        public String doInBackground(String... strings) {
            // Reads the songs stored under AppApplication.TEXT_TO_SPEECH_PATH.
            songs= SongLoader.getSongListInFolder(getActivity(), AppApplication.TEXT_TO_SPEECH_PATH);
            return "Executed";
        }

        @Override
        public void onPostExecute(String strings) {
            // A null result and an empty list both show the empty-state view; only a non-empty
            // list gets an adapter.
            if (songs == null) {
                songRecyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                return;
            }

            if (songs.size() != 0)
                SetSongadapter();
            else {
                songRecyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

        }
    }


    public void SetSongadapter() {
        songRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        songRecyclerView.setHasFixedSize(true);
        adapter=new AdapterForJoinAudioFragment(getActivity(), songs);
        // Registering this fragment sends row taps back to the OnSong methods below.
        adapter.setinterface(this);
        songRecyclerView.setAdapter(adapter);
    }
    /**
     * Confirmation built from the permission_alert layout with its OK text relabelled Delete;
     * outside touches are ignored, and the close image or cancel text only dismiss it.
     */
    private void ShowDeleteDialog(final Song song, final int position){
        final Dialog dialog = new Dialog(getActivity(), R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView okText=dialog.findViewById(R.id.ok_text);
        okText.setAllCaps(true);
        okText.setText(getResources().getString(R.string.delete));
        MyTextView cancelText=dialog.findViewById(R.id.cancel_text);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancelText.setVisibility(View.VISIBLE);
        MyTextView message=dialog.findViewById(R.id.message_text);
        message.setText(getResources().getString(R.string.delete_alert)+" "+song.title+" ?");
        cancelText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Deletes by the id of the entry at position in songs, and the list changes only
                // when the delete reports success.
                boolean isDelete=Utils.DeleteSongFile(getActivity(),  new long[]{songs.get(position).id});
                if (isDelete) {
                    songs.remove(position);
                    adapter.notifyItemRemoved(position);
                    // Rebinds rows from the removed index onward; for example, deleting index 1 of
                    // 4 notifies removal at 1 and then a range starting at 1 with count 3.
                    adapter.notifyItemRangeChanged(position, songs.size());
                    // After the last song is removed, the list is swapped for the empty-state
                    // view.
                    if(songs.size() == 0){
                        songRecyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dialog.show();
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

    @Override
    public void OnSongItemClick(Song song, int pos) {

        // flac files open through ACTION_VIEW in an app chosen by the system; every other
        // extension plays in PlayNowActivity in audio mode.
        final String formnat= Utils.getFileExtension(song.location);
        if(formnat.equals("flac")) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri;
            // Below Android N a file Uri works; from N on, file Uris given to other apps throw
            // FileUriExposedException, so a FileProvider content Uri is used instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(new File(song.location));
            }else{
                uri=FileProvider.getUriForFile(getActivity(), "com.callatra.videoeditor.provider",new File(song.location));
            }
            intent.setDataAndType(uri, "audio/*");
            // Lets the receiving app read the content Uri, without which it could not open the
            // file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }else{
            NextScreen(song.location);
        }

    }
    /**
     * Always opens PlayNowActivity in audio mode, with the file under play_path.
     */
    private void NextScreen(String path){
        Intent intent=new Intent(getActivity(), PlayNowActivity.class);
        intent.putExtra("from_where", "audio");
        intent.putExtra("play_path", path);
        startActivity(intent);
    }
    @Override
    public void OnSongShareClick(Song song, int pos) {
        // Shares by the id that Utils.getSongIdFromMediaStore finds for the path, not by the path
        // itself.
        Utils.shareTrack(getActivity(), Utils.getSongIdFromMediaStore(getActivity(),song.location));

    }

    @Override
    public void OnSongDeleteClick(Song song, int pos) {
        // Deleting always goes through the confirmation, and the position is passed on so the same
        // row is removed.
        ShowDeleteDialog(song,pos);
    }
}
