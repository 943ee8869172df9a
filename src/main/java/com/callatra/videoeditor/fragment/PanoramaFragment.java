/*
 * Shows the files in the panorama folder as a two-column grid and opens a preview screen when one
 * is tapped. A background task lists the folder; on the main thread the result is published to the
 * static imagePaths and either the adapter is attached or the empty view is shown. The static
 * Deleteimage removes an entry by position from that list and updates the grid. It works only
 * through the static fields, so it acts on whatever the most recently created view set up.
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
import com.callatra.videoeditor.activity.FramePreviewActivity;
import com.callatra.videoeditor.adapter.AdapterForAllExtractedFrame;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.SongItemClickInterface;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.model.Video;

import java.io.File;
import java.util.ArrayList;

public class PanoramaFragment extends Fragment implements SongItemClickInterface {


    public PanoramaFragment() {
        // Required empty public constructor
    }

    /**
     * Static, so each new view overwrites these fields, and Deleteimage always works on the latest
     * adapter, list view and empty view.
     */
    static AdapterForAllExtractedFrame frameAdapter;
    View rootView;
    static RelativeLayout emptyView;
    static RecyclerView frameList;
    static ArrayList<String> imagePaths;
    ArrayList<String> framePaths;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the join_audio_fragment layout for its list and empty views.
        rootView = inflater.inflate(R.layout.join_audio_fragment, container, false);

        Initialize();

        GetallData();

        return rootView;
    }

    private void GetallData()
    {
        new loadVideos().execute("");
    }

    private class loadVideos extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {

            // onPostExecute publishes this list as imagePaths, so framePaths, the adapter's list and
            // Deleteimage all work on one list object.
            framePaths=GetAllImages();
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {

            imagePaths=framePaths;
            // GetAllImages never returns null, so an empty folder reaches the size check below.
            if(framePaths==null)
            {
                frameList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                if(framePaths.size()!=0)
                {
                    // The adapter is built only for a non-empty folder, so frameAdapter can stay
                    // null or keep an earlier instance's adapter.
                    SetSongadapter();
                }
                else
                {
                    frameList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    private void Initialize()
    {
        frameList=(RecyclerView)rootView.findViewById(R.id.join_audio_list);
        emptyView=(RelativeLayout)rootView.findViewById(R.id.no_data_relative);
        // Reset before each load, so that entries from an earlier view are not used before the
        // load publishes its own list.
        imagePaths=new ArrayList<>();
    }

    public void SetSongadapter()
    {
        // Uses a two-column grid rather than a vertical list.
        frameList.setLayoutManager(new GridLayoutManager(getActivity(),2));
        frameList.setHasFixedSize(true);
        frameAdapter = new AdapterForAllExtractedFrame(getActivity(), framePaths);
        frameAdapter.setinterface(this);
        frameList.setAdapter(frameAdapter);
    }


    /**
     * Returns the absolute paths of the regular files directly inside the PANORAMA folder,
     * skipping subfolders and any file named .nomedia in any letter case. When the folder is
     * missing or unreadable, listFiles gives null and an empty list comes back. The order is
     * whatever listFiles returns.
     */
    public ArrayList<String> GetAllImages()
    {
        File dirImages = new File(AppApplication.PANORAMA);
        File[] list = dirImages.listFiles();
        ArrayList<String> paths = new ArrayList<>();
        if (list != null) {
            for (File file : list) {
                if (file.isFile() && !file.getName().equalsIgnoreCase(".nomedia")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    @Override
    public void OnSongItemClick(Song song,int position) {

        // Passes the folder and the tapped position rather than a file path, so the preview relies
        // on the position lining up with that folder's listing.
        Intent intent = new Intent(getActivity(),FramePreviewActivity.class);
        intent.putExtra("save_path",AppApplication.PANORAMA);
        intent.putExtra("frome_where","panorama_fragment");
        intent.putExtra("position",position);
        startActivity(intent);
    }

    @Override
    public void OnVideoItemClick(Video video, int position) {

    }


    /**
     * Removes the entry at position from imagePaths and tells the adapter, if one exists. A
     * position outside the list throws inside the try and is only logged. For example, with 4
     * paths, Deleteimage(3) removes the last one and calls notifyItemRangeChanged(3, 3).
     */
    public static void Deleteimage(int position){
        try {
            if (imagePaths!=null){
                imagePaths.remove(position);
                if (frameAdapter!=null){
                    frameAdapter.notifyItemRemoved(position);
                    frameAdapter.notifyItemRangeChanged(position, imagePaths.size());
                }
                // Once the last image is removed, the grid is hidden and the empty view is shown.
                if(imagePaths.size()==0)
                {
                    frameList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            Log.e("error","error");
        }
    }

}
