/*
 * Lists every entry of the GIF directory and lets the user play, delete or share one. onCreateView
 * finds the views and starts an AsyncTask that reads the directory into the folders field off the
 * main thread. onPostExecute then builds the adapter or shows the no-data layout. The adapter
 * calls back into this fragment: a tap opens PlayGIFActivity, the delete action asks for
 * confirmation before removing the file and its row, and the share action passes the path to
 * Utils. The fragment and the adapter share the folders list, so a removal must update both the
 * list and the adapter notifications.
 */
package com.callatra.videoeditor.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.activity.PlayGIFActivity;
import com.callatra.videoeditor.adapter.AdapterForFolder;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.FolderClickInterface;
import com.callatra.videoeditor.model.FolderModel;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.MyTextView;

import java.io.File;
import java.util.ArrayList;

public class GifFragment extends Fragment implements FolderClickInterface {
    RecyclerView recyclerView;
    ArrayList<FolderModel> folders;
    AdapterForFolder adapter;
    RelativeLayout noDataLayout;
    View rootView;
    /**
     * Every entry is listed as it is, files and folders alike, with its name as the title and its
     * absolute path as the location; nothing is filtered or deleted. A missing directory gives an
     * empty list.
     */
    public ArrayList<FolderModel> GetAllData()
    {
        ArrayList<FolderModel> list=new ArrayList<>();
        File directory=new File(AppApplication.GIF_PATH);
        File[] files = directory.listFiles();

        if (files!=null)
        {
            for (File inFile : files) {
                FolderModel folderModel=new FolderModel();
                folderModel.setFoldertitle(inFile.getName());
                folderModel.setFolderlocation(inFile.getAbsolutePath());
                list.add(folderModel);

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

    public void SetAdapter()
    {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        adapter=new AdapterForFolder(getActivity(),folders,"Gif");
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void OnFolderClick(String path) {
        if (path!=null)
        {
            Intent i=new Intent(getActivity(), PlayGIFActivity.class);
            i.putExtra("play_path",path);
            // The from_where extra tells the player that it was opened from this list.
            i.putExtra("from_where","gif_fragment");
            startActivity(i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.join_audio_fragment,container,false);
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

            folders=GetAllData();


            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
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
    /**
     * Reuses the permission alert layout as a delete confirmation. The OK text is relabelled
     * Delete, and both the cancel text and the cross icon only dismiss the dialog. Touching
     * outside the dialog does not close it.
     */
    private void ShowDeleteDialog(final FolderModel folderModel, final int position) {
        final Dialog dialog=new Dialog(getActivity(),R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        Window window=dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        MyTextView ok_txt=(MyTextView)dialog.findViewById(R.id.ok_text);
        ok_txt.setAllCaps(true);
        ok_txt.setText(getResources().getString(R.string.delete));
        MyTextView cancel_txt=(MyTextView)dialog.findViewById(R.id.cancel_text);
        View cross_img=dialog.findViewById(R.id.cancel_image);

        cross_img.setOnClickListener(v -> {
            dialog.dismiss();
        });
        cancel_txt.setVisibility(View.VISIBLE);

        MyTextView msg_txt=(MyTextView)dialog.findViewById(R.id.message_text);
        // The message is the delete alert string, then the GIF's name, then a question mark.
        msg_txt.setText(getResources().getString(R.string.delete_alert)+" "+folderModel.getFoldertitle()+" ?");

        cancel_txt.setOnClickListener(v -> {
            dialog.dismiss();
        });
        ok_txt.setOnClickListener(v -> {

            dialog.dismiss();
            // The list and the row change only when Utils reports that the delete succeeded;
            // otherwise the dialog just closes.
            if (Utils.DeleteGif(folderModel.getFolderlocation(),getActivity()))
            {
                // The row leaves the shared list first and the adapter is told afterwards, so the
                // adapter's count already matches when it lays out. The range update rebinds the
                // rows below, whose positions moved up by one. For example, with 5 GIFs, deleting
                // position 1 leaves 4 and rebinds from position 1 onward.
                folders.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position,folders.size());
                // Deleting the last GIF swaps the list for the no-data layout, the same as an
                // empty load.
                if (folders.size()==0)
                {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        dialog.show();
    }
    @Override
    public void OnFolderDeleteClick(FolderModel folderModel, int position) {
        // The position is the adapter row, which indexes folders because the adapter was built on
        // that list.
        if (folderModel!=null)
        {
            ShowDeleteDialog(folderModel,position);
        }
    }
    @Override
    public void OnFolderShareClick(FolderModel folderModel, int position) {
        if (folderModel!=null)
        {

            Utils.shareGIFTrack(getActivity(),folderModel.getFolderlocation());
        }
    }
}
