/*
 * Lets the user pick one video and one audio file, lists both in a single RecyclerView, and passes
 * their paths to AddMusicPreviewActivity. onCreate reads "from_where". Initialize then builds the
 * three lists and SetAdapter hands selectedItems to the adapter, so Initialize must run first. The
 * two add buttons open pickers for a result. onActivityResult appends the returned item and dims
 * its button to 0.7 alpha, and the click handlers use that alpha as the "already picked" flag.
 * Tapping a listed item removes it and restores full alpha.
 */
package com.callatra.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterForAddMusic;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.SongItemClickInterface;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Ad_class;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.gms.ads.AdView;

import java.net.URLConnection;
import java.util.ArrayList;

public class AddMusicActivity extends AppCompatActivity implements SongItemClickInterface {
    ImageView backArrow;
    MyTextView title;
    MyTextView btnTitle;
    RecyclerView songRecycler;
    RelativeLayout mergeAudio;
    RelativeLayout addAudio;
    RelativeLayout addVideo;
    RelativeLayout addLayout;
    /**
     * selectedItems backs the adapter and holds both kinds of item in pick order, while
     * selectedVideos and selectedSongs each hold at most one entry because a dimmed button refuses
     * a second pick.
     */
    ArrayList<Video> selectedItems;
    ArrayList<Video> selectedVideos;
    ArrayList<Video> selectedSongs;
    AdapterForAddMusic adapter;
    Bundle extras;
    AdView adView;
    String fromWhere;
    /**
     * These codes let onActivityResult tell the video picker's result from the song picker's.
     */
    final int videoRequestCode = 4512;
    final int songRequestCode = 8465;

    private void Initialize() {
        backArrow = findViewById(R.id.back_arrow);
        songRecycler = findViewById(R.id.song_recycler);
        mergeAudio = findViewById(R.id.merge_audio);
        addAudio = findViewById(R.id.add_audio);
        addVideo = findViewById(R.id.add_video);
        title = findViewById(R.id.title);
        btnTitle = findViewById(R.id.btn_title);

        selectedItems = new ArrayList<>();
        selectedVideos = new ArrayList<>();
        selectedSongs = new ArrayList<>();

        // fromWhere comes from the launching intent; any value other than these two leaves the
        // layout's own title text.
        if (fromWhere.equals("add_music")) {
            title.setText(getResources().getString(R.string.add_music));
            btnTitle.setText(getResources().getString(R.string.add_music));
        } else if (fromWhere.equals("replace_audio")) {
            title.setText(getResources().getString(R.string.replace_audio));
            btnTitle.setText(getResources().getString(R.string.replace_audio));
        }

        LoadAdd();
    }

    /**
     * The banner is attached only when the network check passes and a view is returned; otherwise
     * the add_linear container keeps its layout visibility.
     */
    private void LoadAdd() {
        addLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    private void Onclick() {
        backArrow.setOnClickListener(view -> onBackPressed());

        addVideo.setOnClickListener(view -> {
            // Alpha 1 means no video is chosen yet. After a pick onActivityResult sets 0.7, so
            // this exact comparison fails and a toast is shown instead of a second picker.
            if (addVideo.getAlpha() == 1f) {
                Intent intent = new Intent(this, AllVideoListActivity.class);
                intent.putExtra("video_key", "add_music");
                startActivityForResult(intent, videoRequestCode);
            } else {
                AppApplication.ShowCustomToast(this, getResources().getString(R.string.video_selected));
            }

        });

        addAudio.setOnClickListener(view -> {
            if (addAudio.getAlpha() == 1f) {
                Intent intent = new Intent(this, AllSongListActivity.class);
                intent.putExtra("song_key", "add_music");
                startActivityForResult(intent, songRequestCode);
            } else {
                AppApplication.ShowCustomToast(this, getResources().getString(R.string.audio_selected));
            }
        });

        mergeAudio.setOnClickListener(view -> {
            // The video check comes first, so with nothing picked only the no-video toast appears.
            if (selectedVideos.size() == 0) {
                AppApplication.ShowCustomToast(this, getResources().getString(R.string.no_video_selected));
            } else if (selectedSongs.size() == 0) {
                AppApplication.ShowCustomToast(this, getResources().getString(R.string.no_audio_selected));
            } else {
                Intent intent = new Intent(this, AddMusicPreviewActivity.class);
                intent.putExtra("from_where", fromWhere);
                // Only index 0 of each list is sent; these extra keys are the ones
                // AddMusicPreviewActivity.onCreate reads.
                intent.putExtra("video_path", selectedVideos.get(0).getVideopath());
                intent.putExtra("video_duration", selectedVideos.get(0).getDuration());
                intent.putExtra("song_path", selectedSongs.get(0).getVideopath());
                startActivity(intent);
            }
        });
    }

    private void SetAdapter() {

        songRecycler.setLayoutManager(new LinearLayoutManager(this));
        songRecycler.setHasFixedSize(true);
        adapter = new AdapterForAddMusic(this, selectedItems);
        adapter.setinterface(AddMusicActivity.this);
        songRecycler.setAdapter(adapter);
    }

    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    @Override
    public void OnVideoItemClick(Video datamodel, int pos) {
        try {
            // The type decides which single-entry list to clear, and index 0 is its only slot. If
            // that list is empty, remove throws, the catch logs it, and remove(pos) below is
            // skipped, so the row stays.
            if (isVideoFile(datamodel.getVideopath())) {
                selectedVideos.remove(0);
                addVideo.setAlpha(1f);
            } else {
                selectedSongs.remove(0);
                addAudio.setAlpha(1f);
            }
            // pos must be the row's index in selectedItems, the list the adapter was built from.
            selectedItems.remove(pos);
            adapter.setupdated_data(selectedItems);
        } catch (Exception e) {
            Log.e("error", "error");
        }

    }

    @Override
    public void OnSongItemClick(Song song, int pos) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == videoRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                // Both pickers return their item under the "video" key as a Video object, so the
                // song branch reads the same key and type.
                Video video = data.getExtras().getParcelable("video");
                if (video != null) {
                    selectedItems.add(video);
                    selectedVideos.add(video);
                    adapter.setupdated_data(selectedItems);
                    addVideo.setAlpha(0.7f);
                }
            }
        }

        if (requestCode == songRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                Video song = data.getExtras().getParcelable("video");
                if (song != null) {
                    selectedItems.add(song);
                    selectedSongs.add(song);
                    adapter.setupdated_data(selectedItems);
                    addAudio.setAlpha(0.7f);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music);

        // Without extras fromWhere stays null, and Initialize calls equals on it.
        extras = getIntent().getExtras();
        if (extras != null) {
            fromWhere = extras.getString("from_where");
        }
        Initialize();
        SetAdapter();
        Onclick();

    }

    @Override
    public void onResume() {
        // Resume the AdView.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();

    }

    /**
     * Called when leaving the activity.
     */
    @Override
    public void onPause() {
        // Pause the AdView.
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
        // Ad_class.loadAd is called on every pause, after the banner has been paused.
        Ad_class.loadAd(this);
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
