/*
 * Picks two audio tracks to mix, reusing the join screen's layout with its title and button text
 * replaced. Tracks come from AllSongListActivity through onActivityResult. A track is rejected if
 * its title is already listed or its extension differs from the first track's. Adding is refused
 * once two tracks are listed, and the mix button needs two, so AudioMixPreviewActivity receives
 * the list when it holds exactly two. Rows can be dragged to reorder or clicked to remove, and the
 * banner ad follows the activity lifecycle.
 */
package com.callatra.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class MixAudioActivity extends AppCompatActivity implements SongItemClickInterface {
    RecyclerView songRecycler;
    LinearLayout addAudioLayout;
    ImageView backArrow;
    RelativeLayout mergeAudioLayout,cancelLayout;
    MyTextView addedText,titleText,buttonText;
    ArrayList<Song> selectedSongs;
    AdapterForJoinPreview songAdapter;
    /**
     * Request code for the picker launch; results carrying any other code are ignored.
     */
    final int songPickRequestCode = 4512;
    RelativeLayout adContainer;
    AdView adView;


    /**
     * Matches by title alone: true on the first equal title. An entry with a null title throws, is
     * caught and skipped. Example: titles ["a","b"] and new "b" return true.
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
     * Used in onActivityResult. An empty list accepts anything; otherwise the extensions must
     * match. Example: first "a.mp3" and new "b.m4a" give false.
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
     * Sets the mixer title and button text on the shared layout, and creates the list that
     * SetAdapter needs.
     */
    private void Initialize(){
        backArrow = (ImageView)findViewById(R.id.back_arrow);
        songRecycler = (RecyclerView) findViewById(R.id.song_recycler);
        mergeAudioLayout = (RelativeLayout) findViewById(R.id.merge_audio);
        addAudioLayout = (LinearLayout) findViewById(R.id.add_audio);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);
        addedText = (MyTextView) findViewById(R.id.added_text);
        titleText = (MyTextView) findViewById(R.id.title);
        buttonText = (MyTextView) findViewById(R.id.button_text);
        titleText.setText(getResources().getString(R.string.audio_mixer));
        buttonText.setText(getResources().getString(R.string.mix_audio));
        selectedSongs = new ArrayList<>();
        LoadAdd();
    }
    /**
     * adView stays null without network or when no banner comes back; the lifecycle methods rely
     * on that check.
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
            // With exactly two songs listed, the picker is not opened. Below two it opens, and the
            // result is added without a further size check.
            if (selectedSongs.size() == 2) {
                AppApplication.ShowCustomToast(MixAudioActivity.this,getResources().getString(R.string.max_song_alert));
            }
            else {
                Intent intent = new Intent(MixAudioActivity.this, AllSongListActivity.class);
                intent.putExtra("song_key","mix_audio");
                startActivityForResult(intent, songPickRequestCode);
            }
        });
        mergeAudioLayout.setOnClickListener(view -> {
            // Together with the cap on adding, this allows the preview only when the list holds
            // exactly two songs.
            if(selectedSongs.size()<2){
                AppApplication.ShowCustomToast(MixAudioActivity.this,getResources().getString(R.string.min_song_alert));
            }
            else{
                // No name dialog opens here; the list goes straight to AudioMixPreviewActivity.
                Intent intent = new Intent(MixAudioActivity.this, AudioMixPreviewActivity.class);
                intent.putExtra("selected_song_list", selectedSongs);
                startActivity(intent);
            }
        });
    }

    private void SetAdapter(){
        songRecycler.setLayoutManager(new LinearLayoutManager(MixAudioActivity.this));
        songRecycler.setHasFixedSize(true);

        DragSortRecycler dragSortRecycler = new DragSortRecycler();
        dragSortRecycler.setViewHandleId(R.id.reorder);
        // A move is applied as a remove at from then an insert at to, followed by a full redraw.
        dragSortRecycler.setOnItemMovedListener((from, to) -> {
            Song song = songAdapter.getSongAt(from);
            songAdapter.removeSongAt(from);
            songAdapter.addSongTo(to, song);
            songAdapter.notifyDataSetChanged();
        });

        songRecycler.addItemDecoration(dragSortRecycler);
        songRecycler.addOnItemTouchListener(dragSortRecycler);
        songRecycler.addOnScrollListener(dragSortRecycler.getScrollListener());

        songAdapter = new AdapterForJoinPreview(MixAudioActivity.this,selectedSongs);
        songAdapter.setinterface(this);
        songRecycler.setAdapter(songAdapter);
    }

    @Override
    public void OnSongItemClick(Song song, int position) {
        // Removing a row drops the count below two, so the add button opens the picker again.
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

        // Requires this request code, an OK result and non-null data; getExtras() is not
        // null-checked.
        if(requestCode == songPickRequestCode && resultCode == RESULT_OK && data != null){
            Song newsong = data.getExtras().getParcelable("song");
            if(newsong != null){
                // The checks run in order: a duplicate title is rejected first, then a mismatched
                // extension, and only then is the song appended.
                boolean isexist = CheckIfExist(selectedSongs,newsong);
                if(isexist){
                    AppApplication.ShowCustomToast(MixAudioActivity.this,getResources().getString(R.string.already_added_message));
                }
                else if(!Formatematckornot(newsong.location)){
                    AppApplication.ShowCustomToast(MixAudioActivity.this,getResources().getString(R.string.format_not_match));
                }
                else {
                    selectedSongs.add(newsong);
                    songAdapter.setupdated_data(selectedSongs);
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
        // Reuses the join screen's layout, which is why Initialize replaces its title and button
        // text.
        setContentView(R.layout.activity_join_preview);
        Initialize();
        SetAdapter();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, and Ad_class.loadAd runs after it on every
        // pause.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        Ad_class.loadAd(MixAudioActivity.this);
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
