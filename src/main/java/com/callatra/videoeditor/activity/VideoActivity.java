/*
 * Shows the video-tools dashboard as a three-column grid and turns each tapped tile into the
 * matching editing screen. The icon array and the label array list the tools in the same order, so
 * the position the adapter reports indexes both and picks the branch in NextVideoScreen. A tap
 * first saves the position in selectedPosition and makes sure storage reading is allowed. If the
 * permission has to be asked for, the saved position is read back when the answer arrives. The
 * boomerang tile also needs camera and audio access. The activity also sets up a banner ad when a
 * network is present, and the saved-files, feedback, change-log and rate-app links.
 */
package com.callatra.videoeditor.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterForDashboardVideo;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.DashboardClickInterface;
import com.callatra.videoeditor.widget.MyTextView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

/**
 * Receives grid taps through DashboardClickInterface. Only video taps do anything here; the audio
 * and more callbacks are empty.
 */
public class VideoActivity extends AppCompatActivity  implements DashboardClickInterface {
    RecyclerView        recyclerView;
    AdapterForDashboardVideo adapter;
    ImageView   ivBack,ivPerview,ivBg;
    AdView adView;
    /**
     * Request code for the storage prompt. Its answer is matched in onRequestPermissionsResult;
     * the camera and audio prompt uses 1014 instead.
     */
    private static final int VIDEO_PERMISSION = 1254;
    RelativeLayout  relativeLayout;
    LinearLayout saveFileLayout,rateUsLayout,changeLogLayout,feedbackLayout;
    String[] itemLabels;
    /**
     * Tile position waiting for the storage permission answer, or -1 before any tap. It is saved
     * with the instance state, so the answer can still be routed if the activity is recreated
     * while the system dialog is open.
     */
    int selectedPosition=-1;
    /**
     * Tile icons in grid order. Entry i must match itemLabels entry i and branch i of
     * NextVideoScreen; all three hold 24 entries (indices 0 to 23).
     */
    final int[] iconIds = {
            R.drawable.join,R.drawable.cut,R.drawable.convert,
            R.drawable.omit,R.drawable.ic_split,R.drawable.ic_speed,
            R.drawable.ic_mute,R.drawable.ic_extract_frame,
            R.drawable.ic_resize_video,R.drawable.ic_gif,R.drawable.ic_boomerang,
            R.drawable.ic_video_thumbnail,R.drawable.ic_collage_video,
            R.drawable.ic_rotate_video,R.drawable.ic_mirror,
            R.drawable.ic_video_effect,
            R.drawable.ic_black_white,R.drawable.ic_video_volume,R.drawable.ic_reverse_video,
            R.drawable.ic_addmusic,R.drawable.ic_cropvideo,R.drawable.ic_replace_audio,
            R.drawable.ic_color_effect,R.drawable.ic_video_watermark
    };
    /**
     * Opens the boomerang capture screen only when both RECORD_AUDIO and CAMERA are granted;
     * otherwise it asks for both together under code 1014. Below API 23 permissions are granted at
     * install time, so it goes straight on.
     */
    private void CheckBoomerangPermission()
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            GotoNext();
        else if(checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED)
            GotoNext();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA},1014);
    }
    /**
     * Gate for every tile. It opens the tool directly below API 23 or when READ_EXTERNAL_STORAGE
     * is held. Otherwise it asks under VIDEO_PERMISSION, and the tool opens later from the
     * permission result with the stored selectedPosition.
     */
    private void CheckVideoPermission(int pos)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            NextVideoScreen(pos);
        else if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            NextVideoScreen(pos);
        else
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},VIDEO_PERMISSION);
    }
    private void GotoNext()
    {
        startActivity(new Intent(this, BoomerangVideoCaptureActivity.class));
    }
    /**
     * Must run after setContentView, because every lookup here reads the dash_fragment layout.
     */
    private void Initialize()
    {
        ivPerview=findViewById(R.id.ivPerview);
        MyTextView mtvTitle=findViewById(R.id.title);
        mtvTitle.setText(R.string.edit_video);
        ivBg=findViewById(R.id.ivBg);

        // dontAnimate skips Glide's fade, so the header banner appears at once.
        Glide.with(this).load(R.drawable.all_banner).dontAnimate().into(ivBg);

        relativeLayout=findViewById(R.id.addlayout);
        ivBack=findViewById(R.id.back_arrow);
        // The ad is added only when the network check passes and the factory returns a view. The
        // add_linear container is shown only then, so without an ad it keeps its layout visibility
        // and adView stays null.
        if(AppApplication.isNetworkAvailable(this))
        {
            adView=AppApplication.GetSmartBannerView(this);
            if(adView!=null)
            {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                relativeLayout.addView(this.adView);
            }
        }
        // Labels in the same order as iconIds, e.g. index 10 is the boomerang label, paired with
        // ic_boomerang.
        itemLabels=new String[]{getResources().getString(R.string.join), getResources().getString(R.string.cut),
                getResources().getString(R.string.convert), getResources().getString(R.string.omit), getResources().getString(R.string.split),
                getResources().getString(R.string.speed), getResources().getString(R.string.mute), getResources().getString(R.string.extract_frame),
                getResources().getString(R.string.resize), getResources().getString(R.string.gif),getResources().getString(R.string.boomerang),
                getResources().getString(R.string.video_thumb),getResources().getString(R.string.combine_video),getResources().getString(R.string.rotate_video),
                getResources().getString(R.string.mirror_effect),getResources().getString(R.string.video_effect),
                getResources().getString(R.string.black_white_video),getResources().getString(R.string.video_volume),getResources().getString(R.string.reverse_video),
                getResources().getString(R.string.add_music),getResources().getString(R.string.crop_video),getResources().getString(R.string.replace_audio),
                getResources().getString(R.string.color_effect),getResources().getString(R.string.watermark_txt)
        };
        recyclerView=findViewById(R.id.join_audio_list);
        rateUsLayout=   findViewById(R.id.rateus);
        changeLogLayout= findViewById(R.id.changelog);
        feedbackLayout= findViewById(R.id.feedback);
        saveFileLayout= findViewById(R.id.save_file);
    }
    /**
     * Maps a tile index to a screen. Most tools open the shared video list with a "video_key"
     * extra naming the operation. Join (0) and combine (12) open their own screens, add music (19)
     * and replace audio (21) open the music screen with a "from_where" extra, and boomerang (10)
     * first goes through the camera and audio check. The click event is recorded before branching,
     * so an index outside 0 to 23, such as the initial -1, records the click and opens nothing.
     */
    private void NextVideoScreen(int position)
    {
        AppApplication.AddClickEvent();

        if(position == 0){
            startActivity(new Intent(this, VideoJoinPreviewActivity.class));

        }
        else if(position == 1){
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","cut_video");
            startActivity(intent);
        }
        else if(position == 2){
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","convert_video");
            startActivity(intent);

        }
        else if(position == 3)
        {
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","omit_video");
            startActivity(intent);
        }
        else if (position == 4)
        {
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","split_video");
            startActivity(intent);
        }
        else if(position == 5) {
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","speed_video");
            startActivity(intent);
        }
        else if(position == 6) {
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","mute_video");
            startActivity(intent);
        }
        else if(position == 7) {
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","extract_frame");
            startActivity(intent);
        }
        else if(position == 8) {
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","resize_video");
            startActivity(intent);
        }
        else if(position == 9) {
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","create_gif");
            startActivity(intent);
        }

        else if(position == 10) {
            // Reaches here only after the storage check has passed, so boomerang needs storage,
            // camera and audio access.
            CheckBoomerangPermission();
        }
        else if(position == 11) {
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","video_thumbnail");
            startActivity(intent);
        }

        else if(position == 12) {
            startActivity(new Intent(this, CombineVideoModeSelectionActivity.class));

        }
        else if(position == 13) {
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","rotate_video");
            startActivity(intent);
        }
        else if(position == 14) {
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","mirror_effect");
            startActivity(intent);
        }
        else if(position == 15) {
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","video_effect");
            startActivity(intent);
        }

        else if(position == 16) {
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","black_white");
            startActivity(intent);
        }

        else if(position == 17) {
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","volume");
            startActivity(intent);
        }

        else if(position == 18) {
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","reverse_video");
            startActivity(intent);
        }
        else if(position == 19) {
            Intent intent=new Intent(this, AddMusicActivity.class);
            intent.putExtra("from_where","add_music");
            startActivity(intent);
        }
        else if(position == 20) {
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","crop_video");
            startActivity(intent);
        }else if(position==21){

            Intent intent=new Intent(this, AddMusicActivity.class);
            intent.putExtra("from_where","replace_audio");
            startActivity(intent);
        }

        else if(position == 22) {
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","color_effect");
            startActivity(intent);
        }
        else if(position == 23) {
            Intent intent=new Intent(this, AllVideoListActivity.class);
            intent.putExtra("video_key","video_watermark");
            startActivity(intent);
        }
    }

    /**
     * Wires the header and footer controls; it must run after Initialize has found the views.
     */
    private void Onclick()
    {
        // The preview icon and the saved-files row open the same collection screen filtered to
        // videos.
        ivPerview.setOnClickListener(v ->
        {
            Intent intent=new Intent(this, CollectionActivity.class);
            intent.putExtra("show_type","video");
            startActivity(intent);
        });

        saveFileLayout.setOnClickListener(v ->
        {
            Intent intent=new Intent(this, CollectionActivity.class);
            intent.putExtra("show_type","video");
            startActivity(intent);
        });

        ivBack.setOnClickListener(v -> onBackPressed());


        feedbackLayout.setOnClickListener(v -> {
            // SENDTO with a mailto URI offers only email apps. The chooser lets the user pick one,
            // and the subject is built from the app name plus the feedback word.
            Intent email = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "feedback@videoeditor.example", null));
            email.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name)+" "+getResources().getString(R.string.feedback_single));
            startActivity(Intent.createChooser(email, getResources().getString(R.string.choose_client)));
        });
        changeLogLayout.setOnClickListener(v -> startActivity(new Intent(VideoActivity.this, ChangeLogActivity.class)));
        rateUsLayout.setOnClickListener(v -> AppApplication.rateApp(VideoActivity.this));
    }
    private void SetAdapter()
    {

        // Three columns, so the 24 tiles fill 8 full rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the grid scrolls with its enclosing layout instead of on its
        // own.
        recyclerView.setNestedScrollingEnabled(false);
        adapter =new AdapterForDashboardVideo(this,iconIds,itemLabels);
        // Registers this activity as the tap receiver, which routes taps to OnDashVideoItemClick.
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);

    }
    @Override
    public void OnDashVideoItemClick(int position) {
        // Stored before the check, because a permission prompt returns asynchronously and the
        // result handler needs to know which tile was tapped.
        selectedPosition=position;
        CheckVideoPermission(position);
    }

    @Override
    public void OnDashAudioItemClick(int position) {

    }

    @Override
    public void OnDashMoreItemClick(int position) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending tile before the layout is built, so a permission answer delivered
        // after recreation opens the right tool.
        if(savedInstanceState != null)
            selectedPosition=savedInstanceState.getInt("selected_position",-1);
        setContentView(R.layout.dash_fragment);
        // Order matters: Initialize fills itemLabels and the views that SetAdapter and Onclick
        // then use.
        Initialize();
        SetAdapter();
        Onclick();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_position",selectedPosition);
    }

    //// Manage Permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both cases return early when grantResults is empty, which happens when the request is
        // interrupted, and then nothing opens.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 1014:
                if(grantResults.length <= 0)
                    return;
                // Boomerang needs both entries granted. The length check guards index 1 before it
                // is read. A denial of either shows a dialog whose action opens this app's system
                // settings page.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults.length > 1
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    try {
                        GotoNext();
                    } catch (SecurityException e) {
                        System.out.println("SecurityException:\n" + e);
                    }
                }
                else
                    AppApplication.ShowPermissionDialog(this,getResources().getString(R.string.record_permission_alert), dialog ->{
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    });
                break;
            case VIDEO_PERMISSION:
                // Only the first entry matters because just READ_EXTERNAL_STORAGE was requested. A
                // grant opens the remembered tile, and a denial offers the app settings page.
                if(grantResults.length >0)
                {
                    if(grantResults[0]== PackageManager.PERMISSION_GRANTED)
                    {
                        try
                        {
                            NextVideoScreen(selectedPosition);
                        }
                        catch (SecurityException e)
                        {
                            System.out.println("SecurityException:\n" + e);
                        }
                    }
                    else
                        AppApplication.ShowPermissionDialog(this,getResources().getString(R.string.storage_permission_alert), dialog ->{
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        });
                }
                break;
        }
    }
}
