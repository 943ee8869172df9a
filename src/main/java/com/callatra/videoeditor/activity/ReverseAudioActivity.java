/*
 * Plays a preview of the chosen song in an ExoPlayer view and, once the user confirms, asks for an
 * output name and starts ShowProgressActivity with from_where set to reverse_audio. onCreate reads
 * the Song parcelable, Initialize looks up views and builds the player, and Onclick then wires the
 * buttons. Playback state is shared by the player, the shouldAutoPlay flag and the audio-focus
 * listener, and releasePlayer is the only method here that tears the player down and abandons
 * focus.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Song;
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

public class ReverseAudioActivity extends AppCompatActivity {

    Bundle intentExtras;

    /**
     * Set from the "song" extra in onCreate; Initialize reads its location straight away, so the
     * screen expects that extra to be present.
     */
    Song song;

    private SimpleExoPlayer player;
    PlayerView playerView;
    String songPath;
    Timeline.Window window;
    DefaultTrackSelector trackSelector;
    /**
     * Starts true, is copied back from the player on release and cleared on focus loss; it becomes
     * the play-when-ready flag of a newly built player.
     */
    private boolean shouldAutoPlay;
    private AudioManager mAudioManager;
    BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    /**
     * One shared instance, so the focus requested on build and on play is the same focus abandoned
     * in releasePlayer.
     */
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();

    RelativeLayout cutNowLayout;

    RelativeLayout cancelLayout;

    ImageView backArrow;

    RelativeLayout addLayout;
    AdView mAdView;

    /**
     * Must run after setContentView; initializePlayer needs songPath, the audio manager and the
     * data source factory set first.
     */
    private void Initialize() {
        songPath = song.location;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        cutNowLayout = findViewById(R.id.cut_now_layout);
        cancelLayout = findViewById(R.id.cancel_layout);
        backArrow = findViewById(R.id.back_arrow);
        // The bandwidth meter is passed as the TransferListener, so it observes the player's reads
        // through this factory.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        initializePlayer();
        LoadAdd();
    }

    /**
     * Shows a banner only with a network and a non-null view from the helper; mAdView stays null
     * otherwise, which the lifecycle methods check.
     */
    private void LoadAdd() {
        addLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            mAdView = AppApplication.GetSmartBannerView(this);
            if (mAdView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(mAdView);
            }
        }
    }

    private void Onclick() {

        cancelLayout.setOnClickListener(v -> onBackPressed());

        backArrow.setOnClickListener(v -> onBackPressed());

        // No checks here: any tap pauses the preview and opens the name dialog.
        cutNowLayout.setOnClickListener(v -> {
            pausePlayer();
            ShowFileNameDialog();
        });
    }

    /**
     * OK with an empty name shows the error and keeps the dialog open; a non-empty name closes it
     * and sends the song's location and duration to ShowProgressActivity.
     */
    public void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(ReverseAudioActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        MyTextView error_message = dialog.findViewById(R.id.error_message_text);
        MyEditText fileName = dialog.findViewById(R.id.filename_edittext);

        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        // Prefills a name made from the song title so OK works without typing.
        fileName.setText(AppApplication.getAutoGenerateName(song.title));

        dialog.findViewById(R.id.ok_text).setOnClickListener(view -> {
            String file_name = fileName.getText().toString();
            String final_name;
            if (file_name.isEmpty()) {
                error_message.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(fileName, error_message);
            } else {
                final_name = file_name;
                dialog.dismiss();
                Intent i = new Intent(ReverseAudioActivity.this, ShowProgressActivity.class);
                i.putExtra("from_where", "reverse_audio");
                i.putExtra("file_name", final_name);
                i.putExtra("input_file_path", song.location);
                i.putExtra("song_duration", song.duration);
                startActivity(i);
            }
        });

        dialog.findViewById(R.id.cancel_text).setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Guarded by player == null, so a second call keeps the current player; builds it with default
     * track selection and load control, binds it to the view and prepares a progressive source for
     * the song path.
     */
    private void initializePlayer() {
        if (player == null) {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            player = new SimpleExoPlayer.Builder(ReverseAudioActivity.this).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            Uri pathUri = Uri.parse(songPath);
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(pathUri));
            player.prepare(mediaSource);

            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(songPath);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Released in finally, so the extractor is freed even when setDataSource throws.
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
     * Stores the play-when-ready flag for the next build, abandons focus and nulls player so later
     * pause and release calls do nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            mAudioManager.abandonAudioFocus(audioFocusListener);
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Releases the player before the activity finishes, so audio stops with it.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse_audio);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            song = intentExtras.getParcelable("song");
        }
        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // Does nothing if back navigation has already released the player.
        releasePlayer();
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only pauses; nothing in onResume starts playback again.
        pausePlayer();
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    /**
     * Requests focus again whenever playback is set to play; at the end of the track it seeks to
     * the start and pauses.
     */
    class Event_listener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0L);
                player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Pauses and clears shouldAutoPlay on temporary or permanent focus loss; other focus changes
     * are ignored.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // The player may already be released and null when a late focus change arrives.
                if (player != null) {
                    player.setPlayWhenReady(false);
                    shouldAutoPlay = false;
                }
            }
        }
    }
}
