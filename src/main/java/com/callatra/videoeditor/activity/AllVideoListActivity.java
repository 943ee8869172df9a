/*
 * Lists every video the device's media store reports and acts on the one the user picks. onCreate
 * reads the "video_key" extra, builds the views and the banner, then checks the storage read
 * permission. Once that permission is granted, either directly below API 23 or later through
 * onRequestPermissionsResult, a background task fills allVideos and the screen shows either the
 * list or the empty view. The adapter calls back into the VideoListItemClickInterface methods,
 * which open or return the video, rename its media-store title, delete its file or share it.
 * allVideos is handed to the adapter; rename and delete edit it in place and then notify the
 * adapter.
 */
package com.callatra.videoeditor.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterVideoList;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.VideoListItemClickInterface;
import com.callatra.videoeditor.loaderClasses.VideoLoader;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Ad_class;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Video picker, the video counterpart of AllSongListActivity. The "video_key" extra decides what a
 * tap does: join_video and add_music hand the video back to the caller, every other key opens its
 * editor with the video.
 */
public class AllVideoListActivity extends AppCompatActivity implements VideoListItemClickInterface
{
    /**
     * Assigned on the loader task's background thread and first read on the main thread in
     * onPostExecute; it is null until loading finishes.
     */
    ArrayList<Video> allVideos;
    RecyclerView videoRecycler;
    AdapterVideoList videoAdapter;
    RelativeLayout noDataLayout;
    /**
     * Chooses the branch that OnVideoItemClick takes for a tapped row.
     */
    String videoKey;
    ImageView backArrow;
    RelativeLayout addLayout;
    /**
     * Null when there is no network or when no banner view is returned, so each lifecycle method
     * checks it before use.
     */
    AdView adView;

    /**
     * Below API 23 permissions are granted at install, so loading starts at once. Otherwise the
     * read permission is requested with code 101, which onRequestPermissionsResult matches, and
     * loading waits for the user's answer.
     */
    private void CheckPermission()
    {
        if (Build.VERSION.SDK_INT < 23)
        {
            GetAllVideo();
        }
        else
        {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
            else
                GetAllVideo();
        }
    }

    private void GetAllVideo()
    {
        // doInBackground ignores the string argument. Each call starts a new task, which replaces
        // allVideos when it runs.
        new loadVideos().execute("");
    }

    private void Initialize()
    {
        videoRecycler = findViewById(R.id.video_recycler);
        noDataLayout = findViewById(R.id.no_data_relative);
        backArrow = findViewById(R.id.back_arrow);
        addLayout = findViewById(R.id.addlayout);

        // The banner is only built when a network is available, and the ad area is only made
        // visible when a banner view was actually returned.
        if (AppApplication.isNetworkAvailable(this))
        {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null)
            {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    private void Onclick()
    {
        backArrow.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Called from onPostExecute only when allVideos has at least one entry. Each call builds a new
     * adapter and registers this activity as its click listener.
     */
    public void SetVideoAdapter()
    {
        videoRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Row changes don't change the RecyclerView's own size, so it can skip re-measuring itself
        // when the adapter reports updates.
        videoRecycler.setHasFixedSize(true);
        videoAdapter = new AdapterVideoList(this, allVideos);
        videoAdapter.setinterface(this);
        videoRecycler.setAdapter(videoAdapter);
    }

    /**
     * Used both when loading finds no videos and when the last remaining row is deleted.
     */
    private void ShowNoData()
    {
        videoRecycler.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the permission alert layout as a delete confirmation: OK is relabelled with the
     * delete string and the cancel button is made visible.
     */
    private void ShowDeleteDialog(Video video, int pos)
    {
        // Full width and content height. Outside taps don't dismiss the dialog, so only OK, cancel
        // or the close icon end it.
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView ok = dialog.findViewById(R.id.ok_text);
        ok.setAllCaps(true);
        ok.setText(getResources().getString(R.string.delete));
        MyTextView cancel = dialog.findViewById(R.id.cancel_text);
        cancel.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        MyTextView message = dialog.findViewById(R.id.message_text);
        // Example: for a video titled "clip" the message is the delete_alert text, a space, then
        // "clip ?".
        message.setText(getResources().getString(R.string.delete_alert) + " " + video.getVideotitle() + " ?");
        cancel.setOnClickListener(view -> dialog.dismiss());
        ok.setOnClickListener(view -> {
            // The dialog is dismissed before deleting, so it closes even when deletion fails; in
            // that case the list stays as it was.
            dialog.dismiss();
            // The row is removed only when the file itself was deleted.
            if (Utils.DeleteVideoFile(video.getVideopath(), AllVideoListActivity.this))
            {
                allVideos.remove(pos);
                videoAdapter.notifyItemRemoved(pos);
                // Rows after pos have moved up one place, so they are refreshed from pos onward
                // and rebound with their new positions.
                videoAdapter.notifyItemRangeChanged(pos, allVideos.size());
                if (allVideos.size() == 0)
                    ShowNoData();
            }
        });
        dialog.show();
    }

    /**
     * Prefills the current title. An empty entry shows the error text and keeps the dialog open,
     * and AppApplication's text listener is attached to the field at that point.
     */
    private void ShowRenameDialog(Video video, int pos)
    {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyEditText myName = dialog.findViewById(R.id.filename_edittext);
        MyTextView ok = dialog.findViewById(R.id.ok_text);
        MyTextView errorText = dialog.findViewById(R.id.error_message_text);
        MyTextView headingText = dialog.findViewById(R.id.all_done_text);
        headingText.setText(getResources().getString(R.string.app_name));
        myName.setText(video.getVideotitle());
        dialog.findViewById(R.id.cancel_text).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        ok.setOnClickListener(view -> {
            String rename = myName.getText().toString();
            if (rename.isEmpty())
            {
                errorText.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(myName, errorText);
            }
            else
            {
                dialog.dismiss();
                // Only the MediaStore TITLE changes; the file on disk keeps its name.
                ContentResolver myResolver = getContentResolver();
                ContentValues myValues = new ContentValues();
                // Selects the single media-store row whose _ID equals the video's id; the id is
                // bound as a selection argument, not pasted into the clause.
                String mySelectionClause = MediaStore.Video.Media._ID + " =? ";
                String[] videoId = {Long.toString(video.getVideoId())};
                myValues.put(MediaStore.Video.Media.TITLE, rename);
                int rowsChanged = myResolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, myValues, mySelectionClause, videoId);
                // The list entry is replaced only when exactly one row changed. With 0 rows the
                // displayed title stays unchanged. The replacement is a new Video that copies
                // every field except the title.
                if (rowsChanged == 1 && videoAdapter != null)
                {
                    allVideos.set(pos, new Video(video.getVideoId(), video.getVideopath(), rename, video.getVideoSize(), video.getDuration(), video.getResolution()));
                    videoAdapter.setUpdateData(allVideos);
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns at once for join_video, add_music and any unknown key. Every other key picks its
     * tool screen's Intent, and the video is added as "video" after the switch.
     */
    @Override
    public void OnVideoItemClick(Video video, int position)
    {
        Intent in;
        // Matching is on exact, case-sensitive strings; a key with different spelling falls
        // through to default.
        switch (videoKey)
        {
            // Started for result: the picked video goes back to the caller.
            case "join_video":
            case "add_music":
                Intent resultIntent = new Intent();
                resultIntent.putExtra("video", video);
                setResult(RESULT_OK, resultIntent);
                finish();
                return;
            case "cut_video":
                in = new Intent(this, CutVideoActivity.class);
                break;
            case "convert_video":
                in = new Intent(this, ConvertVideoActivity.class);
                break;
            case "omit_video":
                in = new Intent(this, OmitVideoActivity.class);
                break;
            case "split_video":
                in = new Intent(this, SplitVideoActivity.class);
                break;
            case "speed_video":
                in = new Intent(this, VideoSpeedActivity.class);
                break;
            case "mute_video":
                in = new Intent(this, MuteVideoAvtivity.class);
                break;
            case "extract_frame":
                in = new Intent(this, ExtractFrameActivity.class);
                break;
            case "resize_video":
                in = new Intent(this, ResizeVideoActivity.class);
                break;
            case "create_gif":
                in = new Intent(this, CreateGifActivity.class);
                break;
            case "rotate_video":
                in = new Intent(this, RotateVideoActivity.class);
                break;
            case "video_effect":
                in = new Intent(this, VideoEffectPreviewActivity.class);
                break;
            case "volume":
                in = new Intent(this, VideoVolumeActivity.class);
                break;
            case "crop_video":
                in = new Intent(this, CropPreviewActivity.class);
                break;
            case "color_effect":
                in = new Intent(this, VideoColorEffectActivity.class);
                break;
            case "video_watermark":
                in = new Intent(this, ShowWatermarkPreviewActivity.class);
                break;
            case "video_to_audio":
                in = new Intent(this, VideoToAudioActivity.class);
                break;
            // One preview screen serves these four tools; it tells them apart by "from_where".
            case "reverse_video":
            case "mirror_effect":
            case "black_white":
            case "video_thumbnail":
                in = new Intent(this, ReverseVideoActivity.class);
                in.putExtra("from_where", videoKey);
                break;
            // An unknown key does nothing, so the Intent below is only used when a case has
            // assigned it.
            default:
                return;
        }
        // Reached only by the cases that break, and each of those has set in.
        in.putExtra("video", video);
        startActivity(in);
    }

    @Override
    public void OnVideoItemRenameClick(Video video, int position) {
        ShowRenameDialog(video, position);
    }

    @Override
    public void OnVideoItemSetAsClick(Video video, int position) {
    }

    @Override
    public void OnVideoDeleteClick(Video video, int position) {
        ShowDeleteDialog(video, position);
    }

    /**
     * Sharing goes through the file path, not a media-store Uri.
     */
    @Override
    public void OnVideoShareClick(Video video, int position) {
        Utils.shareVideoTrack(this, video.getVideopath());
    }

    /**
     * Loads on a background thread and switches the view on the main thread; the returned string
     * carries no information.
     */
    private class loadVideos extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            // Assigns the shared field from the worker thread; it is read only after this method
            // returns, in onPostExecute.
            allVideos = VideoLoader.getAllVideos(AllVideoListActivity.this);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result and an empty result both lead to the empty view.
            if (allVideos == null || allVideos.size() == 0)
                ShowNoData();
            else
                SetVideoAdapter();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_video_list);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
            videoKey = extras.getString("video_key");

        // Initialize must run before CheckPermission, because loading ends in SetVideoAdapter or
        // ShowNoData, which use the views Initialize looks up.
        Initialize();
        CheckPermission();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the superclass teardown.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * Pauses the banner before the superclass call. Ad_class.loadAd then runs on every pause of
     * this screen.
     */
    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        Ad_class.loadAd(this);
    }

    /**
     * Resumes the banner that onPause paused.
     */
    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * Only request code 101 with a non-empty result is handled. An empty grantResults, which
     * Android returns when the request is interrupted, leaves the screen with no list and no
     * dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101 && grantResults.length > 0)
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                GetAllVideo();
            }
            else
            {
                // After a denial the dialog's action opens this app's details page in settings.
                AppApplication.ShowPermissionDialog(this, getResources().getString(R.string.permission_alert), dialogInterface ->
                {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                });
            }
        }
    }
}
