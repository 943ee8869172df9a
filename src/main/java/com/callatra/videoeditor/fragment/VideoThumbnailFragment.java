/*
 * Lists the image files saved in the video thumbnail folder as a two-column grid, or shows an
 * empty-state layout when there are none. An AsyncTask scans the folder off the main thread and
 * builds the adapter when it completes. The list, adapter and views are held in static fields so
 * that the static Deleteimage can drop an entry and refresh the grid without a fragment reference.
 * onDestroyView clears those fields only when they still belong to this instance's view.
 */
package com.callatra.videoeditor.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterForAllExtractedFrame;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.SongItemClickInterface;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.model.Video;

import java.io.File;
import java.util.ArrayList;

public class VideoThumbnailFragment extends Fragment implements SongItemClickInterface{
    static RecyclerView recyclerView;
    View rootView;
    static AdapterForAllExtractedFrame framesAdapter;
    ArrayList<String> imagePaths;
    static RelativeLayout noDataLayout;
    static ArrayList<String> allImagePaths;
    /**
     * Removes the entry at pos and animates its removal; notifyItemRangeChanged rebinds the items
     * that shifted up. Any exception, such as pos outside the list, is caught and logged. When the
     * last entry goes, the grid is hidden and the empty-state layout is shown.
     */
    public static void Deleteimage(int pos) {
        try {
            if (allImagePaths != null) {
                allImagePaths.remove(pos);
                if (framesAdapter != null) {
                    framesAdapter.notifyItemRemoved(pos);
                    framesAdapter.notifyItemRangeChanged(pos, allImagePaths.size());
                }
                if (allImagePaths.size()==0)
                {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Log.e("error", "error");
        }

    }

    @Override
    public void OnSongItemClick(Song object, int position) {
        // Passes the folder to browse, a source tag under the key frome_where and the tapped
        // position.
        Intent i=new Intent(getActivity(), com.callatra.videoeditor.activity.FramePreviewActivity.class);
        i.putExtra("save_path", AppApplication.THUMBNAIL_VIDEO_PATH);
        i.putExtra("frome_where","video_thumbnail_fragment");
        i.putExtra("position",position);
        startActivity(i);
    }

    /*Get all saved files.*/
    public ArrayList<String> GetAllImages() {
        ArrayList<String> paths = new ArrayList<>();
        File folder = new File(AppApplication.THUMBNAIL_VIDEO_PATH);
        // listFiles returns null when the folder is missing or not a readable directory, which
        // yields an empty list. The order of returned files is not specified, so grid positions
        // follow whatever order the file system gives.
        File[] listOfFiles = folder.listFiles();
        if(listOfFiles!=null) {
            for (File listOfFile : listOfFiles) {
                paths.add(listOfFile.getAbsolutePath());
            }
        }
        return paths;
    }

    /*Get all data into the adapter*/
    private void GetallData() {
        VideoThumbnailFragment.loadVideos operation = new VideoThumbnailFragment.loadVideos();
        operation.execute("");
    }

    /*Id's initialize*/
    private void Initialize() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        noDataLayout=(RelativeLayout)rootView.findViewById(R.id.no_data_relative);
        // A fresh list for each view creation. It is replaced by the loaded list when loading
        // finishes.
        allImagePaths = new ArrayList<>();
    }


    /*set data into the adapter*/
    public void SetSongadapter() {
        // Two-column grid over imagePaths; reached only after loading finds at least one file.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        recyclerView.setHasFixedSize(true);
        framesAdapter = new AdapterForAllExtractedFrame(getActivity(), imagePaths);
        framesAdapter.setinterface(this);
        recyclerView.setAdapter(framesAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);
        Initialize();
        GetallData();
        return rootView;
    }

    @Override
    public void OnVideoItemClick(Video object, int position) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static fields may already point at a newer instance's views. They are cleared only
        // when the stored list view is the one in this instance's layout, so destroying this view
        // never wipes state another instance is using.
        if (rootView != null && recyclerView != null
                && recyclerView == rootView.findViewById(R.id.join_audio_list)) {
            recyclerView = null;
            noDataLayout = null;
            framesAdapter = null;
            allImagePaths = null;
        }
        rootView = null;
    }



    private class loadVideos extends AsyncTask<String, Void, String> {
        private ArrayList<String> paths;

        @Override
        protected void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {
            // Collect the saved thumbnail paths
            paths = GetAllImages();
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // The view was destroyed before the scan finished, so there are no views to update.
            if (rootView == null) {
                return;
            }
            // Both fields take the same list object, so removals through Deleteimage change the
            // list the adapter was built from.
            imagePaths = paths;
            allImagePaths = paths;
            if (imagePaths==null)
            {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            else if (imagePaths.size()!=0)
            {
                SetSongadapter();
            }
            else {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
