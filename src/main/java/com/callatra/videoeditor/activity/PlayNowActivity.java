/*
 * Plays a media file with ExoPlayer, looping it when it ends, with a banner ad below. onCreate
 * reads play_path from the extras, then Initialize sets up the audio manager and data source
 * factory that initializePlayer depends on, builds the player and starts playback. Audio focus is
 * requested when the player is built and again whenever playWhenReady is true, and a transient or
 * permanent focus loss pauses playback. The player is released on back press and on destroy, where
 * audio focus is also abandoned.
 */
package com.callatra.videoeditor.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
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
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.IOException;

public class PlayNowActivity extends AppCompatActivity
{
    PlayerView playerView;
    String playPath;
    ImageView backArrow;
    Bundle extras;
    AdView adView;
    InterstitialAd interstitialAd;
    RelativeLayout addLayout;
    /**
     * This is built once in Initialize with the bandwidth meter as its transfer listener, and it
     * must exist before initializePlayer creates the media source.
     */
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    /**
     * Tracks whether playback should run: it is set true at startup, false on focus loss, and
     * copied from the player's state when the player is released.
     */
    private boolean shouldAutoPlay;

    private AudioManager mAudioManager;
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioChange_Listaener();
    DefaultTrackSelector trackSelector;
    BandwidthMeter bandwidthMeter;
    Timeline.Window window;

    private void Initialize()
    {
        MyTextView titleView;
        titleView = (MyTextView) findViewById(R.id.title);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        mAudioManager = (AudioManager) this.getSystemService( Context.AUDIO_SERVICE );

        // The order matters because initializePlayer uses both the audio manager and this data
        // source factory, so both must be set before it is called.
        bandwidthMeter = new DefaultBandwidthMeter();
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initializePlayer();

        LoadAdd();
        // Whatever the network state and whether or not an interstitial exists, shouldAutoPlay
        // becomes true and playWhenReady is set, so playback starts as soon as the player is
        // ready.
        if (AppApplication.isNetworkAvailable(PlayNowActivity.this))
        {
            if (interstitialAd == null) {
                shouldAutoPlay = true;
                if (player != null) {
                    player.setPlayWhenReady(shouldAutoPlay);
                }
            } else {
                shouldAutoPlay = true;
                if (player != null) {
                    player.setPlayWhenReady(shouldAutoPlay);
                }
            }
        } else {
            shouldAutoPlay = true;
            if (player != null) {
                player.setPlayWhenReady(shouldAutoPlay);
            }
        }
    }

    private void LoadAdd()
    {
        addLayout = (RelativeLayout) this.findViewById(R.id.addlayout);
        if(AppApplication.isNetworkAvailable(this))
        {
            adView = AppApplication.GetSmartBannerView(this);
            if(adView!=null)
            {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);

            }
        }
    }

    private void Onclick()
    {
        backArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_now);

        extras = getIntent().getExtras();
        if(extras!=null)
        {
            playPath = extras.getString("play_path");
            String gif_string=extras.getString("from_where");
        }

        Initialize();
        Onclick();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The player is released here, after super has finished the activity, and again at
        // destroy. A second call does nothing because releasePlayer checks for null.
        releasePlayer();
    }

    /**
     * Does nothing if a player already exists, so a second call builds no second player. playPath
     * must be set, since Uri.parse throws NullPointerException on null.
     */
    private void initializePlayer() {
        if (player == null) {

            // Requests short-term focus; if that focus is later lost, AudioChange_Listaener pauses
            // playback.
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            playerView = (PlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();

            trackSelector =
                    new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());


            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new Event_listener());
            playerView.setPlayer(player);

            Uri uri = Uri.parse(playPath);
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));

            // Preparing starts loading the media; playback begins only once playWhenReady is set
            // true in Initialize.
            player.prepare(mediaSource);
            // The extractor is opened on the file and released straight away; an IOException is
            // only printed, so an unreadable file does not stop the activity at this point.
            MediaExtractor extractor = new MediaExtractor();
            // Try to open the file and extract the media tracks.
            try {
                extractor.setDataSource(playPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();
        }
    }

    /**
     * At the end of the media it seeks back to zero and plays again, so the file repeats until the
     * player is released.
     */
    class Event_listener implements  Player.EventListener
    {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
        {
            // Focus is requested again each time playback is wanted, which covers resuming after a
            // loss paused the player.
            if(playWhenReady)
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            // Loop playback from the start when it ends.
            if (playbackState == Player.STATE_ENDED)
            {
                player.seekTo(0L);
                player.setPlayWhenReady(true);
            }
        }
    }

    class AudioChange_Listaener implements AudioManager.OnAudioFocusChangeListener
    {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only these two loss events pause playback; ducking losses are ignored, and regaining
            // focus does not resume playback by itself.
            if(focusChange==AudioManager.AUDIOFOCUS_LOSS_TRANSIENT|| focusChange==AudioManager.AUDIOFOCUS_LOSS)
            {
                if(player!=null)
                {
                    player.setPlayWhenReady(false);
                    shouldAutoPlay=false;
                }
            }
        }
    }




    /**
     * After the first call, further calls do nothing because player is set to null; playWhenReady
     * is saved into shouldAutoPlay before release.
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
     * Reads the container's duration metadata in milliseconds. If the key is absent,
     * extractMetadata returns null and Long.parseLong throws NumberFormatException.
     */
    public long getduration(String sourcePath)
    {
        long duration;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(sourcePath);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        duration = Long.parseLong(time);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return duration;
    }

    @Override
    protected void onDestroy()
    {
        if (adView != null) {
            adView.destroy();
        }
        // If back press already released the player, this call finds it null and does nothing.
        releasePlayer();
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
