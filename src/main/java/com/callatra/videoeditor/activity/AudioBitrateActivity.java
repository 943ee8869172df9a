/*
 * Lets the user pick a new bitrate for one song and hands the job to ShowProgressActivity.
 * onCreate reads the Song from the "song" extra. It then sets up the views, an ExoPlayer preview
 * of the file and the banner, and reads the file's bitrate with FFprobe to set the seek bar's
 * range. The seek bar, its plus, minus and reset buttons, and the progress label all share
 * selectedBitrate. The cut button validates that value before pausing playback and asking for an
 * output file name. The player, audio focus and ad are paused or released in the lifecycle methods
 * and on back.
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
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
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

/**
 * Needs a Song under the "song" extra; its location is used for playback, probing and output, and
 * its title and duration go into the dialog and the next intent.
 */
public class AudioBitrateActivity extends AppCompatActivity
{
    Song song;
    Bundle extras;
    private SimpleExoPlayer player;
    MyTextView newBitrate,originalBitrate;
    SeekBar bitrateSeekBar;
    RelativeLayout cutNowLayout,cancelLayout,adLayout;
    ImageView minusImage,plusImage,refreshImage, backArrow;
    PlayerView playerView;
    /**
     * Carries the play-when-ready state across a player release, and is cleared when audio focus
     * is lost, so a newly built player starts playing only if the last one was.
     */
    private boolean shouldAutoPlay;
    BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    AdView adView;
    String inputPath;

    final AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();

    private AudioManager mAudioManager;

    /**
     * Original bitrate in kb/s, and 0 until getBitrate parses a value; selectedBitrate mirrors the
     * seek bar progress in the same unit.
     */
    int bitrate =0;
    int selectedBitrate;



    /**
     * inputPath is set first because initializePlayer loads from it; the views must also exist
     * before onCreate calls getBitrate and Onclick.
     */
    private void Initialize() {

        inputPath = song.location;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        newBitrate = findViewById(R.id.new_bitrate);
        originalBitrate = findViewById(R.id.original_bitrate);
        cutNowLayout = findViewById(R.id.cut_now_layout);
        bitrateSeekBar = findViewById(R.id.ranageseekbar);
        backArrow = findViewById(R.id.back_arrow);
        refreshImage = findViewById(R.id.refresh_image_start_point);
        plusImage = findViewById(R.id.plus_image_start_point);
        minusImage = findViewById(R.id.minus_image_start_point);
        cancelLayout = findViewById(R.id.cancel_layout);

        // The bandwidth meter is passed as the transfer listener, so reads of the local file are
        // reported to it.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        initializePlayer();
        LoadAdd();
    }

    /**
     * Shows the banner ad when the network is available
     */
    private void LoadAdd()
    {
        adLayout=findViewById(R.id.addlayout);
        if(AppApplication.isNetworkAvailable(this))
        {
            adView=AppApplication.GetSmartBannerView(this);
            if(adView!=null){
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    /**
     * All onclick events
     */
    private void Onclick()
    {

        // Plus and minus step by 1 kb/s; setProgress clamps to the range 0 to max, and each real
        // change goes through onProgressChanged, which updates selectedBitrate and the label.
        minusImage.setOnClickListener(view -> bitrateSeekBar.setProgress(bitrateSeekBar.getProgress() - 1));

        plusImage.setOnClickListener(view -> bitrateSeekBar.setProgress(bitrateSeekBar.getProgress() + 1));

        // Resetting to 0 puts the bar in a state the cut button rejects.
        refreshImage.setOnClickListener(view -> bitrateSeekBar.setProgress(0));

        cancelLayout.setOnClickListener(view -> onBackPressed());

        backArrow.setOnClickListener(view -> onBackPressed());

        bitrateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                selectedBitrate=progress;
                newBitrate.setText(""+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Checks run in order: 0 means nothing was chosen, and a value equal to the original
        // bitrate would change nothing. With an original of 128 kb/s, picking 128 shows the
        // select-bitrate error and picking 96 proceeds.
        cutNowLayout.setOnClickListener(view -> {
            if(selectedBitrate == 0)
            {
                AppApplication.ShowCustomToast(AudioBitrateActivity.this,getResources().getString(R.string.no_bitrate_error));
            }
            else if( selectedBitrate ==bitrate)
            {
                AppApplication.ShowCustomToast(AudioBitrateActivity.this,getResources().getString(R.string.select_bitrate_error));
            }
            else
            {
                pausePlayer();
                ShowFileNameDialog();
            }

        });
    }
    /**
     * An empty name shows the error text and watches the field for edits; a non-empty name closes
     * the dialog and starts ShowProgressActivity with the "bitrate_audio" job.
     */
    public void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(AudioBitrateActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        // Tapping outside does not close the dialog; only the cancel image, the cancel text or a
        // valid OK closes it.
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.bitrate_warning_text).setVisibility(View.VISIBLE);

        dialog.findViewById(R.id.cancel_image).setOnClickListener(v -> dialog.dismiss());

        MyTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        MyEditText filenameEdittext = dialog.findViewById(R.id.filename_edittext);

        // Pre-fills a name derived from the song title, so OK can be pressed without typing.
        filenameEdittext.setText(AppApplication.getAutoGenerateName(song.title));

        dialog.findViewById(R.id.ok_text).setOnClickListener(view -> {
            String enterFileName = filenameEdittext.getText().toString();
            if (enterFileName.isEmpty()) {
                errorMessageText.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(filenameEdittext, errorMessageText);
            } else {
                dialog.dismiss();
                Intent intent = new Intent(AudioBitrateActivity.this, ShowProgressActivity.class);
                intent.putExtra("from_where", "bitrate_audio");
                intent.putExtra("file_name", enterFileName);
                intent.putExtra("input_file_path", song.location);
                // Progress here is the same value as selectedBitrate, which passed the checks in
                // the cut button handler.
                intent.putExtra("selected_bitrate", bitrateSeekBar.getProgress());
                intent.putExtra("song_duration", song.duration);
                startActivity(intent);
            }
        });

        dialog.findViewById(R.id.cancel_text).setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Shows the original bitrate in kb/s and uses it as the seek bar maximum
     * @param bitrate bitrate in bits per second from FFprobe
     */
    private void getBitrate(String bitrate){
        // FFprobe reports bits per second, and integer division gives kb/s: "128000" becomes 128,
        // which becomes the seek bar maximum, so a higher value cannot be chosen. A reported 0
        // falls back to a maximum of 100.
        try {
            this.bitrate = Integer.parseInt(bitrate)/1000;
            originalBitrate.setText(this.bitrate +" kb/s");
            if(this.bitrate != 0) {
                bitrateSeekBar.setMax(this.bitrate);
            } else {
                bitrateSeekBar.setMax(100);
            }



        }catch (Exception e)
        {
            // A null or non-numeric value throws in parseInt and lands here; bitrate stays 0 and
            // the seek bar keeps the maximum the layout gave it.
            Log.e("error","error");
        }
    }

    /**
     * Builds a player only when none exists. It takes transient audio focus, attaches the listener
     * that rewinds at the end, and starts playback according to shouldAutoPlay.
     */
    private void initializePlayer() {
        if (player == null) {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(this.shouldAutoPlay);

            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(inputPath)));
            player.prepare(mediaSource);

            // The extractor is opened on the path and released straight away; an IOException is
            // only printed and does not stop setup.
            try {
                MediaExtractor extractor2 = new MediaExtractor();
                extractor2.setDataSource(inputPath);
                extractor2.release();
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
     * Saves play-when-ready into shouldAutoPlay before releasing, and nulls the field so
     * pausePlayer and the focus listener skip it afterwards.
     */
    private void releasePlayer() {
        if (player != null) {
            this.shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_bitrate);

        extras = getIntent().getExtras();
        if (extras != null) {
            song = extras.getParcelable("song");
        }

        Initialize();
        // If FFprobe returns no information, null is passed on and handled by the catch in
        // getBitrate.
        MediaInformation info = FFprobe.getMediaInformation(song.location);
        getBitrate(info != null ? info.getBitrate() : null);
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // Focus is given up here and not in onPause, so a paused screen keeps focus until it is
        // destroyed.
        releasePlayer();
        mAudioManager.abandonAudioFocus(audioFocusListener);
        if(adView!=null)
            adView.destroy();

        super.onDestroy();
    }
    @Override
    public void onPause() {
        // Stops playback without releasing the player, so resuming the screen keeps the loaded
        // file.
        pausePlayer();
        if(adView!=null)
            adView.pause();

        super.onPause();
    }

    @Override
    public void onResume() {
        if(adView!=null)
            adView.resume();
        super.onResume();
    }

    /**
     * Takes focus again each time playback is set to run. At the end of the track it rewinds to 0
     * and stops, so the preview is ready to replay instead of staying at the end.
     */
    class Event_listener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Any permanent or transient focus loss stops playback and clears shouldAutoPlay. Ducking
     * changes are ignored, and focus gain does not restart playback.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    shouldAutoPlay = false;
                }
            }
        }
    }
}
