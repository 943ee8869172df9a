/*
 * Shows the files found in the folder named by the "save_path" extra as a two-column grid, reading
 * the folder in an AsyncTask. When the folder gives nothing to show, it switches to a no-data
 * layout. Tapping an item opens FramePreviewActivity with that folder and position. The list,
 * adapter and both layouts are static so the static Deleteimage can drop an entry and refresh the
 * grid without an instance. As static fields, they point at whichever instance last ran
 * Initialize. Initialize must create frames before the load task starts, because GetAllImages
 * appends to that list.
 */
package com.callatra.videoeditor.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterForAllExtractedFrame;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.SongItemClickInterface;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Ad_class;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter taps arrive in OnSongItemClick; the video callback of the same interface is left empty.
 */
public class ShowCreatedAllFrameActivity extends AppCompatActivity implements SongItemClickInterface {


    // Widgets...
    RecyclerView recyclerView;
    ImageView backArrow;
    RelativeLayout mergeAudioLayout;
    AdView adView;
    static RelativeLayout adLayout,noDataLayout;
    MyTextView titleView;
    static LinearLayout dataLayout;

    // List...
    static AdapterForAllExtractedFrame adapter;
    /**
     * Passed to the adapter in SetAdapter; Deleteimage removes from it by position and then
     * notifies the adapter.
     */
    static ArrayList<String> frames;

    Bundle extras;

    //save path of the extracted frame
    String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show_preview);

        extras = ShowCreatedAllFrameActivity.this.getIntent().getExtras();
        if (extras != null) {
            savePath = extras.getString("save_path");
        }

        Initialize();
        GetallData();
        Onclick();
    }

    //Initialize all the view of the activity
    private void Initialize() {
        backArrow = findViewById(R.id.back_arrow);
        recyclerView = findViewById(R.id.song_recycler);
        mergeAudioLayout = findViewById(R.id.merge_audio);
        noDataLayout = findViewById(R.id.no_data_relative);
        dataLayout = findViewById(R.id.data_layout);
        mergeAudioLayout.setVisibility(View.GONE);
        titleView = findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.extract_frame));
        // Created before GetallData starts the task, since GetAllImages adds to this list rather
        // than building a new one.
        frames = new ArrayList<>();
        LoadAdd();
    }

    //get all the data from storage
    private void GetallData() {
        new loadSongs().execute("");
    }

    //AsyncTask to get all the extracted frame from the app folder
    private class loadSongs extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        public String doInBackground(String... Url) {
            // Runs off the main thread and only fills the list; the views are changed in
            // onPostExecute, which runs on the main thread.
            frames = GetAllImages();
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if (frames == null) {
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                // An empty folder, or a path that could not be listed, leaves the list empty and
                // shows the no-data layout instead of an empty grid.
                if (frames.size() == 0) {
                    dataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    SetAdapter();
                }
            }
        }
    }

    //load smart add on the banner
    private void LoadAdd() {
        adLayout = findViewById(R.id.addlayout);
        //set the smart add on the banner if internet is available on the mobile and smart add set on the banner
        if (AppApplication.isNetworkAvailable(this) && (adView = AppApplication.GetSmartBannerView(this)) != null) {
            findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
            adLayout.addView(adView);
        }
    }

    //on click listener
    private void Onclick() {
        backArrow.setOnClickListener(view -> onBackPressed());
    }

    //set images on adapter through recyclerview
    public void SetAdapter() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);
        adapter = new AdapterForAllExtractedFrame(this, frames);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }

    //video item click is not used here
    @Override
    public void OnVideoItemClick(Video video, int pos) {

    }

    // get all extracted frames from the save folder
    public ArrayList<String> GetAllImages() {
        File[] listFile;
        File file = new File(savePath);
        // listFiles returns null when the path is not a directory or cannot be read, and the
        // method then returns the list unchanged.
        listFile = file.listFiles();
        if (listFile != null) {
            for (File file1 : listFile) {
                // Subfolders and the .nomedia marker, matched in any letter case, are left out, so
                // only plain files become grid items.
                if (file1.isFile() && !file1.getName().equalsIgnoreCase(".nomedia")) {
                    frames.add(file1.getAbsolutePath());
                }
            }
        }
        return frames;
    }

    @Override
    public void OnSongItemClick(Song song, int pos) {
        Intent intent = new Intent(this,FramePreviewActivity.class);
        // Passes the same folder and the tapped index, so the preview is given the item at that
        // position in the folder.
        intent.putExtra("save_path", savePath);
        intent.putExtra("frome_where", "extract_frame");
        intent.putExtra("position", pos);
        startActivity(intent);
    }

    //ad pause
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        Ad_class.loadAd(this);
    }

    //add resume
    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    //add destroy
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    //delete images
    public static void Deleteimage(int pos) {
        try {
            if (frames != null) {
                //remove the images on adapter position
                frames.remove(pos);
                if (adapter != null) {
                    //set the the new list on adapter
                    adapter.notifyItemRemoved(pos);
                    // notifyItemRemoved animates the removal, and the range change rebinds the
                    // items from pos onward, whose positions have each moved down by one.
                    adapter.notifyItemRangeChanged(pos, frames.size());
                }
                //if no images found to show no data layout
                if (frames.size() == 0) {
                    // When the last frame is deleted, the grid is hidden and the no-data layout
                    // replaces it.
                    dataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Log.e("error","error");
        }
    }
}
