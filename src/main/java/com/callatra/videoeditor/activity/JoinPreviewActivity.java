/*
 * Builds an ordered list of audio tracks to join and hands it to ShowProgressActivity. Tracks are
 * picked one at a time in AllSongListActivity and come back through onActivityResult. Rows can be
 * reordered with a drag handle, and clicking a row removes it. selectedSongs is the list the
 * adapter is built over, and it is passed back to the adapter after each add or remove. onCreate
 * must call Initialize before SetAdapter and Onclick, because both use the views and the list that
 * Initialize sets up. The banner ad's pause, resume and destroy follow the activity lifecycle.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterForJoinPreview;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.SongItemClickInterface;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Ad_class;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.DragSortRecycler;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class JoinPreviewActivity extends AppCompatActivity implements SongItemClickInterface{
    RecyclerView songRecycler;
    LinearLayout addAudioLayout;
    ImageView backArrow;
    RelativeLayout mergeAudioLayout,cancelLayout;
    MyTextView addedText;
    ArrayList<Song> selectedSongs;
    AdapterForJoinPreview songAdapter;
    /**
     * Request code for the picker launch; onActivityResult ignores results that carry any other
     * code.
     */
    final int songPickRequestCode = 4512;
    RelativeLayout adContainer;
    AdView adView;

    /**
     * Returns true as soon as any listed song has the same title as the new one, so two different
     * files with equal titles count as duplicates. An entry with a null title throws inside the
     * try, is caught and skipped, so it never matches. Example: titles ["a","b"] and new "b"
     * return true at i=1.
     */
    private boolean CheckIfExist(ArrayList<Song> newsongs, Song newsong) {
        for(int i=0;i<newsongs.size();i++){
            try {
                String title = newsongs.get(i).title;
                if (title.equals(newsong.title)) {
                    return true;
                }
            }
            catch (Exception e){

            }
        }
        return false;
    }


    /**
     * An empty list accepts any path; otherwise the first song's extension must equal the new
     * path's. Example: first "x.mp3" and new "y.wav" give false.
     */
    private boolean Formatematckornot(String newpath){
        if(selectedSongs.size()==0){
            return true;
        }else {
            if(Utils.getFileExtension(selectedSongs.get(0).location).equals(Utils.getFileExtension(newpath))){
                return true;
            }else {
                return false;
            }
        }
    }

    /**
     * Creates the empty selectedSongs that SetAdapter later builds the adapter over, so it must
     * run first.
     */
    private void Initialize(){
        backArrow = (ImageView)findViewById(R.id.back_arrow);
        songRecycler = (RecyclerView) findViewById(R.id.song_recycler);
        mergeAudioLayout = (RelativeLayout) findViewById(R.id.merge_audio);
        addAudioLayout = (LinearLayout) findViewById(R.id.add_audio);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);
        addedText = (MyTextView) findViewById(R.id.added_text);
        selectedSongs = new ArrayList<>();
        LoadAdd();
    }

    /**
     * The banner is requested only when the network is reported available. If no view comes back,
     * adView stays null, which is why every lifecycle method checks it.
     */
    private void LoadAdd() {
        adContainer = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adContainer.addView(adView);
            }
        }
    }

    private void Onclick() {
        cancelLayout.setOnClickListener(view -> onBackPressed());
        backArrow.setOnClickListener(view -> onBackPressed());
        addAudioLayout.setOnClickListener(view -> {
            Intent intent = new Intent(JoinPreviewActivity.this, AllSongListActivity.class);
            // The "join_audio" key is sent to the picker, whose chosen song returns in
            // onActivityResult.
            intent.putExtra("song_key","join_audio");
            startActivityForResult(intent, songPickRequestCode);
        });
        mergeAudioLayout.setOnClickListener(view -> {
            // Joining needs at least two songs; with fewer, a toast is shown and no dialog opens.
            if(selectedSongs.size()<2){
                AppApplication.ShowCustomToast(JoinPreviewActivity.this,getResources().getString(R.string.min_song_alert));
            }
            else{
                ShowFileNameDialog();
            }
        });
    }

    private void SetAdapter(){
        songRecycler.setLayoutManager(new LinearLayoutManager(JoinPreviewActivity.this));
        songRecycler.setHasFixedSize(true);
        DragSortRecycler dragSortRecycler = new DragSortRecycler();
        dragSortRecycler.setViewHandleId(R.id.reorder);
        // A move is applied as a remove at from followed by an insert at to. The whole list is
        // then redrawn rather than only the rows that changed.
        dragSortRecycler.setOnItemMovedListener((from, to) -> {
            Song song = songAdapter.getSongAt(from);
            songAdapter.removeSongAt(from);
            songAdapter.addSongTo(to, song);
            songAdapter.notifyDataSetChanged();
        });

        // One DragSortRecycler is registered as decoration, touch listener and scroll listener, so
        // drawing the dragged row, tracking the drag and scrolling during it share its state.
        songRecycler.addItemDecoration(dragSortRecycler);
        songRecycler.addOnItemTouchListener(dragSortRecycler);
        songRecycler.addOnScrollListener(dragSortRecycler.getScrollListener());
        songAdapter = new AdapterForJoinPreview(JoinPreviewActivity.this,selectedSongs);
        songAdapter.setinterface(this);
        songRecycler.setAdapter(songAdapter);
    }

    public void ShowFileNameDialog(){
        Dialog show_dialog;
        show_dialog = new Dialog(JoinPreviewActivity.this,R.style.NewDialog);
        show_dialog.setContentView(R.layout.enter_file_name_dialog);
        show_dialog.setCanceledOnTouchOutside(false);
        show_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MyTextView error = (MyTextView)show_dialog.findViewById(R.id.error_message_text);
        MyEditText filename_edittext = (MyEditText)show_dialog.findViewById(R.id.filename_edittext);
        show_dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> show_dialog.dismiss());

        // selectedSongs.get(0) needs a non-empty list; the merge click reaches here only with two
        // or more songs. The first song's title seeds the suggested name.
        String filename = AppApplication.getAutoGenerateName(selectedSongs.get(0).title);
        filename_edittext.setText(filename);
        show_dialog.findViewById(R.id.ok_text).setOnClickListener(view -> {
            String edittext = filename_edittext.getText().toString();
            // An empty name keeps the dialog open and shows the error text, wired to the field
            // through textchangeListnerOnEdittext.
            if(edittext.isEmpty()){
                error.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(filename_edittext,error);
            }
            else {
                show_dialog.dismiss();
                Intent intent = new Intent(JoinPreviewActivity.this, ShowProgressActivity.class);
                intent.putExtra("from_where", "join_audio");
                intent.putExtra("file_name", edittext);
                intent.putExtra("selected_song_list", selectedSongs);
                // The first song's extension is sent as the input format for the whole list.
                // Nothing in this activity checks that the other songs share it.
                intent.putExtra("input_file_formate",Utils.getFileExtension(selectedSongs.get(0).location));
                startActivity(intent);
            }
        });

        show_dialog.findViewById(R.id.cancel_text).setOnClickListener(view -> show_dialog.dismiss());
        show_dialog.show();
    }

    /**
     * Removes the clicked position, then pushes the list back to the adapter. addedText is hidden
     * once the list is empty.
     */
    @Override
    public void OnSongItemClick(Song song, int position) {
        selectedSongs.remove(position);
        songAdapter.setupdated_data(selectedSongs);
        if (selectedSongs.size()!= 0){
            addedText.setVisibility(View.VISIBLE);
        }
        else {
            addedText.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnVideoItemClick(Video video, int position) {
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on this request code, an OK result and non-null data. getExtras() is
        // dereferenced without a null check.
        if(requestCode == songPickRequestCode && resultCode == RESULT_OK && data != null){
            Song newsong = data.getExtras().getParcelable("song");
            if(newsong != null){
                // Duplicate titles are rejected with a toast; otherwise the song is appended at
                // the end, with no format check here.
                boolean isexist = CheckIfExist(selectedSongs,newsong);
                if(isexist){
                    AppApplication.ShowCustomToast(JoinPreviewActivity.this,getResources().getString(R.string.already_added_message));
                }
                else {
                    selectedSongs.add(newsong);
                    songAdapter.setupdated_data(selectedSongs);
                    // After an add the list has at least one entry, so this branch shows
                    // addedText.
                    if (selectedSongs.size()!= 0){
                        addedText.setVisibility(View.VISIBLE);
                    }
                    else {
                        addedText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_preview);
        Initialize();
        SetAdapter();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy while the activity is still valid.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // Ad_class.loadAd runs after super.onPause on every pause of this screen.
        Ad_class.loadAd(JoinPreviewActivity.this);
    }

    @Override
    public void onResume() {
        if (adView != null) {
            // The banner is resumed before super.onResume, mirroring the pause order.
            adView.resume();
        }
        super.onResume();
    }
}
