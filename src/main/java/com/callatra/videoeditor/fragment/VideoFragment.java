/*
 * Shows the video tools dashboard: a four-column grid built from the parallel icons and titles
 * arrays, plus footer rows for saved files, feedback, change log and rating. A grid tap arrives
 * through OnDashVideoItemClick, which records the position and runs the storage permission check.
 * Once storage is granted, NextVideoScreen maps the position to the activity to open. The
 * boomerang tool adds a second check for microphone and camera. A permission request answers
 * later, so onRequestPermissionsResult resumes the flow by request code, reading the saved
 * selectedPosition for the storage case.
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

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.activity.BoomerangVideoCaptureActivity;
import com.callatra.videoeditor.activity.ChangeLogActivity;
import com.callatra.videoeditor.activity.CollectionActivity;
import com.callatra.videoeditor.activity.CombineVideoModeSelectionActivity;
import com.callatra.videoeditor.activity.VideoJoinPreviewActivity;
import com.callatra.videoeditor.adapter.AdapterForDashboardVideo;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.DashboardClickInterface;

public class VideoFragment extends Fragment implements DashboardClickInterface {
    /**
     * Grid icons in display order. Index i must line up with titles[i] and with the position
     * handled in NextVideoScreen, so all three need the same 24-entry order; for example, index 10
     * is the boomerang icon, the boomerang title and the boomerang branch.
     */
    final int[] icons = new int[]{
            R.drawable.ic_join,
            R.drawable.ic_cut,
            R.drawable.ic_convert,
            R.drawable.ic_omit,
            R.drawable.ic_split,
            R.drawable.ic_speed,
            R.drawable.ic_mute,
            R.drawable.ic_extract_frame,
            R.drawable.ic_resize_video,
            R.drawable.ic_gif,
            R.drawable.ic_boomerang,
            R.drawable.ic_video_thumbnail,
            R.drawable.ic_combine_video,
            R.drawable.ic_rotate_video,
            R.drawable.ic_mirror_effect,
            R.drawable.ic_effect,
            R.drawable.ic_black_white_video,
            R.drawable.ic_video_volume,
            R.drawable.ic_reverse_video,
            R.drawable.ic_add_song,
            R.drawable.ic_crop_video,
            R.drawable.ic_replace_audio,
            R.drawable.ic_color_effect,
            R.drawable.ic_video_watermark,
    };
    View rootView;
    RecyclerView recyclerView;
    AdapterForDashboardVideo dashboardAdapter;
    /**
     * Filled in by Initialize from string resources; null until onCreateView runs.
     */
    String[] titles;
    /**
     * Last grid position tapped, kept so the storage permission callback can reopen the same tool;
     * -1 until the first tap.
     */
    int selectedPosition=-1;
    /**
     * Request code for the storage permission. The boomerang request uses the literal 1014, and
     * onRequestPermissionsResult switches on both codes.
     */
    private static final int VIDEO_PERMISSION=1254;
    LinearLayout rateUsLayout,changeLogLayout,feedbackLayout,saveFileLayout;
    /**
     * Gate for the boomerang capture screen, reached from position 10 after storage access is
     * already granted. Below API 23 permissions are granted at install, so it opens the screen
     * directly. Otherwise, if either microphone or camera is missing, both are requested together
     * and the answer arrives in onRequestPermissionsResult under code 1014.
     */
    private void CheckBoomerangPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            GotoNext();
        } else if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 1014);
        } else {
            GotoNext();
        }
    }

    /*Permission granted check for Video*/
    private void CheckVideoPermission(int position) {
        // Below API 23 there is no runtime check, so the tool opens at once. From API 23 a missing
        // read-storage grant triggers a request, and the tool opens later from
        // onRequestPermissionsResult using selectedPosition, because this position argument is not
        // carried through the request.
        if (Build.VERSION.SDK_INT < 23) {
            NextVideoScreen(position);
        } else if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, VIDEO_PERMISSION);
        } else {
            NextVideoScreen(position);
        }
    }

    /*Open boomerang activity*/
    private void GotoNext() {
        // Starts the boomerang capture activity with no extras; on API 23 and later the caller
        // must already hold camera and microphone access.
        Intent i = new Intent(getActivity(), BoomerangVideoCaptureActivity.class);
        startActivity(i);
    }


    /*Id's initialize*/
    private void Initialize() {
        // Titles in the same order as icons; the adapter receives both arrays and pairs them by
        // index. Resources are read here, so this must run while the fragment is attached, as it
        // is from onCreateView.
        titles = new String[]{
                getResources().getString(R.string.join),
                getResources().getString(R.string.cut),
                getResources().getString(R.string.convert),
                getResources().getString(R.string.omit),
                getResources().getString(R.string.split),
                getResources().getString(R.string.speed),
                getResources().getString(R.string.mute),
                getResources().getString(R.string.extract_frame),
                getResources().getString(R.string.resize),
                getResources().getString(R.string.gif),
                getResources().getString(R.string.boomerang),
                getResources().getString(R.string.video_thumb),
                getResources().getString(R.string.combine_video),
                getResources().getString(R.string.rotate_video),
                getResources().getString(R.string.mirror_effect),
                getResources().getString(R.string.video_effect),
                getResources().getString(R.string.black_white_video),
                getResources().getString(R.string.video_volume),
                getResources().getString(R.string.reverse_video),
                getResources().getString(R.string.add_music),
                getResources().getString(R.string.crop_video),
                getResources().getString(R.string.replace_audio),
                getResources().getString(R.string.color_effect),
                getResources().getString(R.string.watermark_txt),
        };


        // Views are looked up in the inflated dash_fragment layout, so rootView must be set first;
        // SetAdapter and Onclick rely on these fields.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.join_audio_list);
        rateUsLayout=(LinearLayout)rootView.findViewById(R.id.rateus);
        changeLogLayout=(LinearLayout)rootView.findViewById(R.id.changelog);
        feedbackLayout=(LinearLayout)rootView.findViewById(R.id.feedback);
        saveFileLayout=(LinearLayout)rootView.findViewById(R.id.save_file);
    }

    /*Open next screen after permission success*/
    private void NextVideoScreen(int position) {
        // Recorded on every call. That includes position 10, which may still stop at the camera
        // permission request, and any position outside 0 to 23, which opens nothing.
        AppApplication.AddClickEvent();
        // Position-to-tool dispatch. Most tools open the shared video list with a video_key naming
        // the operation, so position 1 sends cut_video. Position 0 opens the join preview and 12
        // the combine mode picker. Position 10 goes through the boomerang permission gate, and 19
        // and 21 open the music screen with from_where set to add_music or replace_audio.
        if(position==0) {
            Intent i = new Intent(getActivity(), VideoJoinPreviewActivity.class);
            startActivity(i);
        }
        else if(position==1){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key", "cut_video");
            startActivity(i);
        }
        else if(position==2){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key","convert_video");
            startActivity(i);
        }
        else if(position==3){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key","omit_video");
            startActivity(i);
        }
        else if(position==4){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key","split_video");
            startActivity(i);
        }
        else if(position==5){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key","speed_video");
            startActivity(i);
        }
        else if(position==6){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key","mute_video");
            startActivity(i);

        }
        else if(position==7){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key","extract_frame");
            startActivity(i);
        }
        else if(position==8){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key","resize_video");
            startActivity(i);
        }
        else if(position==9){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key","create_gif");
            startActivity(i);
        }
        else if(position==10){
            // Storage is granted here, but recording also needs camera and microphone, so this
            // step can end in a second permission request instead of a new screen.
            CheckBoomerangPermission();
        }
        else if(position==11){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key","video_thumbnail");
            startActivity(i);
        }
        else if(position==12){
            Intent i=new Intent(getActivity(), CombineVideoModeSelectionActivity.class);
            startActivity(i);
        }
        else if(position==13){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key","rotate_video");
            startActivity(i);
        }
        else if(position==14){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key","mirror_effect");
            startActivity(i);
        }
        else if(position==15){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key","video_effect");
            startActivity(i);
        }
        else if(position==16){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key","black_white");
            startActivity(i);
        }
        else if(position==17){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key","volume");
            startActivity(i);
        }
        else if(position==18){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key","reverse_video");
            startActivity(i);
        }
        else if(position==19){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AddMusicActivity.class);
            i.putExtra("from_where","add_music");
            startActivity(i);
        }
        else if(position==20){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key","crop_video");
            startActivity(i);
        }
        else if(position==21){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AddMusicActivity.class);
            i.putExtra("from_where","replace_audio");
            startActivity(i);
        }
        else if(position==22){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key","color_effect");
            startActivity(i);
        }
        else if(position==23){
            Intent i = new Intent(getActivity(), com.callatra.videoeditor.activity.AllVideoListActivity.class);
            i.putExtra("video_key","video_watermark");
            startActivity(i);
        }
    }

    /*Open next screen on item click*/
    private void Onclick()
    {
        // Opens the saved files collection with show_type set to video.
        saveFileLayout.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), CollectionActivity.class);
            i.putExtra("show_type", "video");
            startActivity(i);
        });

        feedbackLayout.setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email; the
            // subject is the app name followed by the feedback label.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto","feedback@mail.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+" "+getResources().getString(R.string.feedback_single));
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose_client)));
        });

        changeLogLayout.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), ChangeLogActivity.class);
            startActivity(i);
        });

        // Hands the rating flow to the application class, passing the hosting activity.
        rateUsLayout.setOnClickListener(v -> AppApplication.rateApp(getActivity()));
    }

    /*Load data in recycler view*/
    private void SetAdapter() {
        // Four columns per row, so the 24 tools fill six full rows. Nested scrolling is turned off
        // so the grid does not take part in nested scrolling with an enclosing scrolling view.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        dashboardAdapter = new AdapterForDashboardVideo(getActivity(), icons,titles);
        // Registers this fragment as the click callback, so taps come back through
        // OnDashVideoItemClick.
        dashboardAdapter.setinterface(this);

        recyclerView.setAdapter(dashboardAdapter);
    }

    /*Grid item click listener*/
    @Override
    public void OnDashVideoItemClick(int pos) {
        // Saved before the check because a permission request answers later through
        // onRequestPermissionsResult, which receives no position of its own.
        selectedPosition=pos;
        CheckVideoPermission(pos);
    }

    /**
     * Required by the shared dashboard callback interface; this fragment takes no action for audio
     * items.
     */
    @Override
    public void OnDashAudioItemClick(int pos) {

    }

    /**
     * Likewise a no-op for the more-items callback.
     */
    @Override
    public void OnDashMoreItemClick(int pos) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters. The layout is inflated first, then Initialize finds the views and builds
        // titles. SetAdapter needs both the list view and titles, and Onclick needs the footer
        // layouts.
        rootView = inflater.inflate(R.layout.dash_fragment, container, false);
        Initialize();
        SetAdapter();
        Onclick();
        return rootView;
    }

    /*Permission grant response*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Dispatches on the request code to resume whichever flow asked for permission. An empty
        // grantResults array, which the platform delivers when a request is interrupted, makes
        // both cases do nothing.
        switch (requestCode) {
            case 1014:
                if (grantResults.length > 0) {
                    // Camera and microphone must both be granted. The length check keeps a
                    // one-element result from reading index 1. For results {GRANTED, DENIED} the
                    // else branch shows the dialog.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                        try {
                            GotoNext();
                        } catch (SecurityException se) {
                            System.out.println("SecurityException:\n" + se);
                        }
                    } else {
                        // On denial, a dialog explains why recording access is needed. Its
                        // callback opens this app's system settings page, addressed with a package
                        // URI, so the user can grant access by hand.
                        AppApplication.ShowPermissionDialog(getActivity(),getResources().getString(R.string.record_permission_alert), dialog -> {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        });
                    }
                }
                break;

            case VIDEO_PERMISSION:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            // Reopens the tool recorded in OnDashVideoItemClick; for example, with
                            // selectedPosition 5 this opens the video list with speed_video.
                            NextVideoScreen(selectedPosition);
                        } catch (SecurityException se) {
                            System.out.println("SecurityException:\n" + se);
                        }
                    } else {
                        // Same settings route as the boomerang case, but with the storage message.
                        AppApplication.ShowPermissionDialog(getActivity(),getResources().getString(R.string.storage_permission_alert), dialog -> {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        });
                    }
                }
                break;
        }
    }
}
