/*
 * Shows a preview of the chosen video in an ExoPlayer view, lets the user pick a new width and
 * height with two linked seek bars, then passes the chosen size to ShowVideoProgressActivity.
 * onCreate reads the Video parcelable, Initialize builds the player, reads the first frame's size
 * and sets up the bars, and then Onclick wires the listeners; Onclick must come after Initialize
 * because it uses the views Initialize looks up. Each bar stores half of a dimension and the get
 * helpers double it back, so every size this screen produces is even. Audio focus is requested
 * with the player and abandoned when it is released.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Video;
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

public class ResizeVideoActivity extends AppCompatActivity {

    Bundle intentExtras;

    /**
     * Set from the "video" extra in onCreate; Initialize dereferences it straight away, so the
     * screen expects that extra to be present.
     */
    Video video;

    SimpleExoPlayer player;
    PlayerView playerView;
    String videoPath;
    Timeline.Window window;
    DefaultTrackSelector trackSelector;
    /**
     * Starts true, is copied from the player on release and cleared on audio focus loss, and is
     * read as the play-when-ready flag when the player is built.
     */
    boolean shouldAutoPlay;
    AudioManager mAudioManager;
    BandwidthMeter bandwidthMeter;
    DataSource.Factory mediaDataSourceFactory;
    /**
     * The same instance is passed to every request and abandon call, so focus taken here can be
     * given back.
     */
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();

    MyTextView widthText, heightText;

    SeekBar widthSeekBar, heightSeekBar;

    RelativeLayout cutNowLayout;

    RelativeLayout cancelLayout;

    ImageView backArrow;

    /**
     * Text parts of the "WxH" string built in Initialize: index 0 is the width, index 1 the
     * height.
     */
    String[] dimensions;

    RelativeLayout addLayout;
    AdView mAdView;

    /**
     * Must run after setContentView, since every view lookup here needs the inflated layout.
     */
    private void Initialize() {
        videoPath = video.videopath;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        widthText = findViewById(R.id.widthtext);
        heightText = findViewById(R.id.heighttext);
        cutNowLayout = findViewById(R.id.cut_now_layout);
        widthSeekBar = findViewById(R.id.widthseekbar);
        heightSeekBar = findViewById(R.id.heightseekbar);
        backArrow = findViewById(R.id.back_arrow);
        cancelLayout = findViewById(R.id.cancel_layout);
        // The bandwidth meter is passed as the TransferListener, so it observes the reads the
        // player makes through this factory.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        // initializePlayer uses videoPath, mAudioManager and mediaDataSourceFactory, so it has to
        // come after they are set above.
        initializePlayer();

        String dimen = null;
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        try {
            metaRetriver.setDataSource(video.getVideopath());
            // The size comes from a decoded frame at the retriever's default time, not from
            // metadata tags; if no frame can be read, image is null and the exception that follows
            // leaves dimen null.
            Bitmap image = metaRetriver.getFrameAtTime();
            int height = image.getHeight();
            int width = image.getWidth();
            dimen = width + "x" + height;
        } catch (Exception ignored) {

        } finally {
            try {
                // Released in finally so the retriever is freed whether or not the frame was read.
                metaRetriver.release();
            } catch (Exception ignored) {
            }
        }

        // The seek bars hold half of each dimension; their max is the original size
        if (dimen != null) {
            dimensions = dimen.split("x");
            if (dimensions != null) {
                widthText.setText(Integer.parseInt(dimensions[0]) + "");
                heightText.setText(Integer.parseInt(dimensions[1]) + "");
                // For a 1920x1080 frame both bars start at their max, 960 and 540, which the
                // getters report as 1920x1080; an odd size such as 1081 gives a max of 540,
                // reported as 1080.
                widthSeekBar.setMax(Integer.parseInt(dimensions[0]) / 2);
                heightSeekBar.setMax(Integer.parseInt(dimensions[1]) / 2);
                widthSeekBar.setProgress(Integer.parseInt(dimensions[0]) / 2);
                heightSeekBar.setProgress(Integer.parseInt(dimensions[1]) / 2);
            } else {
                widthText.setText("0");
                heightText.setText("0");
                widthSeekBar.setMax(100);
                heightSeekBar.setMax(100);
                widthSeekBar.setProgress(0);
                heightSeekBar.setProgress(0);
            }
        } else {
            // Fallback when no size could be read: both bars sit at 0 of 100, so Cut Now reports
            // the zero-size error until the user moves them.
            widthText.setText("0");
            heightText.setText("0");
            widthSeekBar.setMax(100);
            heightSeekBar.setMax(100);
            widthSeekBar.setProgress(0);
            heightSeekBar.setProgress(0);
        }
        LoadAdd();
    }

    /**
     * Adds a banner only when a network is available and the helper returns a view; otherwise
     * mAdView stays null, which the lifecycle methods check before pausing, resuming or destroying
     * it.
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

        // Cancel and the back arrow both go through onBackPressed, so the player is released
        // before the screen closes.
        cancelLayout.setOnClickListener(v -> onBackPressed());

        backArrow.setOnClickListener(v -> onBackPressed());

        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags rescale the other bar; the setProgress call below fires the
                // other bar's listener with fromUser false, so the two listeners do not keep
                // driving each other.
                if (fromUser) {
                    if (getNewWidth() != getNewHeight()) {
                        // Keeps the source aspect ratio: for 1920x1080 with width progress 480,
                        // height progress becomes 480*1080/1920 = 270, shown as 960x540. Integer
                        // division truncates any remainder.
                        int newHeight = widthSeekBar.getProgress() * getOriginalHeight() / getOriginalWidth();
                        heightSeekBar.setProgress(newHeight);
                        widthText.setText(getNewWidth() + "");
                        heightText.setText(getNewHeight() + "");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        heightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (getNewWidth() != getNewHeight()) {
                        // Mirror of the width case: height progress 270 on a 1920x1080 source
                        // gives width progress 270*1920/1080 = 480.
                        int newWidth = heightSeekBar.getProgress() * getOriginalWidth() / getOriginalHeight();
                        widthSeekBar.setProgress(newWidth);
                        widthText.setText(getNewWidth() + "");
                        heightText.setText(getNewHeight() + "");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Checks run in order: both zero, width zero, height zero, then an unchanged size; only a
        // size that passes all four pauses playback and opens the name dialog.
        cutNowLayout.setOnClickListener(v -> {
            if (getNewWidth() == 0 && getNewHeight() == 0) {
                AppApplication.ShowCustomToast(ResizeVideoActivity.this, getResources().getString(R.string.width_height_error));
            } else if (getNewWidth() == 0) {
                AppApplication.ShowCustomToast(ResizeVideoActivity.this, getResources().getString(R.string.width_error));
            } else if (getNewHeight() == 0) {
                AppApplication.ShowCustomToast(ResizeVideoActivity.this, getResources().getString(R.string.height_error));
            } else if (getNewHeight() == getOriginalHeight() && getNewWidth() == getOriginalWidth()) {
                AppApplication.ShowCustomToast(ResizeVideoActivity.this, getResources().getString(R.string.same_width_height_error));
            } else {
                pausePlayer();
                ShowFileNameDialog();
            }
        });
    }

    /**
     * Prefills a name made from the video title. OK with an empty name shows the error text, hands
     * the field to a helper for later edits and keeps the dialog open; a non-empty name closes it
     * and starts ShowVideoProgressActivity with the source path, duration and the doubled seek bar
     * values.
     */
    public void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(ResizeVideoActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        MyTextView error_message = dialog.findViewById(R.id.error_message_text);
        MyEditText fileName = dialog.findViewById(R.id.filename_edittext);
        fileName.setText(AppApplication.getAutoGenerateName(video.videotitle));

        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());

        dialog.findViewById(R.id.ok_text).setOnClickListener(view -> {
            String file_name = fileName.getText().toString();
            String final_name;
            if (file_name.isEmpty()) {
                error_message.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(fileName, error_message);
            } else {
                final_name = file_name;
                dialog.dismiss();
                Intent i = new Intent(ResizeVideoActivity.this, ShowVideoProgressActivity.class);
                i.putExtra("from_where", "resize_video");
                i.putExtra("file_name", final_name);
                i.putExtra("input_file_path", video.videopath);
                i.putExtra("total_duration", video.duration);
                i.putExtra("height", getNewHeight());
                i.putExtra("width", getNewWidth());
                startActivity(i);
            }
        });

        dialog.findViewById(R.id.cancel_text).setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Guarded by player == null, so a repeated call keeps the existing player. Builds an ExoPlayer
     * with default track selection and load control, binds it to the view, applies shouldAutoPlay
     * and prepares a progressive source for the local path.
     */
    private void initializePlayer() {
        if (player == null) {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            player = new SimpleExoPlayer.Builder(ResizeVideoActivity.this).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            Uri pathUri = Uri.parse(videoPath);
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(pathUri));
            player.prepare(mediaSource);

            // Opens the path with MediaExtractor and releases it right after; a failure to open is
            // only logged.
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(videoPath);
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

    /**
     * Saves the current play-when-ready flag for the next initializePlayer, gives up audio focus,
     * and nulls player so pausePlayer and a repeated call do nothing.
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

    /**
     * Bars hold half values, so doubling always gives an even size.
     */
    public int getNewHeight() {
        return heightSeekBar.getProgress() * 2;
    }

    public int getNewWidth() {
        return widthSeekBar.getProgress() * 2;
    }

    /**
     * Derived from the bar's max, so this depends on Initialize having set the max to half the
     * frame size; an odd source dimension reads one less, e.g. 1081 gives 1080.
     */
    public int getOriginalHeight() {
        return heightSeekBar.getMax() * 2;
    }

    public int getOriginalWidth() {
        return widthSeekBar.getMax() * 2;
    }

    @Override
    public void onBackPressed() {
        // Releases the player before the activity finishes, so playback and audio focus stop with
        // it.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resize_video);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            video = intentExtras.getParcelable("video");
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
        // Only pauses; the player stays built, and onResume does not restart playback.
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
     * Requests transient audio focus again whenever playback is set to play, and at the end of the
     * clip rewinds to the start and pauses so the preview can be played again.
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
     * Pauses and clears shouldAutoPlay on temporary or permanent focus loss; other focus changes,
     * such as regaining focus, are ignored.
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
