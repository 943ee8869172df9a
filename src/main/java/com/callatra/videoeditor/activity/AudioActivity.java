/*
 * Shows a grid of audio tools and opens the screen for whichever tool the user taps, once storage
 * reading is allowed. onCreate fills the views and tool titles, binds them to a three-column grid
 * adapter, and then wires the header and footer buttons. A tap arrives in OnDashAudioItemClick,
 * which stores the position and goes through CheckPermission. That either calls NextScreen right
 * away or asks for the permission and resumes in onRequestPermissionsResult. A banner ad is added
 * only when the network is available.
 */
package com.callatra.videoeditor.activity;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterForDashBoardAudio;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.DashboardClickInterface;
import com.callatra.videoeditor.widget.MyTextView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

/**
 * Only the audio callback of DashboardClickInterface does anything here; the video and more
 * callbacks are left empty.
 */
public class AudioActivity extends AppCompatActivity implements DashboardClickInterface {

    AdView adView;
    RecyclerView audioList;
    LinearLayout feedbackLayout,rateUsLayout,changelogLayout,saveFileLayout;
    RelativeLayout relativeLayout;

    AdapterForDashBoardAudio adapter;
    /**
     * Holds the last tapped position so onRequestPermissionsResult can reach it, since that
     * callback gets only the request code; it stays -1 until the first tap.
     */
    int selectedIndex =-1;
    ImageView ivPerview,ivBack,ivBg;

    String[] titles;
    /**
     * Parallel to titles: position i in both arrays names the same tool, and it is the same index
     * NextScreen branches on, so reordering one array without the others sends taps to the wrong
     * screen.
     */
    final int[] icons={
            R.drawable.ic_audio_join,
            R.drawable.ic_audio_cut,
            R.drawable.ic_audio_convert,
            R.drawable.ic_audio_omit,
            R.drawable.ic_audio_spilit,
            R.drawable.ic_audio_bitrate,
            R.drawable.ic_audio_speed,
            R.drawable.ic_audio_reverse,
            R.drawable.ic_audio_videotoaudio,
            R.drawable.ic_audio_mixer
    };


    /**
     * Below Android 6.0 storage access is granted at install, so the tool opens at once; from 6.0
     * on, the runtime grant is checked first.
     */
    private void CheckPermission(int index)
    {
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
        {
            NextScreen(index);
        }
        else
        {
            if(checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                // Code 101 must match the case in onRequestPermissionsResult; the tapped index is
                // not passed along and is read back from selectedIndex.
                ActivityCompat.requestPermissions(this,new String[]{READ_EXTERNAL_STORAGE},101);
            }
            else
            {
                NextScreen(index);
            }
        }
    }

    /**
     * Must run before SetAdapetr and Onclick, because both use the views and the titles array it
     * assigns.
     */
    private void Initialize()
    {
        ivBg=findViewById(R.id.ivBg);
        Glide.with(this).load(R.drawable.all_banner).dontAnimate().into(ivBg);
        ivPerview=findViewById(R.id.ivPerview);
        ((MyTextView)findViewById(R.id.title)).setText(R.string.edit_audio);
        relativeLayout=findViewById(R.id.addlayout);
        ivBack=findViewById(R.id.back_arrow);
        // With no network, or when no banner view is returned, the ad container keeps whatever
        // visibility the layout gives it.
        if(AppApplication.isNetworkAvailable(this))
        {
            adView=AppApplication.GetSmartBannerView(this);
            if(adView!=null){
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                relativeLayout.addView(adView);
            }
        }
        titles = new String[]{
                getResources().getString(R.string.join),
                getResources().getString(R.string.cut),
                getResources().getString(R.string.convert),
                getResources().getString(R.string.omit),
                getResources().getString(R.string.split),
                getResources().getString(R.string.bitrate),
                getResources().getString(R.string.speed),
                getResources().getString(R.string.reverse),
                getResources().getString(R.string.video_to_audio),
                getResources().getString(R.string.audio_mixer),

        };
        audioList=findViewById(R.id.join_audio_list);
        rateUsLayout=findViewById(R.id.rateus);
        changelogLayout=findViewById(R.id.changelog);
        feedbackLayout=findViewById(R.id.feedback);
        saveFileLayout=findViewById(R.id.save_file);
    }


    private void Onclick()
    {
        // The preview icon opens the collection with show_type "video" and the save-file entry
        // opens it with "audio"; CollectionActivity reads that extra.
        ivPerview.setOnClickListener(v -> {
            Intent intent=new Intent(AudioActivity.this,CollectionActivity.class);
            intent.putExtra("show_type","video");
            startActivity(intent);
        });
        saveFileLayout.setOnClickListener(v -> {
            Intent intent=new Intent(AudioActivity.this,CollectionActivity.class);
            intent.putExtra("show_type","audio");
            startActivity(intent);
        });
        ivBack.setOnClickListener(view -> onBackPressed());
        feedbackLayout.setOnClickListener(view ->
        {
            Intent intent=new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto","support@mail.example", null));
                    intent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name)+ " " +getResources().getString(R.string.feedback_single));
                    startActivity(Intent.createChooser(intent,getResources().getString(R.string.choose_client)));
        });
        changelogLayout.setOnClickListener(view ->
        {
            Intent intent =new Intent(AudioActivity.this,ChangeLogActivity.class);
            startActivity(intent);
        });
        rateUsLayout.setOnClickListener(view -> {
            AppApplication.rateApp(AudioActivity.this);
        });
    }
    /**
     * Ten tools in three columns make four rows (3, 3, 3, 1). Passing this activity to
     * setinterface is what routes grid taps back into OnDashAudioItemClick.
     */
    private void SetAdapetr()
    {
        audioList.setLayoutManager(new GridLayoutManager(this,3));
        audioList.setHasFixedSize(true);
        audioList.setNestedScrollingEnabled(false);
        adapter=new AdapterForDashBoardAudio(this,icons,titles);
        adapter.setinterface(this);
        audioList.setAdapter(adapter);
    }

    @Override
    public void OnDashAudioItemClick(int selectedItem) {
        // Stored before the check because a permission request ends this call and the result comes
        // back later without the index.
        selectedIndex=selectedItem;
        CheckPermission(selectedItem);
    }

    @Override
    public void OnDashVideoItemClick(int selectedItem) {

    }

    @Override
    public void OnDashMoreItemClick(int selectedItem) {

    }


    /**
     * Calls run in dependency order: views and titles, then the adapter that needs them, then the
     * listeners on the found views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dash_fragment);
        Initialize();
        SetAdapetr();
        Onclick();

    }

    /**
     * Maps a grid position to a screen. Example: 1 opens AllSongListActivity with song_key
     * "cut_audio", and 8 opens AllVideoListActivity with video_key "video_to_audio". Positions 0
     * and 9 start their screens with no extra. Any other value still runs AddClickEvent but opens
     * nothing.
     */
    private void NextScreen(int index)
    {

        AppApplication.AddClickEvent();
        if(index==0)
        {
            Intent intent = new Intent(AudioActivity.this, JoinPreviewActivity.class);
            startActivity(intent);
        }
        else if(index==1)
        {
            Intent intent = new Intent(AudioActivity.this, AllSongListActivity.class);
            String from_where = "cut_audio";
            intent.putExtra("song_key", from_where);
            startActivity(intent);

        }

        else if(index==2) // Convert Audio
        {
            Intent intent = new Intent(AudioActivity.this, AllSongListActivity.class);
            String from_where = "convert_audio";
            intent.putExtra("song_key", from_where);
            startActivity(intent);
        }

        else if(index==3) // Omit Audio
        {
            Intent intent = new Intent(AudioActivity.this, AllSongListActivity.class);
            String from_where = "omit_audio";
            intent.putExtra("song_key", from_where);
            startActivity(intent);
        }
        else if(index==4) // Divide Audio
        {
            Intent intent = new Intent(AudioActivity.this, AllSongListActivity.class);
            String from_where = "split_audio";
            intent.putExtra("song_key", from_where);
            startActivity(intent);
        }
        else if(index==5) // Bitrate Audio
        {
            Intent intent = new Intent(AudioActivity.this, AllSongListActivity.class);
            String from_where = "bitrate_audio";
            intent.putExtra("song_key", from_where);
            startActivity(intent);
        }
        else if(index==6) // Speed Audio
        {
            Intent intent = new Intent(AudioActivity.this, AllSongListActivity.class);
            String from_where = "speed_audio";
            intent.putExtra("song_key", from_where);
            startActivity(intent);
        }
        else if(index==7) // Reverse Audio
        {
            Intent intent = new Intent(AudioActivity.this, AllSongListActivity.class);
            String from_where = "reverse_audio";
            intent.putExtra("song_key", from_where);
            startActivity(intent);
        }
        else if(index==8) // Video to Audio
        {
            Intent intent = new Intent(AudioActivity.this, AllVideoListActivity.class);
            String from_where = "video_to_audio";
            intent.putExtra("video_key", from_where);
            startActivity(intent);
        }
        else if(index==9) // Mixer Audio
        {
            Intent intent = new Intent(AudioActivity.this, MixAudioActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                // An empty result, as when the request is interrupted, does nothing; the user has
                // to tap the tool again.
                if (grantResults.length > 0) {
                    boolean GotPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (GotPermission) {

                        try {
                            // Uses the index saved in OnDashAudioItemClick; a SecurityException is
                            // printed rather than crashing the screen.
                            NextScreen(selectedIndex);
                        } catch (SecurityException e) {
                            System.out.println("SecurityException:\n" + e);
                        }
                    } else {
                        // When the permission is denied, the dialog's callback opens this app's
                        // details page in system settings so the user can grant it there.
                        AppApplication.ShowPermissionDialog(this, getResources().getString(R.string.storage_permission_alert), dialog -> {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        });
                    }
                }
                break;
            default:
                break;

        }
    }

}
