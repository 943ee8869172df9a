/*
 * Lets the user choose a collage layout, then collects that layout's number of videos one pick at
 * a time. Each row's click stores the type string and count from the parallel arrays, clears
 * earlier picks and opens AllVideoListActivity with "join_video". Each result appends the returned
 * video, and the loop goes on through onActivityResult until selectedVideos reaches videoCount.
 * The file-name dialog then sends type, name and videos to NewAddedProgressActivity.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Ad_class;
import com.callatra.videoeditor.utility.PrefUtils;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Collage ("combine video") start screen. A tap on a layout picks that many videos, one after the
 * other, through the video picker; then the output name is asked and NewAddedProgressActivity
 * runs the collage for the chosen "video_type".
 */
public class CombineVideoModeSelectionActivity extends AppCompatActivity
{
    /**
     * Request code of the video picker, as in VideoJoinPreviewActivity.
     */
    final int videoRequestCode = 4512;

    /**
     * The layouts StartCollageProcess handles, the rows that offer them and how many videos each
     * command reads.
     */
    final String[] videoTypes = {"4", "3", "2horizontal", "2vertical", "2_top_1_bottom", "1_left_2_right", "2_left_1_right",
            PrefUtils.FOUR_COMBINE_1, PrefUtils.FOUR_COMBINE_2, PrefUtils.FOUR_COMBINE_3, PrefUtils.FOUR_COMBINE_4, PrefUtils.FOUR_COMBINE_5};
    /**
     * videoTypes, modeIds and videoCounts are parallel: index i of each describes one row, so all
     * three must keep the same length and order. Example: index 2 binds mode_2horizontal to
     * "2horizontal" and to 2 videos.
     */
    final int[] modeIds = {R.id.mode_4, R.id.mode_3, R.id.mode_2horizontal, R.id.mode_2vertical, R.id.mode_2_top_1_bottom,
            R.id.mode_1_left_2_right, R.id.mode_2_left_1_right, R.id.mode_four_1, R.id.mode_four_2, R.id.mode_four_3,
            R.id.mode_four_4, R.id.mode_four_5};
    final int[] videoCounts = {4, 3, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4};

    /**
     * Final, so the same list object is always used; a new layout clears it rather than replacing
     * it.
     */
    final ArrayList<Video> selectedVideos = new ArrayList<>();
    /**
     * Set only by a layout tap; read by ShowStatus, onActivityResult and the file-name dialog.
     */
    String videoType;
    int videoCount;
    MyTextView statusText;
    ImageView backArrow;
    RelativeLayout addLayout;
    AdView adView;

    private void Initialize()
    {
        backArrow = findViewById(R.id.back_arrow);
        statusText = findViewById(R.id.status_text);
        LoadAdd();
    }

    private void LoadAdd()
    {
        addLayout = findViewById(R.id.addlayout);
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
        for (int i = 0; i < modeIds.length; i++)
        {
            // Copied into a final local so each listener keeps its own row index.
            final int index = i;
            findViewById(modeIds[i]).setOnClickListener(v -> {
                // A new layout starts a new selection.
                videoType = videoTypes[index];
                videoCount = videoCounts[index];
                selectedVideos.clear();
                ShowStatus();
                PickVideo();
            });
        }
    }

    private void PickVideo()
    {
        Intent intent = new Intent(this, AllVideoListActivity.class);
        // "join_video" makes the picker return the tapped video as a result instead of opening an
        // editor.
        intent.putExtra("video_key", "join_video");
        startActivityForResult(intent, videoRequestCode);
    }

    private void ShowStatus()
    {
        // Fills the status string with the number picked so far and the number needed, for example
        // 1 and 3 after the first pick for layout "3".
        statusText.setText(getResources().getString(R.string.sc_combine_status, selectedVideos.size(), videoCount));
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * Only called once selectedVideos holds videoCount entries, so get(0) always has an element.
     */
    public void ShowFileNameDialog()
    {
        Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(v -> dialog.dismiss());
        MyTextView errorTextView = dialog.findViewById(R.id.error_message_text);
        MyEditText fileNameEditText = dialog.findViewById(R.id.filename_edittext);
        // The suggested name comes from the first video's title.
        fileNameEditText.setText(AppApplication.getAutoGenerateName(selectedVideos.get(0).videotitle));

        dialog.findViewById(R.id.ok_text).setOnClickListener(v -> {
            String fileName = fileNameEditText.getText().toString();
            if (fileName.isEmpty())
            {
                errorTextView.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(fileNameEditText, errorTextView);
            }
            else
            {
                dialog.dismiss();
                Intent intent = new Intent(this, NewAddedProgressActivity.class);
                intent.putExtra("from_where", "combine_video");
                intent.putExtra("file_name", fileName);
                intent.putExtra("video_type", videoType);
                // Read back there with getParcelableArrayList, in the order the videos were picked.
                intent.putParcelableArrayListExtra("selected_video_list", new ArrayList<>(selectedVideos));
                startActivity(intent);
            }
        });
        dialog.findViewById(R.id.cancel_text).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick ends the loop. The videos picked so far stay in the list, and the
        // status text keeps showing their count until a layout is tapped again.
        if (requestCode == videoRequestCode && resultCode == RESULT_OK && data != null)
        {
            Video extractedVideo = data.getExtras().getParcelable("video");
            if (extractedVideo != null)
            {
                selectedVideos.add(extractedVideo);
                ShowStatus();
                // The next video is asked for until the layout has all it needs.
                if (selectedVideos.size() < videoCount)
                    PickVideo();
                else
                    ShowFileNameDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combine_video_mode);
        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Pauses the banner before the superclass call, then Ad_class.loadAd runs on every pause.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        Ad_class.loadAd(this);
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
