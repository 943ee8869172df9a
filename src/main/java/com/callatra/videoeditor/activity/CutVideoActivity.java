/*
 * Lets the user choose a start and end point inside one video, previews it with ExoPlayer, and
 * passes the chosen range to ShowVideoProgressActivity for cutting. The Video parcelable from the
 * launching intent sets the seekbar's upper bound in milliseconds. Dragging the range seekbar or
 * tapping the one-second step buttons updates the two time labels, seeks the player to the end
 * that moved, and records the range in minValue and maxValue. The cut button checks and forwards
 * that range. The player is built and released at different lifecycle points depending on API
 * level, and a banner ad is added when the network is available.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.CrystalRangeSeekbar;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdView;

public class CutVideoActivity extends AppCompatActivity {
    /**
     * Last committed range in milliseconds, set by the seekbar's final-value listener or by
     * setMaxMinText; both still 0 means no range was ever committed, which the cut button rejects.
     */
    long maxValue, minValue;
    SimpleExoPlayer player;
    PlayerView playerView;
    ImageView backArrow, minusStartImage, plusStartImage, refreshStartImage, minusEndImage, plusEndImage, refreshEndImage;
    RelativeLayout cutNowLayout, addLayout, cancelLayout;
    MyTextView maxText, minText;
    CrystalRangeSeekbar rangeseekbar;
    /**
     * Carries play-when-ready across a release and rebuild of the player; it starts true so the
     * first preparation begins playback.
     */
    private boolean shouldAutoPlay;
    Bundle extras;
    AdView adView;
    Video video;

    /**
     * Must run after video is assigned in onCreate, since the seekbar bound and the end label both
     * read video.duration.
     */
    private void Initialize() {
        playerView = findViewById(R.id.player_view);
        shouldAutoPlay = true;
        maxText = findViewById(R.id.max_value);
        minText = findViewById(R.id.min_value);
        cutNowLayout = findViewById(R.id.cut_now_layout);
        rangeseekbar = findViewById(R.id.ranageseekbar);
        backArrow = findViewById(R.id.back_arrow);
        minusStartImage = findViewById(R.id.minus_image_start_point);
        plusStartImage = findViewById(R.id.plus_image_start_point);
        refreshStartImage = findViewById(R.id.refresh_image_start_point);
        minusEndImage = findViewById(R.id.minus_image_end_point);
        plusEndImage = findViewById(R.id.plus_image_end_point);
        refreshEndImage = findViewById(R.id.refresh_image_end_point);
        cancelLayout = findViewById(R.id.cancel_layout);

        rangeseekbar.setMinValue(0);
        // A duration of -1 means unknown; the bound then falls back to 0 rather than a negative
        // maximum.
        if (video.duration != -1) {
            rangeseekbar.setMaxValue(video.duration);
        } else {
            rangeseekbar.setMaxValue(0);
        }

        minText.setText("0.00");
        // Duration is in milliseconds and GetDuration is given whole seconds, so 95400 ms is
        // passed as 95.
        maxText.setText(Utils.GetDuration(CutVideoActivity.this, video.duration / 1000));

        LoadAdd();

    }

    /**
     * The banner container is only made visible when an ad view was actually obtained, so with no
     * network or no ad the row stays as laid out.
     */
    private void LoadAdd() {
        addLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {

            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }

    }

    private void Onclick() {

        // Resets only the end thumb to the full video length while keeping the current start.
        refreshEndImage.setOnClickListener(v -> {
            rangeseekbar
                .setMinStartValue((long) rangeseekbar.getSelectedMinValue())
                .setMaxStartValue(video.duration).apply();
            setMaxMinText(rangeseekbar.getSelectedMinValue(), rangeseekbar.getSelectedMaxValue());
        });

        // Resets only the start thumb to 0 while keeping the current end.
        refreshStartImage.setOnClickListener(v -> {
            rangeseekbar.setMinStartValue(0)
                .setMaxStartValue((long) rangeseekbar.getSelectedMaxValue()).apply();
            setMaxMinText(rangeseekbar.getSelectedMinValue(), rangeseekbar.getSelectedMaxValue());
        });

        // Moves the start back one second; the selected values are turned into strings and parsed
        // as longs, and any failure there is caught and logged so the range is left unchanged.
        minusStartImage.setOnClickListener(v -> {
            try {
                String min = String.valueOf(rangeseekbar.getSelectedMinValue());
                String max = String.valueOf(rangeseekbar.getSelectedMaxValue());
                if (!min.isEmpty() && !max.isEmpty()) {
                    long MinValue = Long.parseLong(min);
                    long MaxValue = Long.parseLong(max);

                    // Only steps back while the start is above 0.
                    if (MinValue > 0) {
                        rangeseekbar.setMinStartValue((MinValue - 1000))
                                .setMaxStartValue(MaxValue)
                                .apply();
                        setMaxMinText(rangeseekbar.getSelectedMinValue(), rangeseekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        plusStartImage.setOnClickListener(v -> {
            try {
                String min = String.valueOf(rangeseekbar.getSelectedMinValue());
                String max = String.valueOf(rangeseekbar.getSelectedMaxValue());
                if (!min.isEmpty() && !max.isEmpty()) {

                    long MinValue = Long.parseLong(min);
                    long MaxValue = Long.parseLong(max);

                    // Keeps at least a two-second gap: with start 5000 and end 8000 the start
                    // becomes 6000, and the next tap is refused because 6000 is not below 8000 -
                    // 2000.
                    if (MinValue < (MaxValue - 2000)) {
                        rangeseekbar.setMinStartValue((MinValue + 1000))
                                .setMaxStartValue(MaxValue)
                                .apply();
                        setMaxMinText(rangeseekbar.getSelectedMinValue(), rangeseekbar.getSelectedMaxValue());
                    }
                }

            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        plusEndImage.setOnClickListener(v -> {
            try {
                String min = String.valueOf(rangeseekbar.getSelectedMinValue());
                String max = String.valueOf(rangeseekbar.getSelectedMaxValue());
                if (!min.isEmpty() && !max.isEmpty()) {

                    long MinValue = Long.parseLong(min);
                    long MaxValue = Long.parseLong(max);

                    // The step is allowed while the end is at or below the video duration.
                    if (MaxValue <= video.duration) {
                        rangeseekbar.setMaxStartValue((MaxValue + 1000))
                                .setMinStartValue(MinValue)
                                .apply();
                        setMaxMinText(rangeseekbar.getSelectedMinValue(), rangeseekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        minusEndImage.setOnClickListener(v -> {
            try {
                String min = String.valueOf(rangeseekbar.getSelectedMinValue());
                String max = String.valueOf(rangeseekbar.getSelectedMaxValue());
                if (!min.isEmpty() && !max.isEmpty()) {

                    long MinValue = Long.parseLong(min);
                    long MaxValue = Long.parseLong(max);

                    // Mirror of the start-plus rule: with start 5000 and end 8000 the end drops to
                    // 7000, then stops because 7000 is not above 7000.
                    if (MaxValue > (MinValue + 2000)) {
                        rangeseekbar.setMaxStartValue((MaxValue - 1000))
                                .setMinStartValue(MinValue)
                                .apply();
                        setMaxMinText(rangeseekbar.getSelectedMinValue(), rangeseekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        cancelLayout.setOnClickListener(v -> onBackPressed());
        backArrow.setOnClickListener(v -> onBackPressed());

        // Fires while a thumb is dragged; it seeks to the start only when it differs from the
        // committed start, and to the end only once an end has been committed and it has changed,
        // so the preview follows the thumb being moved.
        rangeseekbar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
            try {
                minText.setText(Utils.GetDuration(CutVideoActivity.this, (Long) minValue / 1000));
                maxText.setText(Utils.GetDuration(CutVideoActivity.this, (Long) maxValue / 1000));
                if (CutVideoActivity.this.minValue != (long) minValue) {
                    player.seekTo((Long) minValue);
                }
                if (CutVideoActivity.this.maxValue != 0) {
                    if (CutVideoActivity.this.maxValue != (long) maxValue) {
                        player.seekTo((Long) maxValue);
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        // Commits the range once a drag ends; these fields are what the cut button checks and
        // sends on.
        rangeseekbar.setOnRangeSeekbarFinalValueListener((minValue, maxValue) -> {
            CutVideoActivity.this.minValue = (Long) minValue;
            CutVideoActivity.this.maxValue = (Long) maxValue;

        });
        cutNowLayout.setOnClickListener(v -> {
            // Both zero is treated as no range chosen, even though a genuine 0 to 0 selection
            // would look the same.
            if (minValue == 0 && maxValue == 0) {
                AppApplication.ShowCustomToast(this, getResources().getString(R.string.select_range_error));
            } else {
                // Playback is paused before the dialog so the preview does not keep running behind
                // it.
                pausePlayer();
                ShowFileNameDialog();
            }

        });
    }

    /**
     * Asks for an output name, prefilled from the video title, and only leaves the dialog for the
     * progress screen when the name is non-empty.
     */
    public void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        MyTextView error_file_name_text = dialog.findViewById(R.id.error_message_text);
        MyEditText fileNameedittext = dialog.findViewById(R.id.filename_edittext);

        dialog.findViewById(R.id.cancel_image).setOnClickListener(v -> dialog.dismiss());

        fileNameedittext.setText(AppApplication.getAutoGenerateName(video.videotitle));

        dialog.findViewById(R.id.ok_text).setOnClickListener(v -> {
            String FileName = fileNameedittext.getText().toString();
            // On an empty name the error text is shown and a text-change listener is attached to
            // the field, while the dialog stays open.
            if (FileName.isEmpty()) {
                error_file_name_text.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(fileNameedittext, error_file_name_text);
            } else {
                dialog.dismiss();
                Intent intent = new Intent(this, ShowVideoProgressActivity.class);
                intent.putExtra("from_where", "cut_video");
                intent.putExtra("file_name", FileName);
                // Start and end are sent as long milliseconds together with the source path; the
                // "cut_video" tag tells the progress screen which operation to perform.
                intent.putExtra("min_value", minValue);
                intent.putExtra("max_value", maxValue);
                intent.putExtra("input_file_path", video.videopath);
                startActivity(intent);
            }
        });

        dialog.findViewById(R.id.cancel_text).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Builds a fresh player each time it is called; callers pair this with releasePlayer so only
     * one instance is held in player.
     */
    private void initializePlayer() {
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(this);
        builder.setMediaSourceFactory(new DefaultMediaSourceFactory(new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getString(R.string.app_name)))));
        player = builder.build();

        playerView.setPlayer(player);
        player.addListener(new Event_listener());
        Uri uri = Uri.parse(video.videopath);

        MediaItem mediaItem = new MediaItem.Builder().setUri(uri).build();
        player.setMediaItem(mediaItem);
        player.prepare();
        // Uses the saved flag, so after a release and rebuild the player resumes or stays paused
        // as it was.
        player.setPlayWhenReady(shouldAutoPlay);

    }

    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            playerView.setPlayer(null);
            // Saves play-when-ready before release; since onPause pauses first, on API above 23
            // the value saved in onStop is false and the rebuilt player starts paused.
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Releases the decoder before the activity finishes instead of waiting for onStop.
        releasePlayer();
        super.onBackPressed();
    }

    /**
     * When playback reaches the end it rewinds to 0 and pauses, so pressing play replays from the
     * start instead of staying at the end.
     */
    class Event_listener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0L);
                player.setPlayWhenReady(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_video);
        extras = getIntent().getExtras();
        if (extras != null) {
            // Without a "video" extra, video stays null and Initialize reads its duration.
            video = extras.getParcelable("video");
        }
        // Views and seekbar bounds must exist before Onclick attaches listeners to them.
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

    @Override
    public void onPause() {
        // On API 23 and below the player is released here; on newer levels it lives until onStop
        // and is only paused here.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
        pausePlayer();

        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
        // On API above 23 onStart has already built the player, so it is non-null here and is not
        // rebuilt; on 23 and below it is rebuilt each time the activity resumes.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // On API above 23 the player is created in onStart and released in onStop, matching the
        // pairing in onPause and onResume.
        if (Util.SDK_INT > 23) {
            initializePlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    /**
     * Shared by the step and reset buttons: it updates both labels, seeks the preview to whichever
     * end changed, then commits the seekbar's current range so the cut button sees it without a
     * drag.
     */
    public final void setMaxMinText(Number minValue, Number maxValue) {
        minText.setText(Utils.GetDuration(CutVideoActivity.this, (Long) minValue / 1000));
        maxText.setText(Utils.GetDuration(CutVideoActivity.this, (Long) maxValue / 1000));
        long minValueSelected = (long) rangeseekbar.getSelectedMinValue();
        long maxValueSelected = (long) rangeseekbar.getSelectedMaxValue();

        if (CutVideoActivity.this.minValue != minValueSelected) {
            player.seekTo(minValueSelected);
        }
        // An end of 0 means nothing committed yet, so only the start drives the seek in that case.
        if (CutVideoActivity.this.maxValue != 0) {
            if (CutVideoActivity.this.maxValue != maxValueSelected) {
                player.seekTo(maxValueSelected);
            }
        }
        // Stored last so the comparisons above still see the previous range.
        this.minValue = minValueSelected;
        this.maxValue = maxValueSelected;
    }
}
