/*
 * Dashboard for the audio tools. onCreateView inflates the layout, Initialize builds the ten
 * localized titles and finds the views, SetAdapetr shows icons and titles in a four-column grid,
 * and Onclick wires the footer links. A grid tap comes back through OnDashAudioItemClick, which
 * stores the index in selectedIndex and calls CheckPermission. If storage read access is held, or
 * the API level is below M, NextScreen opens the tool right away. Otherwise the answer arrives in
 * onRequestPermissionsResult, which reuses selectedIndex. Initialize must run before SetAdapetr
 * and Onclick, because both read the fields it sets.
 */
package com.callatra.videoeditor.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.activity.AllSongListActivity;
import com.callatra.videoeditor.activity.AllVideoListActivity;
import com.callatra.videoeditor.activity.ChangeLogActivity;
import com.callatra.videoeditor.activity.CollectionActivity;
import com.callatra.videoeditor.activity.JoinPreviewActivity;
import com.callatra.videoeditor.activity.MixAudioActivity;
import com.callatra.videoeditor.adapter.AdapterForDashBoardAudio;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.DashboardClickInterface;

public class AudioFragment extends Fragment implements DashboardClickInterface {

    View rootView;
    RecyclerView recyclerView;
    AdapterForDashBoardAudio adapter;
    /**
     * Parallel to titles and to the cases in NextScreen: entry i of each belongs to the same tool,
     * so index 3 is the omit icon, the omit title and the omit_audio screen. Reordering one array
     * means reordering all three.
     */
    final int []icons = {R.drawable.ic_join,R.drawable.ic_cut,
            R.drawable.ic_convert,R.drawable.ic_omit,R.drawable.ic_split,R.drawable.ic_bitrate,R.drawable.ic_speed,R.drawable.ic_reverse_video,R.drawable.ic_video_to_audio,R.drawable.ic_mix_audio};
    String titles[];
    LinearLayout rateUsLayout, changelogLayout, feedbackLayout, saveFileLayout;
    /**
     * Stays -1 until the first tap. It carries the tapped index across the permission request,
     * whose result callback does not receive it.
     */
    int selectedIndex = -1;

    private void CheckPermission(int index) {
        // Runtime permissions exist from API 23 (M). Below that, access is granted at install, so
        // the check is skipped. Request code 101 is the one onRequestPermissionsResult looks for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            NextScreen(index);

        else if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
        else
            NextScreen(index);
    }

    private void Initialize(){

        titles = new String[] {getResources().getString(R.string.join),getResources().getString(R.string.cut),
                getResources().getString(R.string.convert),getResources().getString(R.string.omit),getResources().getString(R.string.split),
                getResources().getString(R.string.bitrate),getResources().getString(R.string.speed),getResources().getString(R.string.reverse),
                getResources().getString(R.string.video_to_audio),getResources().getString(R.string.audio_mixer)};

        recyclerView = rootView.findViewById(R.id.join_audio_list);
        rateUsLayout = rootView.findViewById(R.id.rateus);
        changelogLayout = rootView.findViewById(R.id.changelog);
        feedbackLayout = rootView.findViewById(R.id.feedback);
        saveFileLayout = rootView.findViewById(R.id.save_file);
    }

    private void NextScreen(int index) {
        // The click event is recorded before the branch, so it is counted even for an index
        // outside 0 to 9, which opens nothing.
        AppApplication.AddClickEvent();
        if (index == 0){
            Intent intent = new Intent(getActivity(), JoinPreviewActivity.class);
            startActivity(intent);
        }
        else if (index == 1){
            // Indexes 1 to 7 all open the song list and differ only in the song_key extra, which
            // names the operation. Index 8 opens the video list with a video_key instead, and
            // indexes 0 and 9 open screens of their own.
            Intent intent = new Intent(getActivity(), AllSongListActivity.class);
            intent.putExtra("song_key","cut_audio");
            startActivity(intent);
        }
        else if (index == 2){
            Intent intent = new Intent(getActivity(), AllSongListActivity.class);
            intent.putExtra("song_key","convert_audio");
            startActivity(intent);
        }
        else if (index == 3){
            Intent intent = new Intent(getActivity(), AllSongListActivity.class);
            intent.putExtra("song_key","omit_audio");
            startActivity(intent);
        }
        else if (index == 4){
            Intent intent = new Intent(getActivity(), AllSongListActivity.class);
            intent.putExtra("song_key","split_audio");
            startActivity(intent);
        }
        else if (index == 5){
            Intent intent = new Intent(getActivity(), AllSongListActivity.class);
            intent.putExtra("song_key","bitrate_audio");
            startActivity(intent);
        }
        else if (index == 6){
            Intent intent = new Intent(getActivity(), AllSongListActivity.class);
            intent.putExtra("song_key","speed_audio");
            startActivity(intent);
        }
        else if (index == 7){
            Intent intent = new Intent(getActivity(), AllSongListActivity.class);
            intent.putExtra("song_key","reverse_audio");
            startActivity(intent);
        }
        else if (index == 8){
            Intent intent = new Intent(getActivity(), AllVideoListActivity.class);
            intent.putExtra("video_key","video_to_audio");
            startActivity(intent);
        }
        else if (index == 9){
            Intent intent = new Intent(getActivity(), MixAudioActivity.class);
            startActivity(intent);
        }
    }

    private void Onclick(){

        saveFileLayout.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), CollectionActivity.class);
            intent.putExtra("show_type","audio");
            startActivity(intent);
        });

        feedbackLayout.setOnClickListener(view -> {
            // Builds a mailto intent with a subject made from the app name and the feedback label,
            // then shows a chooser of the mail apps that can handle it.
            Intent mEmail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
                    "feedback@app.example", null));
            mEmail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.feedback_single));
            startActivity(Intent.createChooser(mEmail, getResources().getString(R.string.choose_client)));
        });

        changelogLayout.setOnClickListener(view -> startActivity(new Intent(getActivity(), ChangeLogActivity.class)));

        rateUsLayout.setOnClickListener(view -> AppApplication.rateApp(getActivity()));
    }

    private void SetAdapetr(){
        // Four columns per row. Nested scrolling is turned off for the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new AdapterForDashBoardAudio(getActivity(), icons, titles);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void OnDashAudioItemClick(int postion) {
        // Saved before the check because a permission request returns later, in
        // onRequestPermissionsResult, without the index.
        selectedIndex = postion;
        CheckPermission(postion);
    }

    /**
     * Video and more-item taps have no action in this fragment.
     */
    @Override
    public void OnDashVideoItemClick(int postion) {

    }

    @Override
    public void OnDashMoreItemClick(int postion) {

    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.dash_fragment,container,false);
        Initialize();
        SetAdapetr();
        Onclick();
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 101){
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // leads to no action at all.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        NextScreen(selectedIndex);
                    }
                    catch (SecurityException e){
                        System.out.println("SecurityException:\n" + e);
                    }
                }
                else {
                    // On denial, the dialog's action opens this app's details page in system
                    // settings, where storage access can be granted by hand.
                    AppApplication.ShowPermissionDialog(getActivity(), getResources().getString(R.string.storage_permission_alert), dialog -> {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    });

                }
            }
        }
    }
}
