/*
 * Lets the user choose a start and end point in a video on a range seekbar whose values are
 * milliseconds, with an ExoPlayer showing the frame at each moved handle, and passes that span to
 * ShowVideoProgressActivity with "from_where" set to "omit_video". onCreate reads the Video
 * parcelable from the intent extras, then Initialize binds views, builds the player and sets the
 * seekbar bounds, and only then does Onclick wire the handlers. The seekbar listeners,
 * setMaxMinText and the cut button share cutStartMs/cutEndMs as the last committed selection,
 * which decides whether the player seeks. Audio focus is requested when the player is built and
 * whenever playback is requested, and is abandoned in onDestroy.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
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
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class OmitVideoActivity extends AppCompatActivity {
    SimpleExoPlayer player;
    /**
     * Last committed selection in ms, set by the final-value listener, by setMaxMinText and by the
     * cut button. The handlers compare it with the live handles so the player seeks only to a
     * handle that moved. A cutEndMs of 0 means no end has been committed yet, so until then the
     * end handle never triggers a seek.
     */
    long cutStartMs,cutEndMs;
    Video video;
    /**
     * Whether playback starts once the player is prepared. It is true after Initialize, is cleared
     * on an audio focus loss, and releasePlayer stores the player's current play state in it so
     * that a rebuilt player resumes in the same state.
     */
    private boolean shouldAutoPlay;

    ImageView backArrow,refreshStartImage,minusStartImage,plusStartImage,refreshEndImage,plusEndImage,minusEndImage;
    RelativeLayout cutNowLayout,cancelLayout,addlayout;
    String videoPath;

    CrystalRangeSeekbar rangeSeekbar;
    MyTextView minValueText,maxValueText;


    PlayerView playerView;
    BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    DefaultTrackSelector trackSelector;

    Bundle intentExtras;

    private AudioManager mAudioManager;
    AdView adView;
    Timeline.Window window;
    /**
     * A single listener instance is used for every focus request, so the abandonAudioFocus call in
     * onDestroy removes the same listener that was registered.
     */
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();

    /**
     * Needs video to be non-null. It is set in onCreate only when the intent carries extras, and
     * videoPath and video.duration are read here. The steps run in a fixed order because
     * initializePlayer builds its media source from videoPath and mediaDataSourceFactory, so both
     * must be assigned first.
     */
    private void Initialize() {


       videoPath = video.videopath;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        maxValueText = findViewById(R.id.max_value);
        minValueText = findViewById(R.id.min_value);
        cutNowLayout = findViewById(R.id.cut_now_layout);
        rangeSeekbar = findViewById(R.id.ranageseekbar);
        backArrow = findViewById(R.id.back_arrow);
        minusStartImage = findViewById(R.id.minus_image_start_point);
        plusStartImage = findViewById(R.id.plus_image_start_point);
        refreshStartImage = findViewById(R.id.refresh_image_start_point);
        minusEndImage = findViewById(R.id.minus_image_end_point);
        plusEndImage = findViewById(R.id.plus_image_end_point);
        refreshEndImage = findViewById(R.id.refresh_image_end_point);
        cancelLayout = findViewById(R.id.cancel_layout);

        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();

        initializePlayer();

        rangeSeekbar.setMinStartValue(0f);
        // The seekbar works in milliseconds, like video.duration. The step buttons move by 1000
        // and the labels divide by 1000 to show seconds.
        rangeSeekbar.setMaxValue(video.duration);

        LoadAdd();

    }

    private void LoadAdd() {
        addlayout = findViewById(R.id.addlayout);


            if (AppApplication.isNetworkAvailable(OmitVideoActivity.this)) {
                adView = AppApplication.GetSmartBannerView(OmitVideoActivity.this);
                if (adView != null) {
                    findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                    addlayout.addView(adView);
                }

        }
    }

    @Override
    public void onPause() {
        pausePlayer();
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }

    private void Onclick() {
        // Puts the end handle back at the full duration and keeps the current start.
        refreshEndImage.setOnClickListener(param -> {
           rangeSeekbar.setMinStartValue((long) rangeSeekbar.getSelectedMinValue())
                            .setMaxStartValue(video.duration).apply();
           setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
        });

        // Puts the start handle back at 0 and keeps the current end.
        refreshStartImage.setOnClickListener(param -> {
            rangeSeekbar.setMinStartValue(0f)
                        .setMaxStartValue((long) rangeSeekbar.getSelectedMaxValue()).apply();
            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
        });

        // Moves the start back one second (1000 ms). The labels are refreshed from the values
        // after the step.
        minusStartImage.setOnClickListener(param -> {
            try {
                String minString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxString = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!minString.isEmpty() && !maxString.isEmpty()) {
                    long min = Long.parseLong(minString);
                    long max = Long.parseLong(maxString);
                    if (min > 0) {

                        rangeSeekbar.setMinStartValue(min - 1000)
                                    .setMaxStartValue(max).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        plusStartImage.setOnClickListener(param -> {
            try {
                String minString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxString = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!minString.isEmpty() && !maxString.isEmpty()) {
                    long min = Long.parseLong(minString);
                    long max = Long.parseLong(maxString);

                    // Keeps the handles at least 2000 ms apart. With a start of 5000 and an end of
                    // 8000, 5000 < 6000 holds, so the start moves to 6000. On the next press 6000
                    // < 6000 fails and nothing changes.
                    if (min < max - 2000) {

                        rangeSeekbar.setMinStartValue(min + 1000)
                                    .setMaxStartValue(max).apply();
setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        plusEndImage.setOnClickListener(param -> {
            try {
                String minString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxString = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!minString.isEmpty() && !maxString.isEmpty()) {
                    long min = Long.parseLong(minString);
                    long max = Long.parseLong(maxString);
                    // Steps the end forward by 1000 ms whenever the current end is not past
                    // video.duration. The start is passed back unchanged.
                    if (max <= video.duration) {
                        rangeSeekbar.setMaxStartValue(max + 1000)
                                    .setMinStartValue(min).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        minusEndImage.setOnClickListener(param -> {
            try {
                String minString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxString = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!minString.isEmpty() && !maxString.isEmpty()) {
                    long min = Long.parseLong(minString);
                    long max = Long.parseLong(maxString);

                    // Mirror of the start-plus guard. With a start of 3000 and an end of 6000,
                    // 6000 > 5000 holds, so the end moves to 5000. On the next press 5000 > 5000
                    // fails.
                    if (max > min + 2000) {

                        rangeSeekbar.setMaxStartValue(max - 1000)
                                    .setMinStartValue(min).apply();
setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        cancelLayout.setOnClickListener(arg0 -> onBackPressed());

        backArrow.setOnClickListener(arg0 -> onBackPressed());

        // Fires while a handle is dragged. It updates both labels in seconds and seeks the player
        // so the preview shows the frame at the moved handle. If both checks pass, the end seek
        // runs last and wins.
        rangeSeekbar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
            try {

                long minSeconds = (long) minValue;
                long maxSeconds = (long) maxValue;

                minValueText.setText(Utils.GetDuration(OmitVideoActivity.this,minSeconds / 1000));
                maxValueText.setText(Utils.GetDuration(OmitVideoActivity.this,maxSeconds / 1000));

                if (cutStartMs != minSeconds) {
                    player.seekTo(minSeconds);
                }

                // Example: with 5000/20000 committed, dragging the end to 18000 while the start
                // stays at 5000 skips the start seek and seeks to 18000.
                if (cutEndMs != 0 && cutEndMs != maxSeconds) {
                    player.seekTo(maxSeconds);
                }

            }catch (Exception e){
                Log.e("error","Error");
            }
        });

        // Runs when a drag ends. It commits the handle positions, so later drags compare against
        // them.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener((minValue, maxValue) -> {

            cutStartMs = (long) minValue;
            cutEndMs = (long) maxValue;

        });

        cutNowLayout.setOnClickListener(param -> {

            cutStartMs = rangeSeekbar.getSelectedMinValue().intValue();
            cutEndMs = rangeSeekbar.getSelectedMaxValue().intValue();

            // A span is accepted only if it starts after 0 ms and does not end exactly at
            // video.duration. Each failing case shows its own toast. When both handles are at 0,
            // the combined message takes priority over the start message.
            if (cutStartMs == 0 && cutEndMs == 0) {
                AppApplication.ShowCustomToast(OmitVideoActivity.this, getResources().getString(R.string.select_range_error));
            } else if (cutStartMs == 0) {
                AppApplication.ShowCustomToast(OmitVideoActivity.this, getResources().getString(R.string.select_range_error_start));
            } else if (cutEndMs == video.duration) {
                AppApplication.ShowCustomToast(OmitVideoActivity.this, getResources().getString(R.string.select_range_error_end));
            } else {
                pausePlayer();
                ShowFileNameDialog();

            }

        });

    }

    /**
     * Asks for an output name, pre-filled from the video title. An empty name shows the error text
     * and keeps the dialog open. Any other name dismisses the dialog and starts the progress
     * screen. This activity is not finished, so back returns to it.
     */
    public void ShowFileNameDialog() {

        final Dialog dialog = new Dialog(this,R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(v -> dialog.dismiss());
        final MyTextView errorText = dialog.findViewById(R.id.error_message_text);
        final MyEditText fileNameEdittext = dialog.findViewById(R.id.filename_edittext);
        fileNameEdittext.setText(AppApplication.getAutoGenerateName(video.videotitle));
        dialog.findViewById(R.id.ok_text).setOnClickListener(v -> {

            String safeFile = fileNameEdittext.getText().toString();
            if (safeFile.isEmpty()) {
                errorText.setVisibility(View.VISIBLE);
                // Registers a text watcher on the field together with the error view, so the error
                // can respond as the user edits the name.
                AppApplication.textchangeListnerOnEdittext(fileNameEdittext, errorText);
                return;
            }

            dialog.dismiss();
            Intent intent = new Intent(OmitVideoActivity.this, ShowVideoProgressActivity.class);
            intent.putExtra("from_where", "omit_video");
            intent.putExtra("file_name", safeFile);
            // The span is read again from the seekbar at the moment of confirmation and sent in
            // milliseconds, along with the path, duration and title of the video.
            intent.putExtra("min_value", (long) rangeSeekbar.getSelectedMinValue());
            intent.putExtra("max_value", (long) rangeSeekbar.getSelectedMaxValue());
            intent.putExtra("song_path", video.videopath);
            intent.putExtra("song_duration", video.duration);
            intent.putExtra("song_name",video.videotitle);
            startActivity(intent);
        });

        dialog.findViewById(R.id.cancel_text).setOnClickListener(v -> dialog.dismiss());

        dialog.show();

    }

    /**
     * Does nothing while a player exists, so it builds at most one instance. Because releasePlayer
     * sets player to null, a later call would build a fresh player.
     */
    private void initializePlayer() {
        if (player == null) {

            // Request audio focus for playback, this registers the audio focus listener
            mAudioManager.requestAudioFocus(audioFocusListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request transient focus.
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();

            ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            // Set before prepare, so playback starts as soon as the media is ready whenever
            // shouldAutoPlay is true.
            player.setPlayWhenReady(shouldAutoPlay);

            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(videoPath)));
            // Playback comes from a progressive source that reads the file at videoPath through
            // the shared data source factory.
            player.prepare(mediaSource);
            MediaExtractor mex = new MediaExtractor();
            try {
                mex.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mex.release();
            }

        }
    }

    /**
     * Only clears the play-when-ready flag. The position and the loaded media stay, so playback
     * can resume where it stopped.
     */
    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * A second call, for example onBackPressed followed by onDestroy, finds player null and does
     * nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;

        }
    }

    /**
     * Pauses only on a permanent or transient focus loss. A loss that allows ducking matches
     * neither constant, so playback continues.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int changeFocus) {
            // Clearing shouldAutoPlay as well means a player rebuilt after releasePlayer does not
            // start on its own.
            if ((changeFocus == AudioManager.AUDIOFOCUS_LOSS) || (changeFocus == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)) {
                // Pause playback when audio focus is lost.
                if (player != null) {
                    player.setPlayWhenReady(false);
                    shouldAutoPlay = false;
                }
            }
        }

    }

    /**
     * Requests audio focus again on every state change that has play-when-ready set. When playback
     * reaches the end, it rewinds to 0 and pauses, so the next play starts from the beginning.
     */
    class Event_listener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(audioFocusListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request transient focus.
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }

        }

    }

    @Override
    public void onBackPressed() {
        // The player is released on back, before the activity finishes.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_omit_video);

        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            video = intentExtras.getParcelable("video");

        }

        Initialize();
        Onclick();

    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        // The player is released before audio focus is abandoned. If onBackPressed already
        // released it, this call does nothing.
        releasePlayer();
        if (mAudioManager != null)
            mAudioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }

    /**
     * The step and refresh buttons call this after they move a handle. It shows the given values
     * as seconds and copies the current selection into cutStartMs/cutEndMs. The (long) cast of a
     * Number only works on a Long object and otherwise throws ClassCastException, which the button
     * handlers catch and log.
     */
    public final void setMaxMinText(Number minValue, Number maxValue) {
        minValueText.setText(Utils.GetDuration(OmitVideoActivity.this,((long) minValue) / 1000));
        maxValueText.setText(Utils.GetDuration(OmitVideoActivity.this,((long) maxValue) / 1000));

        // The seek checks use the seekbar's current selection rather than the parameters. The
        // final two assignments then commit that selection as the new reference for the listeners.
        long minSeconds = (long) rangeSeekbar.getSelectedMinValue();
        long maxSeconds = (long) rangeSeekbar.getSelectedMaxValue();

        if (cutStartMs != minSeconds) {
            player.seekTo(minSeconds);
        }

        if (cutEndMs != 0 && cutEndMs != maxSeconds) {
            player.seekTo(maxSeconds);
        }
        cutStartMs = minSeconds;
        cutEndMs = maxSeconds;

    }

}
