/*
 * Shows the image files in the stitch-image folder as a two-column grid and opens a preview when
 * one is tapped. A background task collects the file paths into imagePaths and returns that same
 * list, which is then held as loadedImages and handed to the adapter. The grid, adapter, path list
 * and empty-state view are static, so the static Deleteimage can drop an entry and update the grid
 * without a fragment instance.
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

public class StitchImageFragment extends Fragment implements SongItemClickInterface{
    View rootView;
    /**
     * Static so that Deleteimage can reach the grid and its empty-state view.
     */
    static RecyclerView imageRecyclerView;
    ArrayList<String> loadedImages = null;
    static AdapterForAllExtractedFrame imageAdapter;
    static ArrayList<String> imagePaths ;
    static RelativeLayout noDataLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.join_audio_fragment,container,false);
        Initialize();
        GetallData();
        return rootView;
    }
    private  void GetallData(){
        new loadVideos().execute("");
    }
    private void Initialize(){
        imageRecyclerView= (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        noDataLayout=(RelativeLayout) this.rootView.findViewById(R.id.no_data_relative);
        // Recreated on each view creation before the loader fills it, so the list starts empty
        // every time the view is built.
        imagePaths=new ArrayList<>();


    }

    @Override
    public void OnVideoItemClick(Video video, int pos) {

    }
    private class loadVideos  extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        public String doInBackground(String... strings) {
            // loadedImages ends up referring to the same list object as imagePaths.
            loadedImages =GetAllImages();
            return "Executed";
        }

        @Override
        public void onPostExecute(String strings) {
            // A null result and an empty list both show the empty-state view.
            if (loadedImages == null) {
                imageRecyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                return;
            }

            if (loadedImages.size() != 0)
                SetSongadapter();
            else {
                imageRecyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

        }
    }
    public ArrayList<String> GetAllImages() {

        File savePath = new File(AppApplication.STITCH_IMAGE_PATH);
        File[] files = savePath.listFiles();

        // null when the directory does not exist
        if (files != null) {
            // Keeps only regular files, skipping subfolders and the .nomedia marker (matched
            // ignoring case), which only exists to keep media scanners out of the folder.
            for (File file : files) {
                if(file.isFile()) {
                    String name =  file.getName();
                    if(!name.equalsIgnoreCase(".nomedia")){
                        imagePaths.add(file.getAbsolutePath());
                    }
                }
            }
        }
        return imagePaths;
    }
    public void SetSongadapter() {
        // Lays the images out two per row.
        imageRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        imageRecyclerView.setHasFixedSize(true);
        imageAdapter = new AdapterForAllExtractedFrame(getActivity(), loadedImages);
        imageAdapter.setinterface(this);
        imageRecyclerView.setAdapter(imageAdapter);
    }

    @Override
    public void OnSongItemClick(Song song, int pos) {
        // FramePreviewActivity receives the folder and the tapped index and does its own loading;
        // the extra key is spelled frome_where.
        Intent intent = new Intent(getActivity(), FramePreviewActivity.class);
        intent.putExtra("save_path", AppApplication.STITCH_IMAGE_PATH);
        intent.putExtra("frome_where","stitch_image_fragment");
        intent.putExtra("position",pos);
        startActivity(intent);
    }
    /**
     * Removes the entry at pos and updates the adapter if one was built; an out-of-range pos makes
     * remove throw, which is caught and only logged, so nothing changes.
     */
    public static void Deleteimage(int pos){
        int position=pos;

        try {
            if(imagePaths != null){
                imagePaths.remove(position);
                if(imageAdapter != null){
                    imageAdapter.notifyItemRemoved(position);
                    imageAdapter.notifyItemRangeChanged(position,imagePaths.size());
                }
                // When the last image is removed, the grid is replaced by the empty-state view.
                if(imagePaths.size() == 0){
                    imageRecyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            Log.e("error","error");
        }
    }
}
