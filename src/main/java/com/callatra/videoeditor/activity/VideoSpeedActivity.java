/*
 * Lets the user preview a video through ExoPlayer at an adjustable playback speed, choose a
 * millisecond start and end range, and pass both to ShowVideoProgressActivity for processing.
 * onCreate reads the Video from the intent extras, then Initialize finds the views, builds the
 * player and sets the range bounds, and Onclick wires every control; Onclick must run second
 * because its listeners attach to views found in Initialize. The speed seek bar and its buttons
 * feed speed into the player's playback parameters, while range changes seek the player and update
 * the time labels. lastMinValue and lastMaxValue hold the last settled range, shared between the
 * range listeners and setMaxMinText so that a seek happens only when a thumb's value actually
 * changes. Lifecycle callbacks pause or release the player and the banner ad, and audio focus loss
 * pauses playback.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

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
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class VideoSpeedActivity extends AppCompatActivity {
    Bundle extras;
    Video video;
    String videoPath;
    MyTextView speedText;
    RelativeLayout cutNowLayout;
    SeekBar speedSeekBar;
    ImageView backArrow, plusImage, minusImage, refreshImage;
    RelativeLayout cancelLayout;
    CrystalRangeSeekbar rangeSeekbar;
    MyTextView minValueText, maxValueText;
    ImageView minusEndPointImage, plusEndPointImage, refreshEndPointImage;
    ImageView minusStartPointImage, plusStartPointImage, refreshStartPointImage;
    /**
     * Last settled range ends in milliseconds; a lastMaxValue of 0 means no end has been recorded
     * yet, and the range listeners then skip end-thumb seeks.
     */
    long lastMinValue, lastMaxValue;
    /**
     * Starts at 1 to match seek bar progress 50, so pressing cut-now before any speed change shows
     * the speed alert.
     */
    private float speed = 1;
    final float pitch = 1;
    private SimpleExoPlayer player;
    PlayerView playerView;
    BandwidthMeter bandwidthMeter;
    AdView adView;
    RelativeLayout addLayout;
    private AudioManager mAudioManager;
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();

    DefaultTrackSelector trackSelector;
    private boolean shouldAutoPlay;
    private DataSource.Factory mediaDataSourceFactory;
    Timeline.Window window;

    /**
     * Requires video to be set, since the path, title and duration are all read from it. The
     * player is built before the range bounds are set, so the range listeners, attached later in
     * Onclick, find a non-null player.
     */
    private void Initialize() {
        videoPath = video.videopath;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();

        speedText = (MyTextView) findViewById(R.id.speed_text);
        cutNowLayout = (RelativeLayout) findViewById(R.id.cut_now_layout);
        speedSeekBar = (SeekBar) findViewById(R.id.ranageseekbar);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);
        plusImage = (ImageView) findViewById(R.id.plus_image);
        minusImage = (ImageView) findViewById(R.id.minus_image);
        refreshImage = (ImageView) findViewById(R.id.refresh_image);

        rangeSeekbar = (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar_song);
        minValueText = (MyTextView) findViewById(R.id.min_value);
        maxValueText = (MyTextView) findViewById(R.id.max_value);

        minusEndPointImage = (ImageView) findViewById(R.id.minus_image_end_point);
        plusEndPointImage = (ImageView) findViewById(R.id.plus_image_end_point);
        refreshEndPointImage = (ImageView) findViewById(R.id.refresh_image_end_point);
        minusStartPointImage = (ImageView) findViewById(R.id.minus_image_start_point);
        plusStartPointImage = (ImageView) findViewById(R.id.plus_image_start_point);
        refreshStartPointImage = (ImageView) findViewById(R.id.refresh_image_start_point);

        // DefaultBandwidthMeter also implements TransferListener, so the same meter instance
        // observes the data source's transfers.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        window = new Timeline.Window();
        initializePlayer();

        rangeSeekbar.setMinValue(0);
        // A duration of -1 marks an unknown length; the range then collapses to 0..0 rather than
        // using a negative maximum.
        if (video.duration != -1) {
            rangeSeekbar.setMaxValue(video.duration);
        } else {
            rangeSeekbar.setMaxValue(0);
        }

        minValueText.setText("0.00");
        // Range values are milliseconds (the player seeks with them directly), so the duration is
        // divided by 1000 before formatting.
        maxValueText.setText(Utils.GetDuration(this, video.duration / 1000));
        LoadAdd();
    }

    /**
     * Shows the banner only when the network is available and a view is returned; otherwise the
     * container keeps its layout visibility.
     */
    private void LoadAdd() {
        addLayout = (RelativeLayout) findViewById(R.id.addlayout);
        boolean InternetAvailable = AppApplication.isNetworkAvailable(this);
        if (InternetAvailable) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    private void Onclick() {

        // Progress 50 maps to speed (50 + 50) / 100 = 1.0 in getFloatSpeed. Changing progress in
        // code still triggers onProgressChanged, so this click and the plus and minus buttons also
        // update speed and the player.
        refreshImage.setOnClickListener(v -> speedSeekBar.setProgress(50));

        plusImage.setOnClickListener(v -> {
            int Value = speedSeekBar.getProgress() + 1;
            speedSeekBar.setProgress(Value);
        });

        minusImage.setOnClickListener(v -> {
            int Value = speedSeekBar.getProgress() - 1;
            speedSeekBar.setProgress(Value);
        });

        // Resets only the end thumb to the full duration and keeps the current start.
        refreshEndPointImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rangeSeekbar.setMinStartValue((long) rangeSeekbar.getSelectedMinValue()).setMaxStartValue(video.duration).apply();
                setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
            }
        });

        // Resets only the start thumb to 0 and keeps the current end.
        refreshStartPointImage.setOnClickListener(v -> {
            rangeSeekbar.setMinStartValue(0).setMaxStartValue((long) rangeSeekbar.getSelectedMaxValue()).apply();
            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
        });

        // Moves the start back by one second. The selection is read as a Number, turned to a
        // string and parsed as a long; any exception, including a failed parse, is caught and
        // logged, and the selection is left as it was.
        minusStartPointImage.setOnClickListener(v -> {
            try {
                String startValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String EndValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!startValue.isEmpty() && !EndValue.isEmpty()) {
                    long startValueLong = Long.parseLong(startValue);
                    long endValueLong = Long.parseLong(EndValue);
                    // Only steps while the start is above 0; for example a start of 3000 becomes
                    // 2000.
                    if (startValueLong > 0) {
                        rangeSeekbar.setMinStartValue(startValueLong - 1000).setMaxStartValue(endValueLong).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        plusStartPointImage.setOnClickListener(v -> {
            try {
                String startValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String EndValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!startValue.isEmpty() && !EndValue.isEmpty()) {
                    long startValueLong = Long.parseLong(startValue);
                    long endValueLong = Long.parseLong(EndValue);
                    // Requires a gap above two seconds before stepping, so at least one second
                    // remains afterwards: start 5000 with end 8000 gives 6000, and a further press
                    // is refused because 6000 is not below 6000.
                    if (startValueLong < endValueLong - 2000) {
                        rangeSeekbar.setMinStartValue(startValueLong + 1000).setMaxStartValue(endValueLong).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        plusEndPointImage.setOnClickListener(v -> {
            try {
                String startValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String EndValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!startValue.isEmpty() && !EndValue.isEmpty()) {
                    long startValueLong = Long.parseLong(startValue);
                    long endValueLong = Long.parseLong(EndValue);
                    // Steps the end forward by 1000 while it is at most the duration; for example,
                    // with a duration of 10000, an end of 9000 becomes 10000.
                    if (endValueLong <= video.duration) {
                        rangeSeekbar.setMaxStartValue(endValueLong + 1000).setMinStartValue(startValueLong).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        minusEndPointImage.setOnClickListener(v -> {
            try {
                String startValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String EndValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!startValue.isEmpty() && !EndValue.isEmpty()) {
                    long startValueLong = Long.parseLong(startValue);
                    long endValueLong = Long.parseLong(EndValue);
                    // Mirrors the plus-start check: end 8000 with start 5000 becomes 7000, then
                    // 6000, and stops there because 6000 is not above 7000.
                    if (endValueLong > startValueLong + 2000) {
                        rangeSeekbar.setMaxStartValue(endValueLong - 1000).setMinStartValue(startValueLong).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        // Fires while a thumb is dragged. The labels always follow the thumbs, but the player only
        // seeks to a thumb whose value differs from the last settled one, so the moving thumb's
        // frame is shown.
        rangeSeekbar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
            try {
                long minValueInt = (long) minValue;
                long maxValueInt = (long) maxValue;
                minValueText.setText(Utils.GetDuration(this, minValueInt / 1000));
                maxValueText.setText(Utils.GetDuration(this, maxValueInt / 1000));

                if (lastMinValue != minValueInt) {
                    if (player != null) {
                        player.seekTo(minValueInt);
                    }
                }

                // Skipped until a final value has been recorded, so end-thumb moves do not seek
                // before the first settle.
                if (lastMaxValue != 0 && lastMaxValue != maxValueInt) {
                    if (player != null) {
                        player.seekTo(maxValueInt);
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        // Records the settled range once a drag ends; the change listener compares against these
        // values.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener((minValue, maxValue) -> {
            lastMinValue = (long) minValue;
            lastMaxValue = (long) maxValue;
        });

        cancelLayout.setOnClickListener(v -> onBackPressed());
        backArrow.setOnClickListener(v -> onBackPressed());

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The local speed shadows the field, so the field is assigned explicitly through
                // the outer instance.
                float speed = getFloatSpeed(speedSeekBar);
                speedText.setText("" + speed);
                VideoSpeedActivity.this.speed = speed;
                SetPlayBackParams(VideoSpeedActivity.this.speed, pitch);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Speed 1 is rejected because output would match the input; only a changed speed pauses
        // the preview and asks for a file name.
        cutNowLayout.setOnClickListener(v -> {
            if (speed == 0) {
                AppApplication.ShowCustomToast(VideoSpeedActivity.this,
                        getResources().getString(R.string.speed_start_alert));
            } else if (speed == 1) {
                AppApplication.ShowCustomToast(VideoSpeedActivity.this,
                        getResources().getString(R.string.speed_alert));
            } else {

                pausePlayer();
                ShowFileNameDialog();
            }
        });

    }

    /**
     * Has no effect before the player exists or after releasePlayer sets it to null.
     */
    public void SetPlayBackParams(float speed, float pitch) {
        if (player != null) {
            PlaybackParameters param = new PlaybackParameters(speed, pitch);
            player.setPlaybackParameters(param);
        }
    }

    /**
     * Collects an output name, prefilled from the video title, and on confirmation starts the
     * progress screen with the range, speed and pitch.
     */
    public void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView errorMessageText = (MyTextView) dialog.findViewById(R.id.error_message_text);
        MyEditText filenameEdittext = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        View cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(v -> dialog.dismiss());

        String name = AppApplication.getAutoGenerateName(video.videotitle);
        filenameEdittext.setText(name);
        View okText = dialog.findViewById(R.id.ok_text);
        okText.setOnClickListener(v -> {
            String FileName = filenameEdittext.getText().toString();
            // An empty name keeps the dialog open, shows the error text and attaches a text
            // listener to the field along with it.
            if (FileName.isEmpty()) {
                errorMessageText.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(filenameEdittext, errorMessageText);
            } else {
                dialog.dismiss();
                Intent showVideoProgress = new Intent(VideoSpeedActivity.this, ShowVideoProgressActivity.class);
                showVideoProgress.putExtra("from_where", "speed_video");
                showVideoProgress.putExtra("file_name", FileName);
                showVideoProgress.putExtra("input_file_path", video.videopath);
                // The range is passed as int milliseconds, and "tempo" carries the chosen speed.
                showVideoProgress.putExtra("min_value", rangeSeekbar.getSelectedMinValue().intValue());
                showVideoProgress.putExtra("max_value", rangeSeekbar.getSelectedMaxValue().intValue());
                showVideoProgress.putExtra("pitch", pitch);
                showVideoProgress.putExtra("tempo", speed);
                showVideoProgress.putExtra("song_duration", video.duration);
                startActivity(showVideoProgress);
            }
        });

        View cancelText = dialog.findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Guarded by the null check so an existing player is never rebuilt. Transient audio focus is
     * requested before playback, and shouldAutoPlay, true after Initialize, makes playback start
     * once preparation finishes.
     */
    private void initializePlayer() {
        if (player == null) {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = (PlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            // The video path is parsed as a Uri and read progressively through the shared data
            // source factory.
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(videoPath)));
            player.prepare(mediaSource);
            try {
                // Opens the file with MediaExtractor and releases it straight away; an IOException
                // here is only printed and does not stop the player.
                MediaExtractor media = new MediaExtractor();
                media.setDataSource(videoPath);
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Stores the current play-when-ready flag before releasing, then abandons audio focus and
     * clears the player so later calls become no-ops.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            mAudioManager.abandonAudioFocus(audioFocusListener);
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Maps progress linearly to speed: 0 gives 0.5, 50 gives 1.0 and 150 gives 2.0.
     */
    public float getFloatSpeed(SeekBar seekBar) {
        return (seekBar.getProgress() + 50) / 100f;
    }

    @Override
    public void onBackPressed() {
        // Releases the player before the activity finishes; the later onDestroy call then finds it
        // null and does nothing.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_video);
        extras = getIntent().getExtras();
        if (extras != null) {
            // video stays null if the intent has no extras, and Initialize reads from it next.
            video = extras.getParcelable("video");
        }
        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only pauses; the player stays prepared, so the preview can continue from the same
        // position.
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
    }

    /**
     * Requests focus again whenever playback is wanted, since a focus loss may have paused it.
     */
    class Event_listener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // Player.STATE_ENDED
            if (playbackState == 4) {
                // At the end of the media the player rewinds to the start and stays paused instead
                // of sitting at the last frame.
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }
    }

    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Both transient and permanent loss pause playback and clear shouldAutoPlay; focus
            // gain is not handled, so playback does not resume on its own.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    shouldAutoPlay = false;
                }
            }
        }
    }

    /**
     * The labels show the values passed in, which callers take after their one-second step is
     * applied. The current selection is then recorded as the last settled values.
     */
    public final void setMaxMinText(Number minValue, Number maxValue) {
        // Values are cast to long, so the callers' Number results must hold Long values, and they
        // are divided by 1000 as in the drag listener.
        minValueText.setText(Utils.GetDuration(this, (long) minValue / 1000));
        maxValueText.setText(Utils.GetDuration(this, (long) maxValue / 1000));
        long minValueInt = (long) rangeSeekbar.getSelectedMinValue();
        long maxValueInt = (long) rangeSeekbar.getSelectedMaxValue();

        // Reads the thumbs again instead of the arguments, so the seek follows the range as it
        // stands after apply.
        if (lastMinValue != minValueInt) {
            player.seekTo(minValueInt);
        }

        if (lastMaxValue != 0 && lastMaxValue != maxValueInt) {
            player.seekTo(maxValueInt);
        }
        // Saving the new values here means a following change callback with the same range
        // triggers no second seek.
        lastMinValue = minValueInt;
        lastMaxValue = maxValueInt;
    }

}
