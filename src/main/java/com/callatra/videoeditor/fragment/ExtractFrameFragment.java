/*
 * Lists the non-empty subfolders of the extract-frame directory and opens one when it is tapped.
 * onCreateView inflates the layout and finds the views, then starts an AsyncTask. Its
 * doInBackground scans the directory through GetAllData off the main thread and stores the result
 * in the folders field. onPostExecute then either builds the adapter or shows the no-data layout.
 * A tapped row comes back through OnFolderClick, which starts ShowCreatedAllFrameActivity with the
 * folder path; the delete and share callbacks do nothing here.
 */
package com.callatra.videoeditor.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.activity.ShowCreatedAllFrameActivity;
import com.callatra.videoeditor.adapter.AdapterForFolder;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.FolderClickInterface;
import com.callatra.videoeditor.model.FolderModel;

import java.io.File;
import java.util.ArrayList;

public class ExtractFrameFragment extends Fragment implements FolderClickInterface {
    View rootView;
    RecyclerView recyclerView;

    ArrayList<FolderModel> folders;
    AdapterForFolder adapter;
    RelativeLayout noDataLayout;

    /**
     * Only directories are kept, and plain files at the top level are skipped. For example, a
     * directory holding folder A with three frames, an empty folder B and one loose file yields a
     * single entry for A, and B is deleted from disk along the way. It runs on the background
     * thread, so it touches no views.
     */
    public ArrayList<FolderModel> GetAllData()
    {
        ArrayList<FolderModel> list=new ArrayList<>();
        File directory=new File(AppApplication.EXTRACT_FRAME_PATH);
        File[] files = directory.listFiles();

        // listFiles returns null when the path is missing or can't be read; both that case and an
        // empty directory give an empty list.
        if (files!=null && files.length!=0)
        {
            for (File inFile : files) {
                if (inFile.isDirectory())
                {
                    if (inFile.list().length!=0)
                    {
                        FolderModel folderModel=new FolderModel();
                        folderModel.setFoldertitle(inFile.getName());
                        folderModel.setFolderlocation(inFile.getAbsolutePath());

                        list.add(folderModel);
                    }
                    else
                    {
                        // Empty frame folders are removed instead of listed
                        inFile.delete();
                    }

                }
            }
        }
       return list;
    }

    private void GetfolderData() {
        new loadSongs().execute("");
    }

    private void Initialize() {
        recyclerView=(RecyclerView)rootView.findViewById(R.id.join_audio_list);
        noDataLayout=(RelativeLayout)rootView.findViewById(R.id.no_data_relative);
    }

    /**
     * Called only from onPostExecute on the main thread, after folders has been filled. The
     * adapter is built on that same list and reports row clicks back to this fragment through
     * setinterface.
     */
    public void SetAdapter()
    {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        adapter=new AdapterForFolder(getActivity(),folders,"extract_frame");
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void OnFolderClick(String path) {
        if (path!=null)
        {
            Intent i=new Intent(getActivity(), ShowCreatedAllFrameActivity.class);
            i.putExtra("save_path",path);
            startActivity(i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.join_audio_fragment,container,false);
        // Initialize must run before the load starts, because onPostExecute reads recyclerView and
        // noDataLayout.
        Initialize();
        GetfolderData();
        return rootView;
    }

    private class loadSongs extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            // Assigns the shared field from the worker thread; onPostExecute runs after this
            // returns, so it sees the filled list.
            folders=GetAllData();


            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty list hides the list and shows the no-data layout; only a non-empty
            // list creates the adapter.
            if (folders==null)
            {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            else if (folders.size()!=0)
            {
                SetAdapter();
            }
            else
            {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void OnFolderDeleteClick(FolderModel folderModel, int position) {

    }
    @Override
    public void OnFolderShareClick(FolderModel folderModel, int position) {

    }
}
