/*
 * Lets the user pick a time range of a video passed in as the "video" Parcelable extra, previews
 * it in an ExoPlayer, and runs an FFmpeg command asynchronously that writes numbered JPEG frames
 * for that range into a new folder. onCreate reads the extra, Initialize builds the views and the
 * player, and Onclick wires the listeners, in that order. The seekbar listeners and step buttons
 * keep startPosition/endPosition as the committed range in player milliseconds. The cut button
 * copies that range into extractStart/extractEnd before StartExtractFrameProcess builds the folder
 * and the command. The FFmpeg callback hides the progress layout and then shows a success or
 * failure dialog, or deletes the folder on cancel.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.utility.VideoCommand;
import com.callatra.videoeditor.widget.CrystalRangeSeekbar;
import com.callatra.videoeditor.widget.MyTextView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;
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

import java.io.File;
import java.io.IOException;
import java.util.List;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

public class ExtractFrameActivity extends AppCompatActivity {
    /**
     * Parcelable read from the intent in onCreate; its duration, videopath and videotitle drive
     * the seekbar bounds, the player source and the output folder name.
     */
    Video video;
    Bundle extras;
    CrystalRangeSeekbar rangeSeekbar;
    MyTextView minValueText, maxValueText;
    RelativeLayout cutNowLayout;
    private SimpleExoPlayer player;
    private boolean shouldAutoPlay;
    private AudioManager mAudioManager;
    BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    Timeline.Window window;
    /**
     * Committed range from the last drag release or button tap. endPosition 0 means no end has
     * been committed yet, and 0/0 makes the cut button refuse to start.
     */
    int startPosition, endPosition;
    PlayerView playerView;
    ImageView minusStartImage, plusStartImage, refreshEndImage, refreshStartImage, minusEndImage, plusEndImage, backArrow;
    RelativeLayout progressLayout, addLayout;
    /**
     * Folder of the current extraction, set by StartExtractFrameProcess before FFmpeg starts; read
     * by the success dialog, the cancel cleanup and onBackPressed.
     */
    String savePath;
    /**
     * Back-press confirmation dialog; the success callback dismisses it if it is still open when
     * FFmpeg finishes.
     */
    Dialog runningDialog;
    RelativeLayout cancelLayout;
    /**
     * Snapshot of the committed range taken at the moment cut is pressed, so later seekbar moves
     * do not change the running command.
     */
    int extractStart, extractEnd;
    AdView adView;

    /**
     * Kept as one instance because abandonAudioFocus in onDestroy must be given the same listener
     * object that was passed to requestAudioFocus.
     */
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = new ExtractFrameActivity.Audio_change_listener();

    /**
     * Needs video to be set already, because it reads video.duration and the player reads
     * video.videopath.
     */
    private void Initialize() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        maxValueText = findViewById(R.id.max_value);
        minValueText = findViewById(R.id.min_value);
        cutNowLayout = findViewById(R.id.cut_now_layout);
        rangeSeekbar = findViewById(R.id.ranageseekbar);
        backArrow = findViewById(R.id.back_arrow);
        progressLayout = findViewById(R.id.progresslayout);
        LinearLayout MainLayout = findViewById(R.id.main_layout);
        minusStartImage = findViewById(R.id.minus_image_start_point);
        plusStartImage = findViewById(R.id.plus_image_start_point);
        refreshStartImage = findViewById(R.id.refresh_image_start_point);
        minusEndImage = findViewById(R.id.minus_image_end_point);
        plusEndImage = findViewById(R.id.plus_image_end_point);
        refreshEndImage = findViewById(R.id.refresh_image_end_point);
        cancelLayout = findViewById(R.id.cancel_layout);
        // Must exist before initializePlayer runs, since the media source is built from this
        // factory.
        mediaDataSourceFactory = new DefaultDataSourceFactory(ExtractFrameActivity.this,
                Util.getUserAgent(ExtractFrameActivity.this, "mediaPlayerSample"), (TransferListener) bandwidthMeter
        );
        window = new Timeline.Window();

        initializePlayer();

        rangeSeekbar.setMinValue(0);
        // A duration of -1 is treated as unknown, and the seekbar then spans 0 to 0.
        if (video.duration != -1)
            rangeSeekbar.setMaxValue(video.duration);
        else
            rangeSeekbar.setMaxValue(0);

        LoadAdd();
    }

    /**
     * A banner is added only when the network is available and a view is returned; the container
     * stays hidden otherwise.
     */
    private void LoadAdd() {
        addLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(ExtractFrameActivity.this)) {
            adView = AppApplication.GetSmartBannerView(ExtractFrameActivity.this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    private void Onclick() {
        // Restores the end thumb to the full video duration and keeps the current start.
        refreshEndImage.setOnClickListener(view -> {
            rangeSeekbar.setMinStartValue(rangeSeekbar.getSelectedMinValue().longValue()).
                    setMaxStartValue(video.duration).apply();
            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
        });

        // Resets the start thumb to 0 and keeps the current end.
        refreshStartImage.setOnClickListener(view -> {
            rangeSeekbar.setMinStartValue(0).
                    setMaxStartValue(rangeSeekbar.getSelectedMaxValue().longValue()).apply();
            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
        });

        // Each step button moves one thumb by 1000 and rewrites both thumbs through apply(), then
        // commits the result through setMaxMinText.
        minusStartImage.setOnClickListener(view -> {
            try {
                String SelectedMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String SelectedMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                // The values are parsed from their string form. A Number that prints with a
                // fraction makes parseLong throw, and the catch only logs, so the tap does
                // nothing.
                if (!SelectedMinValue.isEmpty() && !SelectedMaxValue.isEmpty()) {
                    long mintime = Long.parseLong(SelectedMinValue);
                    long maxtime = Long.parseLong(SelectedMaxValue);
                    if (mintime > 0) {
                        rangeSeekbar.setMinStartValue(mintime - 1000).
                                setMaxStartValue(maxtime).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        plusStartImage.setOnClickListener(view -> {
            try {
                String SelectedMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String SelectedMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!SelectedMinValue.isEmpty() && !SelectedMaxValue.isEmpty()) {
                    long mintime = Long.parseLong(SelectedMinValue);
                    long maxtime = Long.parseLong(SelectedMaxValue);
                    // Steps only while the gap exceeds 2000, so the gap stays above 1000
                    // afterwards. For example, min 3000 and max 6000 gives min 4000; from min 4000
                    // the check 4000 < 4000 fails and nothing moves.
                    if (mintime < (maxtime - 2000)) {
                        rangeSeekbar.setMinStartValue(mintime + 1000).
                                setMaxStartValue(maxtime).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        plusEndImage.setOnClickListener(view -> {
            try {
                String SelectedMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String SelectedMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!SelectedMinValue.isEmpty() && !SelectedMaxValue.isEmpty()) {
                    long mintime = Long.parseLong(SelectedMinValue);
                    long maxtime = Long.parseLong(SelectedMaxValue);
                    // Steps whenever the current end is not past the video duration.
                    if (maxtime <= video.duration) {
                        rangeSeekbar.setMaxStartValue(maxtime + 1000).
                                setMinStartValue(mintime).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        minusEndImage.setOnClickListener(view -> {
            try {
                String SelectedMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String SelectedMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!SelectedMinValue.isEmpty() && !SelectedMaxValue.isEmpty()) {
                    long mintime = Long.parseLong(SelectedMinValue);
                    long maxtime = Long.parseLong(SelectedMaxValue);
                    // Mirrors the start-plus rule: max 6000 and min 3000 gives max 5000; from max
                    // 5000 the check 5000 > 5000 fails.
                    if (maxtime > (mintime + 2000)) {
                        rangeSeekbar.setMaxStartValue(maxtime - 1000).
                                setMinStartValue(mintime).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        cancelLayout.setOnClickListener(view -> {
            onBackPressed();
        });

        backArrow.setOnClickListener(view -> {
            onBackPressed();
        });


        // Fires continuously while dragging. Labels show seconds (value / 1000), and the preview
        // seeks to whichever thumb differs from the committed range. For example, committed
        // 2000–8000 and the end dragged to 9000 gives an equal start and a differing end, so it
        // seeks to 9000.
        rangeSeekbar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
            try {
                long MinValue = minValue.longValue();
                long MaxValue = maxValue.longValue();
                minValueText.setText(Utils.GetDuration(ExtractFrameActivity.this, MinValue / 1000));
                maxValueText.setText(Utils.GetDuration(ExtractFrameActivity.this, MaxValue / 1000));
                if (startPosition != MinValue) {
                    player.seekTo(MinValue);
                }
                // Skipped while endPosition is still 0, so before the first commit only start
                // moves seek the preview.
                if (endPosition != 0 && endPosition != MaxValue) {
                    player.seekTo(MaxValue);
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        // Commits the range only when the drag is released; the live listener above never writes
        // these fields.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener((minValue, maxValue) -> {
            startPosition = minValue.intValue();
            endPosition = maxValue.intValue();
        });

        cutNowLayout.setOnClickListener(view -> {

            // Playback is paused before extraction starts.
            pausePlayer();
            // Both zero means nothing has been committed yet: the user never released a thumb or
            // tapped a step button.
            if (startPosition == 0 && endPosition == 0) {
                AppApplication.ShowCustomToast(ExtractFrameActivity.this, getResources().getString(R.string.select_range_error));
                return;
            }
            extractStart = startPosition;
            extractEnd = endPosition;

            StartExtractFrameProcess();
        });

    }

    /**
     * Seeks the preview to whichever selected thumb differs from the committed range, then
     * records the given values as the committed range.
     */
    public final void setMaxMinText(Number minValue, Number maxValue) {
        minValueText.setText(Utils.GetDuration(ExtractFrameActivity.this, minValue.longValue() / 1000));
        maxValueText.setText(Utils.GetDuration(ExtractFrameActivity.this, maxValue.longValue() / 1000));
        // After apply() the selected values already equal the new ones, so these checks compare
        // them with the previous commit. For example, with start committed at 3000, a minus tap
        // selects 2000, which differs, so the preview seeks to 2000.
        long selectedMinValue = rangeSeekbar.getSelectedMinValue().longValue();
        long selectedMaxValue = rangeSeekbar.getSelectedMaxValue().longValue();
        if (startPosition != selectedMinValue) {
            player.seekTo(selectedMinValue);
        }
        if (endPosition != 0 && endPosition != selectedMaxValue) {
            player.seekTo(selectedMaxValue);
        }
        // The commit happens after the comparisons above; reversing the order would make both
        // checks always equal and stop the preview from seeking.
        this.startPosition = minValue.intValue();
        this.endPosition = maxValue.intValue();
    }


    /**
     * Uses the shared alert layout; both the close image and OK only dismiss.
     */
    public void ShowFailDialog() {
        final Dialog dialog = new Dialog(ExtractFrameActivity.this, R.style.NewDialog);
        dialog.setContentView(com.callatra.videoeditor.R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(com.callatra.videoeditor.R.id.cancel_image).setOnClickListener(v -> dialog.dismiss());

        ((MyTextView) dialog.findViewById(com.callatra.videoeditor.R.id.message_text)).setText(getResources().getString(R.string.fail_message));

        dialog.findViewById(com.callatra.videoeditor.R.id.ok_text).setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * OK opens the frame list screen with savePath, so it shows the folder just written. The
     * optional cancel text is made visible here and only dismisses.
     */
    public void ShowSaveSuccessDialog(String Message) {
        final Dialog dialog = new Dialog(ExtractFrameActivity.this, R.style.NewDialog);
        dialog.setContentView(com.callatra.videoeditor.R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(com.callatra.videoeditor.R.id.cancel_image).setOnClickListener(v -> dialog.dismiss());

        MyTextView cancelText = (MyTextView) dialog.findViewById(com.callatra.videoeditor.R.id.cancel_text);
        cancelText.setVisibility(View.VISIBLE);

        ((MyTextView) dialog.findViewById(com.callatra.videoeditor.R.id.message_text)).setText(Message);

        dialog.findViewById(com.callatra.videoeditor.R.id.ok_text).setOnClickListener(view -> {
            dialog.dismiss();
            Intent intent = new Intent(ExtractFrameActivity.this, ShowCreatedAllFrameActivity.class);
            intent.putExtra("save_path", savePath);
            startActivity(intent);
        });

        cancelText.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Creates the base directory if needed, then a new subfolder named after the video title, so
     * earlier extractions are never overwritten.
     */
    public void StartExtractFrameProcess() {
        progressLayout.setVisibility(View.VISIBLE);
        File pictureFile = new File(AppApplication.EXTRACT_FRAME_PATH);
        if (!pictureFile.exists()) {
            pictureFile.mkdirs();
        }

        File pictureFile1 = new File(pictureFile, video.videotitle);
        int i = 0;
        // Appends "(i)" until the name is free. For example, with "clip" and "clip(1)" present,
        // frames go to "clip(2)".
        while (pictureFile1.exists()) {
            i++;
            pictureFile1 = new File(pictureFile, video.videotitle + "(" + i + ")");
        }
        pictureFile1.mkdir();
        savePath = pictureFile1.getAbsolutePath();

        // Numbered output pattern for the extracted frames
        File outputFile = new File(pictureFile1, "extract_frame%03d.jpg");

        // Passes the start and the length rather than the end. For example, a committed range of
        // 2000–8000 gives start 2000 and length 6000.
        execExtractFrameFFmpegBinary(VideoCommand.ExtractFrameCommand(video.videopath, extractStart, extractEnd - extractStart, outputFile.getAbsolutePath()));


    }

    /**
     * Deletes depth-first: children before the directory itself. It stops at the first child that
     * fails and returns false, leaving the rest in place. A null listing is treated as having no
     * children.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }

        return dir.delete();
    }

    /**
     * Starts FFmpeg without blocking, and all UI follow-up happens in the completion callback. An
     * exception thrown while starting shows the failure dialog directly.
     */
    private void execExtractFrameFFmpegBinary(final String[] command) {
        try {
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {

                if (returnCode == RETURN_CODE_SUCCESS) {
                    // The back-press confirmation may still be open when the run succeeds, so it
                    // is closed before the success dialog appears.
                    if (runningDialog != null && runningDialog.isShowing())
                        runningDialog.dismiss();

                    progressLayout.setVisibility(View.GONE);
                    ShowSaveSuccessDialog(getResources().getString(R.string.save_successfully));

                } else if (returnCode == RETURN_CODE_CANCEL) {
                    // On cancel, the partial frame folder is removed and no dialog is shown.
                    if (savePath != null) {
                        File file = new File(savePath);
                        if (file.exists())
                            deleteDir(file);
                    }
                    progressLayout.setVisibility(View.GONE);

                } else {
                    progressLayout.setVisibility(View.GONE);
                    ShowFailDialog();
                }

            });
            // Installs an empty log callback, so FFmpeg log lines are not passed on anywhere.
            Config.enableLogCallback(message -> {
            });
        } catch (Exception e) {
            ShowFailDialog();
        }
    }

    /**
     * On transient or permanent focus loss, pauses playback and clears shouldAutoPlay. Gain events
     * are ignored, so playback does not resume by itself.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS) && player != null) {
                player.setPlayWhenReady(false);
                shouldAutoPlay = false;
            }

        }
    }

    private void initializePlayer() {
        // The null check makes repeat calls a no-op while a player exists; releasePlayer resets it
        // to null.
        if (player == null) {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            ExoTrackSelection.Factory adaptiveTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new ExtractFrameActivity.Event_listener());
            playerView.setPlayer(player);
            // Set before prepare, so playback begins as soon as the source is ready when
            // shouldAutoPlay is true.
            player.setPlayWhenReady(shouldAutoPlay);
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(video.videopath)));
            player.prepare(mediaSource);

            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(video.videopath);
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
     * Saves the play intent for a later rebuild. Nulling the player also makes pausePlayer and
     * initializePlayer treat it as absent.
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
     * Requests focus again each time playback is requested. At the end of the media it rewinds to
     * 0 and pauses, so the next play starts from the beginning.
     */
    class Event_listener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }

    }

    /**
     * Confirmation shown when back is pressed mid-run. "Yes" dismisses, calls FFmpeg.cancel(),
     * deletes the given folder and closes the screen; "No" and the close image only dismiss.
     */
    public void ShowRunningDialog(String Message, File file) {
        runningDialog = new Dialog(ExtractFrameActivity.this, R.style.NewDialog);
        runningDialog.setContentView(com.callatra.videoeditor.R.layout.permission_alert);
        runningDialog.setCanceledOnTouchOutside(false);
        Window window = runningDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        MyTextView confirm = (MyTextView) runningDialog.findViewById(com.callatra.videoeditor.R.id.ok_text);
        MyTextView cancel = (MyTextView) runningDialog.findViewById(com.callatra.videoeditor.R.id.cancel_text);
        confirm.setText(getResources().getString(R.string.yes));
        cancel.setText(getResources().getString(R.string.no));
        runningDialog.findViewById(com.callatra.videoeditor.R.id.cancel_image).setOnClickListener(v -> runningDialog.dismiss());
        cancel.setVisibility(View.VISIBLE);

        // set message
        ((MyTextView) runningDialog.findViewById(com.callatra.videoeditor.R.id.message_text)).setText(Message);

        cancel.setOnClickListener((View.OnClickListener) view -> runningDialog.dismiss());

        confirm.setOnClickListener((View.OnClickListener) view -> {
            runningDialog.dismiss();
            FFmpeg.cancel();
            if (file != null && file.exists())
                deleteDir(file);
            finish();
        });

        runningDialog.show();

    }

    @Override
    public void onBackPressed() {
        // While any FFmpeg run is listed, back asks for confirmation instead of leaving. The
        // player is released on the direct exit path and at destroy.
        List<FFmpegExecution> load = FFmpeg.listExecutions();
        if (load != null && load.size() != 0) {
            // savePath is non-null here, because FFmpeg is only started from
            // StartExtractFrameProcess, which sets savePath first.
            ShowRunningDialog(getResources().getString(R.string.cancel_process_alert), new File(savePath));
        } else {
            releasePlayer();
            super.onBackPressed();
        }
    }

    /**
     * The order matters: video must be read before Initialize uses its duration and path, and the
     * views must be bound before Onclick attaches listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_frame);
        extras = getIntent().getExtras();
        if (extras != null) {
            video = (Video) extras.getParcelable("video");
        }
        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // Releases the player and then abandons audio focus with the same listener instance used
        // to request it.
        releasePlayer();
        if (mAudioManager != null)
            mAudioManager.abandonAudioFocus(audioFocusListener);
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only pauses, so the player and its position survive pause/resume. onResume does not
        // restart playback.
        pausePlayer();
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }

}
