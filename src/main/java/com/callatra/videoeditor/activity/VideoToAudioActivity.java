/*
 * Lets the user choose a time range of a video and an audio format, previews the video in an
 * ExoPlayer, and starts ShowVideoProgressActivity with the range, a file name and the chosen
 * extension. onCreate reads the Video parcelable, Initialize binds views and builds the player and
 * format grid, and Onclick then wires the buttons and the range seekbar. The seekbar works in
 * milliseconds, and the minValue and maxValue fields keep the last recorded range so that only an
 * end that moved makes the preview seek. Audio focus is requested when playback is wanted and
 * abandoned when the player is released on back or destroy.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterForFormateType;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.CrystalRangeSeekbar;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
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

public class  VideoToAudioActivity extends AppCompatActivity {
    RelativeLayout cancelLayout, convertNowLayout;
    RecyclerView formatTypeRecycler;
    ImageView refreshStartImage, plusStartImage, minusStartImage, refreshEndImage, plusEndImage, minusEndImage, backArrow;
    CrystalRangeSeekbar rangeSeekbar;
    Video video;
    Bundle intentExtras;
    MyTextView minValueText, maxValueText, formatTypeText;
    /**
     * Last recorded selection in milliseconds, both starting at 0; a maxValue of 0 means no end is
     * recorded yet, so end seeks are skipped until one is.
     */
    long minValue, maxValue;
    DefaultTrackSelector trackSelector;
    /**
     * Passed to setPlayWhenReady when the player is built; cleared on audio focus loss and
     * refreshed from the player when it is released.
     */
    boolean shouldAutoPlay;
    SimpleExoPlayer player;
    PlayerView playerView;
    DataSource.Factory mediaDataSourceFactory;
    BandwidthMeter bandwidthMeter;
    String videoPath;
    Timeline.Window window;
    AdapterForFormateType formatTypeAdapter;
    AudioManager mAudioManager;
    /**
     * One listener instance is kept so the same object goes to requestAudioFocus and
     * abandonAudioFocus.
     */
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();

    //add
    AdView adView;
    RelativeLayout addLayout;

    //all type of formats listed
    final String[] formatExtensions = new String[]{"mp3", "wav", "flac", "m4a","aac"};

    /**
     * Needs the layout set and video assigned first, since it reads video.videopath and
     * video.duration; mAudioManager and mediaDataSourceFactory are assigned before
     * initializePlayer, which uses both.
     */
    private void Initialize() {
        videoPath = video.videopath;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        convertNowLayout = findViewById(R.id.convert_now_layout);
        backArrow = findViewById(R.id.back_arrow);
        formatTypeText = findViewById(R.id.formate_type);
        cancelLayout = findViewById(R.id.cancel_layout);
        rangeSeekbar = findViewById(R.id.ranageseekbar_song);
        refreshEndImage = findViewById(R.id.refresh_image_end_point);
        plusEndImage = findViewById(R.id.plus_image_end_point);
        minusEndImage = findViewById(R.id.minus_image_end_point);
        refreshStartImage = findViewById(R.id.refresh_image_start_point);
        plusStartImage = findViewById(R.id.plus_image_start_point);
        minusStartImage = findViewById(R.id.minus_image_start_point);
        minValueText = findViewById(R.id.min_value);
        maxValueText = findViewById(R.id.max_value);
        formatTypeRecycler = findViewById(R.id.formate_type_recyceler);
        // The bandwidth meter is passed as the TransferListener so it sees the data the player
        // loads.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"),
                (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        initializePlayer();
        //Set format Type
        SetFormateAdapter(Utils.getFileExtension(videoPath));
        formatTypeText.setText(Utils.getFileExtension(videoPath));
        rangeSeekbar.setMinValue(0);
        // A duration of -1 gives the seekbar a 0 to 0 range instead of a negative maximum.
        if (video.duration != -1) {
            rangeSeekbar.setMaxValue(video.duration);
        } else {
            rangeSeekbar.setMaxValue(0);
        }
        minValueText.setText("" + "0.00");
        // Duration is in milliseconds and whole seconds are passed on, so 95500 ms becomes 95 and
        // the half second is dropped.
        maxValueText.setText("" + Utils.GetDuration(this, video.duration / 1000));

        //add
        LoadAdd();
    }

    //load banner ad when network is available
    private void LoadAdd() {
        // The banner is added only when the network is up and AppApplication returns a view; only
        // then is the add_linear container made visible.
        addLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    //event listener
    private void Onclick() {
        // The adapter reports -1 when no format is chosen; otherwise the preview is paused before
        // the name dialog opens.
        convertNowLayout.setOnClickListener(view -> {
            if (formatTypeAdapter != null) {
                int getselectedextension = formatTypeAdapter.getselectedextension();
                if (getselectedextension == -1) {
                    AppApplication.ShowCustomToast(this, getResources().getString(R.string.select_format_error));
                } else {
                    pausePlayer();
                    ShowFileNameDialog(getselectedextension);
                }
            }
        });
        cancelLayout.setOnClickListener(view -> onBackPressed());
        backArrow.setOnClickListener(view -> onBackPressed());
        refreshEndImage.setOnClickListener(view -> {
            // Resets the end to the full video duration and keeps the current start.
            rangeSeekbar.setMinStartValue(((Long) rangeSeekbar.getSelectedMinValue()).longValue())
                .setMaxStartValue(video.duration).apply();
            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
        });

        refreshStartImage.setOnClickListener(view -> {
            // Resets the start to 0 and keeps the current end.
            rangeSeekbar.setMinStartValue(0)
                .setMaxStartValue(((Long) rangeSeekbar.getSelectedMaxValue()).longValue()).apply();
            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
        });

        minusStartImage.setOnClickListener(view -> {
            try {
                // The selection is turned into a string and parsed back to long; any failure there
                // or in the seekbar lands in the catch and is only logged.
                String seekvalue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxpoint = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!seekvalue.isEmpty() && !maxpoint.isEmpty()) {
                    long seekvallong = Long.parseLong(seekvalue);
                    long maxvallong = Long.parseLong(maxpoint);
                    // Steps the start back by 1000 ms, for example 5000 to 4000, only while the
                    // start is above 0.
                    if (seekvallong > 0) {
                        // The change listener sees a different start and seeks the preview to it;
                        // the stepped selection is then recorded as the last known values.
                        rangeSeekbar.setMinStartValue(seekvallong - 1000).setMaxStartValue(maxvallong).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }


        });
        plusStartImage.setOnClickListener(view -> {
            try {
                String seekvalue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxpoint = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!seekvalue.isEmpty() && !maxpoint.isEmpty()) {
                    long seekvallong = Long.parseLong(seekvalue);
                    long maxvallong = Long.parseLong(maxpoint);
                    // The start may move forward only while it stays more than 2000 ms before the
                    // end, so after the 1000 ms step the gap is still over 1000 ms: with an end of
                    // 10000, a start of 7999 becomes 8999, while a start of 8000 is left alone.
                    if (seekvallong < (maxvallong - 2000)) {
                        rangeSeekbar.setMinStartValue(seekvallong + 1000)
                                .setMaxStartValue(maxvallong).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });
        plusEndImage.setOnClickListener(view -> {
            try {
                String seekvalue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxpoint = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!seekvalue.isEmpty() && !maxpoint.isEmpty()) {
                    long seekvallong = Long.parseLong(seekvalue);
                    long maxvallong = Long.parseLong(maxpoint);
                    if (maxvallong <= video.duration) {
                        // The end moves forward by 1000 ms and the start is passed back unchanged,
                        // so apply keeps it where it was.
                        rangeSeekbar.setMaxStartValue(maxvallong + 1000)
                                .setMinStartValue(seekvallong).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        minusEndImage.setOnClickListener(view -> {
            try {
                String seekvalue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String maxpoint = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!seekvalue.isEmpty() && !maxpoint.isEmpty()) {
                    long seekvallong = Long.parseLong(seekvalue);
                    long maxvallong = Long.parseLong(maxpoint);
                    // The end may step back only while it is more than 2000 ms after the start:
                    // with a start of 3000, an end of 5001 becomes 4001, and an end of 5000 is
                    // left alone.
                    if (maxvallong > seekvallong + 2000) {
                        rangeSeekbar.setMaxStartValue(maxvallong - 1000)
                                .setMinStartValue(seekvallong).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        // Fires while the thumbs are dragged; labels follow the thumbs, and the preview seeks to
        // whichever end differs from the last recorded range, so dragging the end previews the end
        // point.
        rangeSeekbar.setOnRangeSeekbarChangeListener((minValue, maxValue1) -> {
            try {
                long minpoint = (Long) minValue;
                long maxpoint = (Long) maxValue1;
                minValueText.setText("" + Utils.GetDuration(this, minpoint / 1000));
                maxValueText.setText("" + Utils.GetDuration(this, maxpoint / 1000));

                // The lambda parameter minValue shadows the field, so this. is needed to compare
                // against the recorded start.
                if (this.minValue != minpoint) {
                    player.seekTo(minpoint);
                }
                if (this.maxValue != 0) {
                    if (this.maxValue != maxpoint) {
                        player.seekTo(maxpoint);
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });
        //Listener for Range seekbar on final value selected
        rangeSeekbar.setOnRangeSeekbarFinalValueListener((minValue, maxValue1) -> {
            // The range is recorded only when a drag finishes, so during a drag the change
            // listener compares against the range as it was before the drag began.
            this.minValue = (Long) minValue;
            maxValue = (Long) maxValue1;

        });
    }

    //set format extension adapter
    private void SetFormateAdapter(String formate_type) {

        // Formats are laid out three per row.
        formatTypeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        formatTypeRecycler.setHasFixedSize(true);
        formatTypeAdapter = new AdapterForFormateType(this, formatExtensions, formate_type);
        formatTypeRecycler.setAdapter(formatTypeAdapter);

    }

    //Show dailog of enter file name
    public void ShowFileNameDialog(int getselectedextension) {

        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView okText, cancelText, errorMessage;
        MyEditText fileName;
        okText = dialog.findViewById(R.id.ok_text);
        cancelText = dialog.findViewById(R.id.cancel_text);
        errorMessage = dialog.findViewById(R.id.error_message_text);
        fileName = dialog.findViewById(R.id.filename_edittext);
        View cancelImage;
        cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(view -> dialog.dismiss());

        // The name field starts with a name AppApplication derives from the video title.
        fileName.setText("" + AppApplication.getAutoGenerateName(video.videotitle));

        okText.setOnClickListener(view -> {
            String convertedFileName = fileName.getText().toString();
            // An empty name keeps the dialog open, shows the error text and hands the field and
            // message to AppApplication's text watcher.
            if (convertedFileName.isEmpty()) {
                errorMessage.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(fileName,errorMessage);
            } else {
                dialog.dismiss();
                Intent intent = new Intent(this, ShowVideoProgressActivity.class);
                intent.putExtra("from_where", "video_to_audio");
                intent.putExtra("file_name", convertedFileName);
                // The range is read when OK is pressed, not when the dialog opened, and each
                // millisecond value is narrowed to int.
                intent.putExtra("min_value", rangeSeekbar.getSelectedMinValue().intValue());
                intent.putExtra("max_value", rangeSeekbar.getSelectedMaxValue().intValue());
                intent.putExtra("input_file_path", video.videopath);
                intent.putExtra("convert_extension_type", formatExtensions[getselectedextension]);
                // The length of the selection in milliseconds, for example 12000 minus 2000 gives
                // 10000.
                intent.putExtra("video_duration", rangeSeekbar.getSelectedMaxValue().intValue() - rangeSeekbar.getSelectedMinValue().intValue());
                startActivity(intent);

            }
        });
        cancelText.setOnClickListener(view -> dialog.dismiss());
        dialog.show();

    }

    //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++Start Exo Player code++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    //initialize exoplayer
    private void initializePlayer() {
        // The null check stops a second player from being built; transient audio focus is
        // requested before the player is created.
        if (player == null) {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            // The video path is parsed as a Uri and read through the data source factory built in
            // Initialize.
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(videoPath)));
            player.prepare(mediaSource);
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();
        }
    }

    //Pause player
    public void pausePlayer() {
        // Only stops playback; the player, its position and audio focus are kept.
        if (player != null) player.setPlayWhenReady(false);
    }

    //Release Exoplayer
    private void releasePlayer() {
        if (player != null) {
            // The current play state is saved before release, and player is set to null so the
            // null checks elsewhere skip it; when back and then destroy both call this, the second
            // call does nothing.
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    //Exo player event listener
    class Event_listener implements Player.EventListener {
        /**
         * Focus is requested again whenever a state change arrives with playWhenReady set, so
         * playback restarted after a focus loss takes focus back.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            if (playbackState == Player.STATE_ENDED) {
                // rewind to the start and stop once playback ends
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
        }
    }

    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
        /**
         * Both temporary and permanent loss pause the preview and clear shouldAutoPlay; other
         * focus changes are ignored.
         */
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


    @Override
    public void onBackPressed() {
        // The player is released on back and at destroy. onPause merely pauses it. Release runs before super
        // so the player is freed before the activity finishes.
        releasePlayer();
        super.onBackPressed();
    }

    //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++End Exo Player code ++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before Initialize binds views, and Initialize must run before
        // Onclick attaches listeners to those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_audio);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            video = intentExtras.getParcelable("video");
        }
        Initialize();
        Onclick();
    }

    //Destroy banner ad
    @Override
    protected void onDestroy() {
        // The player is released before the banner is destroyed and before super.
        releasePlayer();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    //Pause banner ad
    @Override
    public void onPause() {
        // Pausing keeps the player built; onResume does not restart it, so playback stays paused
        // until the user plays again.
        pausePlayer();
        if (adView != null) adView.pause();
        super.onPause();
    }

    //Resume banner ad
    @Override
    public void onResume() {
        // Only the banner is resumed here.
        if (adView != null) adView.resume();
        super.onResume();
    }

    /**
     * Runs after a button applies a new selection: the labels come from the arguments, while the
     * seeks compare the seekbar's current selection with the last recorded range. For example,
     * with 4000 to 10000 recorded and the start stepped to 5000, the preview seeks to 5000, the
     * end is unchanged so there is no second seek, and 5000 to 10000 is recorded.
     */
    public final void setMaxMinText(Number minValue, Number maxValue1) {
        minValueText.setText("" + Utils.GetDuration(this, (Long) minValue / 1000));
        maxValueText.setText("" + Utils.GetDuration(this, (Long) maxValue1 / 1000));
        long minpoint = (Long) rangeSeekbar.getSelectedMinValue();
        long maxpoint = (Long) rangeSeekbar.getSelectedMaxValue();
        if (this.minValue != minpoint) {
            if (player != null) {
                player.seekTo(minpoint);
            }

        }
        // With no end recorded yet, the end seek is skipped; when both ends changed, the end seek
        // runs last and the preview lands on the end.
        if (this.maxValue != 0) {
            if (this.maxValue != maxpoint) {
                if (player != null) {
                    player.seekTo(maxpoint);
                }

            }
        }
        // Recording the applied range here makes the next comparison start from it.
        this.minValue = minpoint;
        this.maxValue = maxpoint;
    }
}
