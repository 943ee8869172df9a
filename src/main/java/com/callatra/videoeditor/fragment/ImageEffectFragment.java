/*
 * Shows a two-column grid of the image files saved in the image-effect directory and opens a
 * preview when one is tapped. onCreateView sets up the views and a new imagePaths list, then an
 * AsyncTask fills that list off the main thread. onPostExecute builds the adapter or shows the
 * no-data layout. The views, the adapter and the path list are static so that the static
 * Deleteimage can remove a row from outside the fragment, which needs onCreateView to have run
 * first. images and imagePaths end up as the same list object.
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

public class ImageEffectFragment extends Fragment implements SongItemClickInterface {
    View rootView;
    static RecyclerView recyclerView;
    ArrayList<String> images;
    static AdapterForAllExtractedFrame adapter;
    static RelativeLayout noDataLayout;
    static ArrayList<String> imagePaths;

    /**
     * Adds each regular file except .nomedia to the static imagePaths list and returns that list;
     * subdirectories are skipped. It appends rather than clears, so each load depends on
     * Initialize having created a new list.
     */
    public ArrayList<String> GetAllImages()
    {
        File directory=new File(AppApplication.IMAGE_EFFECT_PATH);
        File[] files = directory.listFiles();


        if (files!=null)
        {

            for (File inFile : files) {
                if (inFile.isFile() && !inFile.getName().equalsIgnoreCase(".nomedia"))
                {
                    imagePaths.add(inFile.getAbsolutePath());
                }
            }
        }
        return imagePaths;
    }

    private void GetallData() {
        new loadVideos().execute("");
    }

    private void Initialize() {
        recyclerView=(RecyclerView)rootView.findViewById(R.id.join_audio_list);
        noDataLayout=(RelativeLayout)rootView.findViewById(R.id.no_data_relative);
        imagePaths=new ArrayList<>();
    }

    public void SetSongadapter() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        recyclerView.setHasFixedSize(true);

        adapter = new AdapterForAllExtractedFrame(getActivity(), images);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);

    }
    @Override
    public void OnSongItemClick(Song song, int position) {
        // Only the directory and the grid position are passed to the preview, not the file path.
        Intent i = new Intent(getActivity(), FramePreviewActivity.class);
        i.putExtra("save_path",AppApplication.IMAGE_EFFECT_PATH);
        i.putExtra("frome_where","image_effect_fragment");
        i.putExtra("position",position);
        startActivity(i);
    }

    @Override
    public void OnVideoItemClick(Video video, int position) {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.join_audio_fragment,container,false);
        Initialize();
        GetallData();
        return rootView;
    }

    /**
     * Removes the row at position from the shared list, updates the static adapter, and switches
     * to the no-data layout if nothing is left. Because images refers to the same list, the
     * adapter sees the removal. An out-of-range position throws before any notification; the
     * exception is caught and logged, and the grid stays unchanged.
     */
    public static void Deleteimage(int position)
    {
        try {
            if (imagePaths!=null)
            {
                imagePaths.remove(position);

                if (adapter!=null)
                {
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position,imagePaths.size());
                }
                if (imagePaths.size()==0)
                {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e)
        {
            Log.e("error","error");
        }
    }

    private class loadVideos extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            // The returned list is the static imagePaths itself, so both fields now point to one
            // list.
            images=GetAllImages();


            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Only a non-empty result creates the adapter; otherwise the list is hidden and the
            // no-data layout is shown.
            if (images==null)
            {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            else if (images.size()!=0)
            {
                SetSongadapter();
            }
            else
            {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

        }
    }
}
