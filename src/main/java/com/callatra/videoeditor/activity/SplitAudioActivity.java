/*
 * Previews an audio track with ExoPlayer, lets the user pick one split point in milliseconds on a
 * seek bar, and hands that point to ShowSplitProgressActivity. onCreate reads the Song extra,
 * Initialize finds the views and builds the player, and Onclick wires the handlers, in that order.
 * Every seek bar change updates splitPosition, the time label and the player position together, so
 * the buttons and dragging all go through one path. Cut checks the point, pauses playback and
 * opens a dialog for two output names; confirming it starts the split screen. Audio focus is
 * requested on start and on play, and abandoned in onDestroy.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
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

public class SplitAudioActivity extends AppCompatActivity {


    PlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Play-when-ready state given to the player when it is built: true from Initialize, false
     * after focus loss, and copied back from the player in releasePlayer.
     */
    private boolean shouldAutoPlay;
    DefaultTrackSelector trackSelector;
    Timeline.Window window;
    private DataSource.Factory mediaDataSourceFactory;
    Bundle intentExtras;
    Song song;
    MyTextView durationText;
    SeekBar seekBar;
    RelativeLayout cutNowLayout;
    /**
     * Chosen split point in milliseconds, kept equal to the seek bar progress by
     * onProgressChanged; 0 until the user moves the bar.
     */
    int splitPosition;
    BandwidthMeter bandwidthMeter;
    String mediaPath;
    /**
     * One shared instance, because abandonAudioFocus in onDestroy only releases focus requested
     * with the same listener.
     */
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();
    private AudioManager mAudioManager;
    ImageView backArrow,minusStartImage,plusStartImage,refreshStartImage;
    AdView adView;
    RelativeLayout cancelLayout,addLayout;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_audio);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            // Initialize reads song.location and song.duration at once, so a "song" extra is
            // required.
            song = intentExtras.getParcelable("song");
        }
        // Initialize must run first because Onclick attaches handlers to the views it looks up.
        Initialize();
        Onclick();
    }

    private void Initialize() {
        mediaPath = song.location;
        mAudioManager = (AudioManager)getSystemService(getApplicationContext().AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        durationText = (MyTextView) findViewById(R.id.min_value);
        cutNowLayout = (RelativeLayout)findViewById(R.id.cut_now_layout);
        seekBar = (SeekBar)findViewById(R.id.ranageseekbar);
        backArrow = (ImageView)findViewById(R.id.back_arrow);
        minusStartImage = (ImageView)findViewById(R.id.minus_image_start_point);
        plusStartImage = (ImageView)findViewById(R.id.plus_image_start_point);
        refreshStartImage = (ImageView)findViewById(R.id.refresh_image_start_point);
        cancelLayout = (RelativeLayout)findViewById(R.id.cancel_layout);
        // Built before initializePlayer, which uses this factory for the progressive media source.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        initializePlayer();
        // Progress range is 0..song.duration in milliseconds, the same unit player.seekTo takes.
        seekBar.setMax(song.duration);

        LoadAdd();

    }

    /**
     * The banner is added and its container shown only when the network is available and a view is
     * returned; otherwise adView stays null and the lifecycle calls skip it.
     */
    private void LoadAdd() {
        addLayout = (RelativeLayout)findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {

            adView = AppApplication.GetSmartBannerView(this);
            if (adView!=null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);

                addLayout.addView(adView);
            }

        }

    }

    private void Onclick() {
        refreshStartImage.setOnClickListener(v -> {
            // Goes through onProgressChanged, so splitPosition becomes 0 and the player seeks to
            // the start.
            seekBar.setProgress(0);
        });
        minusStartImage.setOnClickListener(v -> {
            // Steps back one second; SeekBar clamps below 0, so progress 500 becomes 0.
            int progress = seekBar.getProgress();
            if (progress >0)
            seekBar.setProgress(progress-1000);
        });
        plusStartImage.setOnClickListener(v -> {
            // Steps forward one second, clamped to the max: with duration 65000, progress 64500
            // becomes 65000.
            int progress = seekBar.getProgress();
            if (progress <song.duration)
                seekBar.setProgress(progress+1000);
        });
        cancelLayout.setOnClickListener(v -> {
            onBackPressed();
        });
        backArrow.setOnClickListener(v -> {
            onBackPressed();
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Runs for user drags and for setProgress calls alike, as the fromUser flag is not
                // checked.
                splitPosition = progress;
                // Whole seconds for the label: progress 65400 passes 65.
                durationText.setText(Utils.GetDuration(SplitAudioActivity.this,progress/1000));
                player.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        cutNowLayout.setOnClickListener(v -> {
            // A split at 0 or exactly at the end would leave one part empty; any point in between,
            // such as 30000 of 65000, goes on.
            if (splitPosition==0){
                AppApplication.ShowCustomToast(this,getResources().getString(R.string.split_error));
            }else if (splitPosition==song.duration){
                AppApplication.ShowCustomToast(this,getResources().getString(R.string.split_error_end));
            }else {
                // Paused, not released, so the preview keeps its position when the user comes back
                // from the dialog or the next screen.
                pausePlayer();
                ShowFileNameDialog();

            }
        });
    }


    /**
     * Builds a modal dialog with two name fields pre-filled from the song title, checks them, and
     * starts ShowSplitProgressActivity with the split data.
     */
    public void  ShowFileNameDialog(){
        Dialog fileNameDialog = new Dialog(this, R.style.NewDialog);
        fileNameDialog.setContentView(R.layout.enter_file_name_dialog);
        // Touches outside do not dismiss it; only the cancel image, cancel text or a valid OK
        // close it.
        fileNameDialog.setCanceledOnTouchOutside(false);
        fileNameDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shows the second name row so both output files can be named.
        fileNameDialog.findViewById(R.id.file_name_2_linear).setVisibility(View.VISIBLE);
        MyTextView ok_text = (MyTextView) fileNameDialog.findViewById(R.id.ok_text);
        fileNameDialog.findViewById(R.id.cancel_image).setOnClickListener(v -> {
            fileNameDialog.dismiss();
        });
        MyTextView file_name_text1 = fileNameDialog.findViewById(R.id.file_name_text1);
        file_name_text1.setText(getResources().getString(R.string.enter_file_name1));
        MyTextView cancel_text = (MyTextView) fileNameDialog.findViewById(R.id.cancel_text);
        MyTextView error_MessageText = (MyTextView) fileNameDialog.findViewById(R.id.error_message_text);
        MyEditText fileNameEdit = (MyEditText) fileNameDialog.findViewById(R.id.filename_edittext);
        MyEditText fileNameEdit2 = (MyEditText) fileNameDialog.findViewById(R.id.filename_edittext2);
        MyTextView error_message_text2 = (MyTextView) fileNameDialog.findViewById(R.id.error_message_text2);


        fileNameEdit.setText(AppApplication.getSplitAutoGenerateName(getResources().getString(R.string.app_name),song.title));
        fileNameEdit2.setText(AppApplication.getAutoGenerateName(song.title));

        ok_text.setOnClickListener(v -> {
            String file_name = fileNameEdit.getText().toString();
            String file_name2 = fileNameEdit2.getText().toString();
            // The first empty field wins: its error label is shown and the AppApplication helper
            // is attached to that field and label, and the dialog stays open.
            if (file_name.isEmpty()){
                error_MessageText.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(fileNameEdit,error_MessageText);
            }else if (file_name2.isEmpty()){
                error_message_text2.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(fileNameEdit2,error_message_text2);
            }

            else {
                fileNameDialog.dismiss();
                Intent intent =  new Intent(SplitAudioActivity.this,ShowSplitProgressActivity.class);
                // These keys must match what ShowSplitProgressActivity reads; split_duration and
                // total_song_duration are both in milliseconds.
                intent.putExtra("from_where","split_audio");
                intent.putExtra("file_name1",file_name);
                intent.putExtra("file_name2",file_name2);
                intent.putExtra("split_duration",splitPosition);
                intent.putExtra("total_song_duration",song.duration);
                intent.putExtra("input_file",song.location);
                intent.putExtra("song_name",song.title);
                // This activity stays on the back stack with its paused player.
                startActivity(intent);

            }

        });
        cancel_text.setOnClickListener(v -> {
            fileNameDialog.dismiss();
        });


        fileNameDialog.show();



    }
    /**
     * Runs once per player: the null check skips it while a player exists, and releasePlayer
     * resets that.
     */
    private void initializePlayer() {
        if (player == null) {
            // Transient focus is asked for before building the player; Event_listener asks again
            // whenever playback is set to start.
            mAudioManager.requestAudioFocus(audioFocusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = (PlayerView)findViewById(R.id.player_view);
            playerView.requestFocus();
            ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();



            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            // Set before prepare so playback starts as soon as the source is ready when
            // shouldAutoPlay is true.
            player.setPlayWhenReady(shouldAutoPlay);
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(mediaPath)));

            player.prepare(mediaSource);

            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(mediaPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaExtractor.release();



        }
    }


    /**
     * Clears play-when-ready only; the player and its position are kept.
     */
    public void  pausePlayer(){
        if (player != null) {
            player.setPlayWhenReady(false);

        }

    }

    /**
     * Saves the play state into shouldAutoPlay before release, then nulls player so pausePlayer
     * and the focus listener skip it and initializePlayer would build a new one.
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
        // The player is released before the activity finishes.
        releasePlayer();
        super.onBackPressed();
    }




    /**
     * Asks for focus again on each state change while playback is wanted, and on the end of the
     * track rewinds to 0 and pauses, so the next play starts from the beginning; the seek bar is
     * not moved.
     */
    class Event_listener implements Player.EventListener {


        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            if (playbackState == ExoPlayer.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);

            }
        }

    }
    /**
     * Pauses on transient or permanent loss and keeps shouldAutoPlay false; gain and ducking
     * changes are ignored.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Pause
                if (player != null) {
                    player.setPlayWhenReady(false);
                    shouldAutoPlay = false;
                }
            }
        }
    }

    /**
     * The ad is destroyed, then the player released, then focus abandoned with the same listener
     * used for the requests.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        releasePlayer();
        mAudioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();

    }

    /**
     * Pauses both the preview and the banner while the screen is not in front.
     */
    @Override
    public void onPause() {


        pausePlayer();
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Only the banner resumes here; playback stays paused.
     */
    @Override
    public void onResume() {

        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
