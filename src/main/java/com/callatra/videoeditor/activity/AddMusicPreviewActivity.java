/*
 * Plays a preview of the chosen video with ExoPlayer, shows the chosen song's format, length,
 * path, artist and base name from its metadata, and after the user names the output starts
 * NewAddedProgressActivity with the paths, duration, name and loop flag. onCreate reads the extras
 * before Initialize, which needs them to build the player and fill the fields. Audio focus is
 * requested when the player is built and whenever playback is set to play, and focus loss pauses
 * it. The player is paused in onPause and before the name dialog, and released on back and in
 * onDestroy.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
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

import org.apache.commons.io.FilenameUtils;

public class AddMusicPreviewActivity extends AppCompatActivity {
    RelativeLayout cutNowLayout, addLayout;
    MyTextView buttonText;
    ImageView backArrow;
    Bundle extras;
    AdView adView;
    String fromWhere, videoPath, songPath2;
    MyTextView title, songFormat, songPath, songName, songDuration, artistName;
    RelativeLayout cancelLayout;
    CheckBox loopCheckbox;
    int videoDuration;


    /**
     * Null before initializePlayer and after releasePlayer; initializePlayer builds a new player
     * only while this is null.
     */
    private SimpleExoPlayer player;
    private DataSource.Factory mediaDataSourceFactory;
    DefaultTrackSelector trackSelector;
    BandwidthMeter bandwidthMeter;
    /**
     * Starts true, becomes false on focus loss, and releasePlayer saves the player's
     * play-when-ready into it for the next build.
     */
    private boolean shouldAutoPlay;
    PlayerView playerView;
    private AudioManager mAudioManager;
    Timeline.Window window;
    /**
     * The same listener instance is passed to requestAudioFocus and abandonAudioFocus, which pairs
     * the two calls.
     */
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();

    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only these two loss kinds pause playback; ducking loss and focus gain change
            // nothing, and nothing resumes play when focus returns.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    shouldAutoPlay = false;
                }
            }
        }
    }

    /**
     * Returns the name without directory or extension, e.g. "/music/song.mp3" gives "song".
     */
    private String GetfileName(String outputFile) {
        String filename = "";
        filename = FilenameUtils.getBaseName(outputFile);
        return filename;
    }

    private void Initialize() {
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        cutNowLayout = findViewById(R.id.cut_now_layout);
        buttonText = findViewById(R.id.button_text);
        backArrow = findViewById(R.id.back_arrow);
        songFormat = findViewById(R.id.add_song_formate_text);
        songDuration = findViewById(R.id.add_song_duration_text);
        songPath = findViewById(R.id.add_song_path);
        artistName = findViewById(R.id.add_artist_name);
        loopCheckbox = findViewById(R.id.loop_checkbox);
        cancelLayout = findViewById(R.id.cancel_layout);
        songName = findViewById(R.id.add_song_name);
        title = findViewById(R.id.title);

        // The data source factory must exist before initializePlayer, which feeds it to the media
        // source factory.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        initializePlayer();

        // The duration is in milliseconds, or 0 if it can't be read. For display it is divided by
        // 1000 with integer division, so 185400 becomes 185 seconds.
        int duration = GetSongDuration(songPath2);
        songFormat.setText(Utils.getFileExtension(songPath2));
        songDuration.setText(Utils.GetDuration(this, duration / 1000));
        songPath.setText(songPath2);
        String artistname = GetArtistname(songPath2);

        // The loop option appears only when the song is shorter than the video_duration extra as
        // received.
        if (duration < videoDuration) {
            loopCheckbox.setVisibility(View.VISIBLE);
        } else {
            loopCheckbox.setVisibility(View.GONE);
        }

        // A null artist means the metadata read failed, and an empty one means the tag is blank;
        // both fall back to the app name.
        if (artistname == null) {
            artistName.setText(getResources().getString(R.string.app_name));
        } else if (!artistname.isEmpty()) {
            artistName.setText(GetArtistname(songPath2));
        } else {
            artistName.setText(getResources().getString(R.string.app_name));
        }

        songName.setText(GetfileName(songPath2));
        if (fromWhere.equals("add_music")) {
            buttonText.setText(getResources().getString(R.string.add_music));
            title.setText(getResources().getString(R.string.add_music));
        } else if (fromWhere.equals("replace_audio")) {
            buttonText.setText(getResources().getString(R.string.replace_audio));
            title.setText(getResources().getString(R.string.replace_audio));
        }

        LoadAdd();
    }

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

    /**
     * Returns METADATA_KEY_DURATION parsed as an int, which is milliseconds. A bad path, or a
     * missing key that parses null and throws NumberFormatException, returns 0, and the finally
     * block still releases the retriever.
     */
    public static int GetSongDuration(String songPath) {
        String timeToPlay;
        int timeInSeconds;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {

            mediaMetadataRetriever.setDataSource(songPath);

            timeToPlay = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            timeInSeconds = 0;
            timeInSeconds = Integer.parseInt(timeToPlay);

        } catch (Exception e) {
            return 0;
        } finally {
            releaseQuietly(mediaMetadataRetriever);
        }
        return timeInSeconds;
    }

    /**
     * Returns null if the source can't be read, otherwise the artist tag, which can itself be null
     * when absent.
     */
    public static String GetArtistname(String songPath) {

        //MediaMetadataRetriever is used to retrieve data from mp3
        String nameToPlay;
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {

            metaRetriever.setDataSource(songPath);
            //retrieving the artist name
            nameToPlay = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

        } catch (Exception e) {
            return null;
        } finally {
            releaseQuietly(metaRetriever);
        }
        return nameToPlay;
    }

    /**
     * Any exception from release is swallowed, so it can't replace the value the caller's try
     * block returns.
     */
    private static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    private void Onclick() {
        cancelLayout.setOnClickListener(view -> onBackPressed());

        backArrow.setOnClickListener(view -> onBackPressed());

        cutNowLayout.setOnClickListener(view -> {
            // Pausing first keeps the preview from playing behind the dialog.
            pausePlayer();
            ShowFileNameDialog();
        });

    }

    public void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MyTextView okText = dialog.findViewById(R.id.ok_text);
        MyTextView cancelText = dialog.findViewById(R.id.cancel_text);
        MyTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        MyEditText filenmeedittext =dialog.findViewById(R.id.filename_edittext);
        ImageView cancelImage =dialog.findViewById(R.id.cancel_image);

        cancelImage.setOnClickListener(view -> { dialog.dismiss(); });
        // The suggested name is built from the video's base name.
        filenmeedittext.setText(AppApplication.getAutoGenerateName(GetfileName(videoPath)));

        okText.setOnClickListener(view -> {
            String fileName = filenmeedittext.getText().toString();
            // An empty name keeps the dialog open, shows the error text and attaches the text
            // listener to the field.
            if (fileName.isEmpty()) {
                errorMessageText.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(filenmeedittext, errorMessageText);
            } else {
                dialog.dismiss();
                // The checkbox is read even when it is hidden because the song is longer than the
                // video.
                boolean loop =loopCheckbox.isChecked();
                Intent intent = new Intent(this, NewAddedProgressActivity.class);
                intent.putExtra("from_where", fromWhere);
                intent.putExtra("file_name", fileName);
                intent.putExtra("video_path", videoPath);
                intent.putExtra("video_duration", videoDuration);
                intent.putExtra("song_path", songPath2);
                intent.putExtra("is_loop",loop);
                startActivity(intent);
            }
        });

        cancelText.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    private void initializePlayer() {
        if (player == null) {
            // The request asks for transient focus on the music stream, the same as the one in
            // Event_listener.
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            ExoTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            // Play-when-ready is set before prepare, so playback starts on its own once the source
            // is ready if shouldAutoPlay is true.
            player.setPlayWhenReady(shouldAutoPlay);
            player.prepare(new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(videoPath))));
            MediaExtractor mex = new MediaExtractor();
            // An IOException here is only printed, so the preview setup carries on.
            try {
                mex.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mex.release();
        }
    }
    class Event_listener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Focus is requested again each time playback is switched on, including after a
            // transient loss.
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // At the end, playback rewinds to the start and pauses instead of staying on the last
            // frame.
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }
    }

    @Override
    public void onPause() {
        // Only pauses here; the player is kept until back or destroy.
        pausePlayer();
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume the AdView.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * The play state is saved before release, and nulling the fields lets initializePlayer
     * rebuild. A second call, such as onDestroy after onBackPressed, finds player null and does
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

    @Override
    public void onBackPressed() {
        // The player is released here and in onDestroy; onPause only pauses it.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music_preview);

        extras = getIntent().getExtras();
        if (extras != null) {
            fromWhere = extras.getString("from_where");
            videoPath = extras.getString("video_path");
            songPath2 = extras.getString("song_path");
            videoDuration = extras.getInt("video_duration");
        }
        Initialize();
        Onclick();
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        releasePlayer();
        // The player is released before focus is abandoned, so the focus listener can't act on a
        // player that is being torn down.
        mAudioManager.abandonAudioFocus(audioFocusListener);
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Leaves the position unchanged, so playing again continues from where it stopped.
     */
    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }
}
