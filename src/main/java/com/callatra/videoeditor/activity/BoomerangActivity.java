/*
 * Previews a video passed in by path, lets the user choose an output name, and hands the path,
 * name and duration to BoomerangProgressActivity for processing. onCreate reads the extras.
 * Initialize then sets up the audio manager, an ExoPlayer playing the file and a banner ad, and
 * Onclick wires the buttons. The cut button pauses playback and opens the name dialog. Audio focus
 * is requested when playback is set to start and abandoned in onDestroy, while the two inner
 * listeners pause on focus loss and rewind when the clip ends. Leaving with back deletes the input
 * file and releases the player.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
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
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

public class BoomerangActivity extends AppCompatActivity {

    Bundle savedExtras;

    ImageView backArrow;
    RelativeLayout cutNowLayout, addLayout, cancelLayout;
    AdView adView;

    String inputFilePath;

    /**
     * Play-when-ready value given to the player when it is built. releasePlayer copies the
     * player's last state back here, and audio focus loss clears it.
     */
    private boolean shouldAutoPlay;
    int videoDuration;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private AudioManager mAudioManager;
    private DataSource.Factory mediaDataSourceFactory;
    PlayerView playerView;
    BandwidthMeter bandwidthMeter;
    Timeline.Window window;
    /**
     * A single instance is kept so that the same listener object is passed to every
     * requestAudioFocus call and to abandonAudioFocus in onDestroy, which matches listeners when
     * releasing focus.
     */
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();

    /**
     * Must run after setContentView, since it looks up views, and before Onclick, which sets
     * listeners on the layouts found here. mediaDataSourceFactory has to exist before
     * initializePlayer builds the media source from it. The bandwidth meter is passed as the
     * transfer listener so it observes the bytes read.
     */
    private void Initialize() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();

        cutNowLayout = (RelativeLayout) findViewById(R.id.cut_now_layout);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);

        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();

        initializePlayer();
        LoadAdd();
    }

    /**
     * The banner is attached only when a network is available and the application returns a view.
     * Otherwise adView stays null, which the lifecycle methods check before pausing, resuming or
     * destroying it.
     */
    private void LoadAdd() {
        addLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    private void Onclick() {

        cancelLayout.setOnClickListener(view -> onBackPressed());

        backArrow.setOnClickListener(view -> onBackPressed());

        // Pausing first keeps the preview from playing behind the dialog.
        cutNowLayout.setOnClickListener(view -> {
            pausePlayer();
            ShowFileNameDialog();
        });
    }

    /**
     * The name field is prefilled with a name generated from the app name. OK with an empty field
     * keeps the dialog open and shows the error text. Any non-empty text, which is not trimmed,
     * closes the dialog and starts BoomerangProgressActivity. The extras file_name,
     * input_file_path and video_duration are the keys that activity reads in onCreate.
     */
    public void ShowFileNameDialog() {
        Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        // Outside touches are ignored, so the dialog closes through its cancel image, its cancel
        // text or an OK with a non-empty name.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView errorText = (MyTextView) dialog.findViewById(R.id.error_message_text);
        MyEditText fileNameEdittext = (MyEditText) dialog.findViewById(R.id.filename_edittext);

        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());

        fileNameEdittext.setText(AppApplication.getAutoGenerateName(getResources().getString(R.string.app_name)));

        dialog.findViewById(R.id.ok_text).setOnClickListener(view -> {
            String fileName = fileNameEdittext.getText().toString();
            if (fileName.isEmpty()) {
                errorText.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(fileNameEdittext, errorText);
            } else {
                dialog.dismiss();
                Intent i = new Intent(this, BoomerangProgressActivity.class);
                i.putExtra("from_where", "boomerang_video");
                i.putExtra("file_name", fileName);
                i.putExtra("input_file_path", inputFilePath);
                i.putExtra("video_duration", videoDuration);
                startActivity(i);
            }
        });

        dialog.findViewById(R.id.cancel_text).setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    private void initializePlayer() {

        // Skips everything when a player already exists, so a repeated call cannot build a second
        // one. After releasePlayer sets player to null, a call would rebuild it.
        if (player == null) {

            // Transient focus is requested before playback starts. Event_listener requests it
            // again each time playWhenReady becomes true, since focus may have been lost in
            // between.
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = (PlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();

            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();

            player.addListener(new BoomerangActivity.Event_listener());
            playerView.setPlayer(player);

            // Set before prepare, so with shouldAutoPlay true from Initialize the preview starts
            // as soon as the source has buffered.
            player.setPlayWhenReady(shouldAutoPlay);

            // A plain file path parses to a Uri without a scheme, which the default data source
            // opens as a local file.
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(inputFilePath)));
            player.prepare(mediaSource);

            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(inputFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                extractor.release();
            }
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Keeps the current playWhenReady in shouldAutoPlay, so a rebuilt player would start in the
     * same state. It then nulls the references, so later calls here and in pausePlayer do nothing
     * and initializePlayer can run again.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The input file is deleted when leaving by back. The cut flow uses startActivity rather
        // than back, so the file is still present when BoomerangProgressActivity reads it.
        if (inputFilePath != null) {
            File file = new File(inputFilePath);
            if (file.exists()) {
                file.delete();
            }
        }
        releasePlayer();
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boomerang);
        savedExtras = getIntent().getExtras();
        // Extras are optional. Without them inputFilePath stays null and videoDuration stays 0.
        if (savedExtras != null) {
            savedExtras.getString("video_title");
            inputFilePath = savedExtras.getString("video_path");
            videoDuration = savedExtras.getInt("video_duration");
        }
        // Initialize must come before Onclick, because Onclick sets listeners on views that
        // Initialize finds.
        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // Releases the player, then gives up the focus requested in initializePlayer and
        // Event_listener, and destroys the banner if one was attached.
        releasePlayer();
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The player is paused but not released, so it keeps its position. onResume does not
        // restart it, so playback stays paused until it is started again.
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

    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int i) {
            // Both permanent and transient loss pause the player and clear shouldAutoPlay. Other
            // focus changes, including a regain, are ignored, so playback does not restart by
            // itself.
            if ((i == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || i == AudioManager.AUDIOFOCUS_LOSS) && player != null) {
                player.setPlayWhenReady(false);
                shouldAutoPlay = false;
            }
        }
    }

    class Event_listener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // This callback fires on changes to either the play flag or the playback state, so
            // focus is requested again whenever playback is set to go.
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // At the end, the clip is rewound to 0 and paused, so it is ready to replay from the
            // start instead of resting on the last frame.
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }
    }
}
