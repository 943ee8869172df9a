/*
 * Previews one song with ExoPlayer while the user adjusts its speed and pitch, then passes the
 * chosen values on for processing. onCreate reads the song from the intent, Initialize binds the
 * views, builds the data source factory and player and loads an ad, and Onclick wires up the
 * buttons and seek bars. Both seek bars go through getFloatSpeed into the speed and pitch fields,
 * and every change reapplies both as PlaybackParameters, so the preview matches what is later
 * sent. Audio focus is requested when the player is built and again whenever it is set to play,
 * and losing focus pauses playback. The cut button pauses playback and opens a name dialog that
 * starts ShowProgressActivity with the path, pitch, tempo and duration.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Song;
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

public class AudioSpeedActivity extends AppCompatActivity {
    BandwidthMeter bandwidthMeter;
    MyTextView speedText, pitchText, cancelText;
    Bundle intentExtras;
    RelativeLayout cutNowLayout, addLayout;
    Song song;
    PlayerView playerView;
    ImageView refreshImage, minusImage, plusImage, backArrow, refreshImagePitch, minusImagePitch, plusImagePitch;
    SeekBar speedSeekBar, pitchSeekBar;
    LinearLayout pitchLayout;
    private AudioManager mAudioManager;
    private Timeline.Window window;
    /**
     * Starts true in Initialize, is cleared on focus loss and is overwritten with the player's
     * play state in releasePlayer; it is read when the player is built.
     */
    private boolean shouldAutoPlay;
    private SimpleExoPlayer player;
    DefaultTrackSelector trackSelector;
    private DataSource.Factory mediaDataSourceFactory;
    AdView adView;

    final private AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();
    /**
     * Both start at 1, the value getFloatSpeed gives for progress 50. Each listener updates only
     * its own field but passes both, so changing one keeps the other.
     */
    private float pitch = 1;
    private float speed = 1;
    String inputFilePath;

    private void Initialize() {

        // song must be non-null here; without a "song" extra this line throws.
        inputFilePath = song.location;

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        speedText = findViewById(R.id.speed_text);
        cutNowLayout = findViewById(R.id.cut_now_layout);
        speedSeekBar = findViewById(R.id.ranageseekbar);
        backArrow = findViewById(R.id.back_arrow);
        cancelText = findViewById(R.id.cancel_text);
        plusImage = findViewById(R.id.plus_image);
        minusImage = findViewById(R.id.minus_image);
        pitchSeekBar = findViewById(R.id.pitchseekbarbar);
        pitchText = findViewById(R.id.pitch_text);
        refreshImage = findViewById(R.id.refresh_image);
        pitchLayout = findViewById(R.id.pitch_layout);
        minusImagePitch = findViewById(R.id.minus_image_pitch);
        plusImagePitch = findViewById(R.id.plus_image_pitch);
        refreshImagePitch = findViewById(R.id.refresh_image_pitch);
        pitchLayout.setVisibility(View.VISIBLE);
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        // initializePlayer needs mAudioManager, mediaDataSourceFactory and inputFilePath, all set
        // above, so it has to run after them.
        initializePlayer();
        LoadAdd();
    }

    private void LoadAdd() {
        addLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(AudioSpeedActivity.this)) {
            adView = AppApplication.GetSmartBannerView(AudioSpeedActivity.this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    private void Onclick() {
        refreshImage.setOnClickListener(v -> speedSeekBar.setProgress(50));
        // One step changes the value by 0.01, and SeekBar clamps taps past its ends.
        plusImage.setOnClickListener(v -> speedSeekBar.setProgress(speedSeekBar.getProgress() + 1));
        minusImage.setOnClickListener(v -> speedSeekBar.setProgress(speedSeekBar.getProgress() - 1));

        // Pitch reset to 50 gives a pitch of 1.0, the same as the speed reset.
        refreshImagePitch.setOnClickListener(v -> pitchSeekBar.setProgress(50));
        plusImagePitch.setOnClickListener(v -> pitchSeekBar.setProgress(pitchSeekBar.getProgress() + 1));
        minusImagePitch.setOnClickListener(v -> pitchSeekBar.setProgress(pitchSeekBar.getProgress() - 1));

        cancelText.setOnClickListener(v -> onBackPressed());

        backArrow.setOnClickListener(v -> onBackPressed());

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float floatSpeedValue = getFloatSpeed(speedSeekBar);
                speedText.setText(String.valueOf(floatSpeedValue));

                speed = floatSpeedValue;
                SetPlayBackParams(speed, pitch);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float floatSpeedValue = getFloatSpeed(pitchSeekBar);
                pitchText.setText(String.valueOf(floatSpeedValue));

                pitch = floatSpeedValue;
                SetPlayBackParams(speed, pitch);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        cutNowLayout.setOnClickListener(v -> {
            pausePlayer();
            ShowFileNameDialog();
        });
    }

    /**
     * Does nothing while the player is null, e.g. after releasePlayer, but the speed and pitch
     * fields still hold the values the dialog sends.
     */
    public void SetPlayBackParams(float speed, float pitch) {
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(speed, pitch));
        }
    }

    public void ShowFileNameDialog() {

        final Dialog enter_file_name_dialog = new Dialog(AudioSpeedActivity.this, R.style.NewDialog);
        enter_file_name_dialog.setContentView(R.layout.enter_file_name_dialog);
        enter_file_name_dialog.setCanceledOnTouchOutside(false);

        enter_file_name_dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final MyTextView error_message_text = enter_file_name_dialog.findViewById(R.id.error_message_text);
        final MyEditText edit_filename = enter_file_name_dialog.findViewById(R.id.filename_edittext);
        enter_file_name_dialog.findViewById(R.id.cancel_image).setOnClickListener(v -> enter_file_name_dialog.dismiss());

        edit_filename.setText(AppApplication.getAutoGenerateName(song.title));

        // This activity is not finished after starting the progress screen, so going back returns
        // here with playback paused.
        enter_file_name_dialog.findViewById(R.id.ok_text).setOnClickListener(v -> {
            String txt_filename = edit_filename.getText().toString();
            if (txt_filename.isEmpty()) {
                error_message_text.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(edit_filename, error_message_text);
            } else {
                enter_file_name_dialog.dismiss();
                Intent pass_data = new Intent(AudioSpeedActivity.this, ShowProgressActivity.class);
                pass_data.putExtra("from_where", "speed_audio");
                pass_data.putExtra("file_name", txt_filename);
                pass_data.putExtra("input_file_path", song.location);
                // pitch and tempo are the floats last set by the seek bars, e.g. progress 25 on
                // the speed bar sends a tempo of 0.75.
                pass_data.putExtra("pitch", pitch);
                pass_data.putExtra("tempo", speed);
                pass_data.putExtra("song_duration", song.duration);
                startActivity(pass_data);
            }
        });

        enter_file_name_dialog.findViewById(R.id.cancel_text).setOnClickListener(v -> enter_file_name_dialog.dismiss());
        enter_file_name_dialog.show();
    }

    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only full or transient loss pauses playback; other focus changes are ignored, and
            // playback is not resumed when focus returns.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    shouldAutoPlay = false;
                }
            }
        }
    }

    private void initializePlayer() {
        // The null check makes this a no-op when a player already exists.
        if (player == null) {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();

            ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
            Event_listener componentListener = new Event_listener();
            player.addListener(componentListener);
            playerView.setPlayer(player);
            // This is set before prepare, so playback begins as soon as the source is ready if
            // shouldAutoPlay is true.
            player.setPlayWhenReady(shouldAutoPlay);

            // The song path is parsed as a URI and read progressively through the factory built in
            // Initialize.
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(inputFilePath)));
            player.prepare(mediaSource);
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(inputFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();
        }
    }


    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);

        }
    }

    class Event_listener implements Player.EventListener {
        Event_listener() {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // Focus is re-requested on every state change while playWhenReady is true, not only on
            // the switch to playing.
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            // At the end the player rewinds to the start and pauses, so pressing play replays the
            // song from the beginning.
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // The play state is saved before release so a rebuilt player would resume in the same
            // state.
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Same mapping as the mix screen, used for both speed and pitch: 0 gives 0.5, 50 gives 1.0 and
     * 100 gives 1.5.
     */
    public float getFloatSpeed(SeekBar seekBar) {
        float value;
        int progress = seekBar.getProgress();
        value = (50 + progress) / 100.0f;
        return value;
    }

    @Override
    public void onBackPressed() {
        // Releasing here first means the releasePlayer call in onDestroy finds null and does
        // nothing.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_speed);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            song = intentExtras.getParcelable("song");
        }
        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        releasePlayer();
        // mAudioManager is set in Initialize, so this relies on onCreate having run Initialize.
        mAudioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses without releasing, and onResume only resumes the ad, so the user has to restart
        // playback.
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

}
