/*
 * Lets the user pick a start and end point in a song passed in the launching intent, preview it in
 * ExoPlayer, and save that span as a new audio file through an asynchronous FFmpeg command.
 * onCreate reads the song, Initialize builds the views, player, seekbar range and banner, and
 * Onclick wires the listeners, so that order must hold. The seekbar listeners and the step buttons
 * keep startPosition and endPosition updated, and these gate the cut button. The cut button leads
 * to the file-name dialog, then StartProcess and execFFmpegBinary, and on success to a MediaStore
 * entry and a dialog that opens the result.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.utility.Command;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.CrystalRangeSeekbar;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyProgressDialog;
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
import java.util.List;

public class CutAudioActivity extends AppCompatActivity {

    Bundle intentExtras;
    MyTextView minText;
    MyTextView maxText;
    private DataSource.Factory mediaDataSourceFactory;
    Timeline.Window window;
    RelativeLayout cutNowLayout;
    RelativeLayout cancelLayout;
    PlayerView playerView;
    private boolean shouldAutoPlay;
    Song song;
    String songPath;
    ImageView backArrow;
    CrystalRangeSeekbar rangeSeekbar;
    ImageView minusStartImage;
    ImageView plusStartImage;
    ImageView refreshStartImage;
    ImageView minusEndImage;
    ImageView plusEndImage;
    ImageView refreshEndImage;
    String outputPath;
    /**
     * Last committed selection in milliseconds, set when a drag ends or a step button is used;
     * both being zero is what the cut button treats as no range chosen.
     */
    long startPosition;
    long endPosition;
    /**
     * Base name of the output without its extension, kept apart from outputPath so addToMediaStore
     * can use it as the title.
     */
    String outputName;
    private DefaultTrackSelector trackSelector;
    private SimpleExoPlayer player;
    private AudioManager mAudioManager;
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();
    /**
     * Extension of the source file; StartProcess gives the output the same extension, so the
     * format is never changed.
     */
    String fileExtension;
    AdView adView;
    RelativeLayout adLayout;

    BandwidthMeter bandwidthMeter;

    /**
     * Must run after onCreate has read the song, because songPath and the seekbar bounds come from
     * it, and before Onclick, which attaches listeners to the views found here.
     */
    private void Initialize() {
        songPath = song.location;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        maxText = findViewById(R.id.max_value);
        minText = findViewById(R.id.min_value);
        cutNowLayout = findViewById(R.id.cut_now_layout);
        rangeSeekbar = findViewById(R.id.ranageseekbar);
        minusStartImage = findViewById(R.id.minus_image_start_point);
        plusStartImage = findViewById(R.id.plus_image_start_point);
        refreshStartImage = findViewById(R.id.refresh_image_start_point);
        minusEndImage = findViewById(R.id.minus_image_end_point);
        plusEndImage = findViewById(R.id.plus_image_end_point);
        refreshEndImage = findViewById(R.id.refresh_image_end_point);
        cancelLayout = findViewById(R.id.cancel_layout);
        backArrow = findViewById(R.id.back_arrow);
        // The bandwidth meter is passed as the transfer listener so the data sources that
        // initializePlayer creates report to it.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getResources().getString(R.string.app_name)), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        initializePlayer();

        rangeSeekbar.setMinValue(0F);
        // Seekbar values are in milliseconds, as they are passed straight to player.seekTo and
        // divided by 1000 for the labels.
        rangeSeekbar.setMaxValue(song.duration);
        minText.setText("0.00");
        maxText.setText(Utils.GetDuration(this, song.duration / 1000));

        LoadAdd();
    }

    /**
     * Adds the banner only when the network check passes and a view is returned, and only then
     * shows its container.
     */
    private void LoadAdd() {
        adLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    /**
     * Opens PlayNowActivity with the given source tag and file path as extras.
     */
    public void NextScreen(String from_where, String play_path) {
        Intent intent = new Intent(this, PlayNowActivity.class);
        intent.putExtra("from_where", from_where);
        intent.putExtra("play_path", play_path);
        startActivity(intent);
    }

    /**
     * The four step buttons move one end of the selection by 1000 ms, each followed by
     * setMaxMinText so the labels, player position and recorded range follow the change.
     */
    private void Onclick() {

        refreshEndImage.setOnClickListener(view -> {
            // Resets the end handle to the full song duration while keeping the current start.
            rangeSeekbar.setMinStartValue(((Long) rangeSeekbar.getSelectedMinValue())).setMaxStartValue(song.duration).apply();
            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
        });
        refreshStartImage.setOnClickListener(view -> {
            // Resets the start handle to zero while keeping the current end.
            rangeSeekbar.setMinStartValue(0).setMaxStartValue(((Long) rangeSeekbar.getSelectedMaxValue())).apply();
            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
        });
        minusStartImage.setOnClickListener(view -> {
            try {
                String min = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String max = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!min.isEmpty() && !max.isEmpty()) {
                    long previousStartTime = Long.parseLong(min);
                    long maxTime = Long.parseLong(max);
                    // The start moves back only while it is above zero; for example 4000 becomes
                    // 3000.
                    if (previousStartTime > 0) {
                        rangeSeekbar.setMinStartValue(previousStartTime - 1000).setMaxStartValue(maxTime).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });
        plusStartImage.setOnClickListener(view -> {
            try {
                String min = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String max = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!min.isEmpty() && !max.isEmpty()) {
                    long previousStartTime = Long.parseLong(min);
                    long maxTime = Long.parseLong(max);
                    // Keeps at least a 2000 ms gap: with start 5000 and end 8000 the start goes to
                    // 6000, then 6000 < 6000 fails and the button does nothing.
                    if (previousStartTime < maxTime - 2000) {
                        rangeSeekbar.setMinStartValue(previousStartTime + 1000).setMaxStartValue(maxTime).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });
        plusEndImage.setOnClickListener(view -> {
            try {
                String min = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String max = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!min.isEmpty() && !max.isEmpty()) {
                    long minTime = Long.parseLong(min);
                    long endtime = Long.parseLong(max);
                    // The end moves forward while it is not past the song duration.
                    if (endtime <= song.duration) {
                        rangeSeekbar.setMaxStartValue(endtime + 1000).setMinStartValue(minTime).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });
        minusEndImage.setOnClickListener(view -> {
            try {
                String min = String.valueOf(rangeSeekbar.getSelectedMinValue());
                String max = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                if (!min.isEmpty() && !max.isEmpty()) {
                    long minTime = Long.parseLong(min);
                    long endtime = Long.parseLong(max);
                    // The mirror of the start-plus rule: with start 3000 and end 6000 the end goes
                    // to 5000, and a further press is refused because 5000 is not above 5000.
                    if (endtime > minTime + 2000) {
                        rangeSeekbar.setMaxStartValue(endtime - 1000).setMinStartValue(minTime).apply();
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        cancelLayout.setOnClickListener(view -> onBackPressed());

        backArrow.setOnClickListener(view -> onBackPressed());

        // Fires while a handle is dragged, updating both labels and seeking the preview to
        // whichever end differs from the last committed range; if both differ the end seek runs
        // second and wins.
        rangeSeekbar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
            try {
                long selectedStartValue = (Long) rangeSeekbar.getSelectedMinValue();
                long selectedEndValue = (Long) rangeSeekbar.getSelectedMaxValue();
                minText.setText(Utils.GetDuration(this, selectedStartValue / 1000));
                maxText.setText(Utils.GetDuration(this, selectedEndValue / 1000));
                if (startPosition != selectedStartValue) {
                    player.seekTo(selectedStartValue);
                }
                // endPosition is zero until a range is first committed, so before that only start
                // changes move the preview.
                if (endPosition != 0 && endPosition != selectedEndValue) {
                    player.seekTo(selectedEndValue);
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        // Commits the range only when a drag ends, so the comparisons in the change listener are
        // made against the values from before the drag.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener((minValue, maxValue) -> {
            startPosition = (Long) minValue;
            endPosition = (Long) maxValue;
        });

        cutNowLayout.setOnClickListener(view -> {
            // Blocks the cut only when nothing has been recorded, which holds until a drag ends or
            // a step button is used.
            if (startPosition == 0 && endPosition == 0) {
                AppApplication.ShowCustomToast(this, getResources().getString(R.string.select_range_error));
            } else {
                // Pauses the preview first so it does not keep playing behind the name dialog and
                // the FFmpeg run.
                pausePlayer();
                ShowFileNameDialog();
            }
        });
    }

    /**
     * Reuses the permission_alert layout with the failure text; both buttons only close it.
     */
    public void ShowFailDialog() {
        Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        MyTextView messageText = dialog.findViewById(R.id.message_text);
        messageText.setText(getResources().getString(R.string.fail_message));
        dialog.findViewById(R.id.ok_text).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Asks for the output name, prefilled from the song title, and starts the cut only on a
     * non-empty entry.
     */
    public void ShowFileNameDialog() {
        Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        MyTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        MyEditText fileNameText = dialog.findViewById(R.id.filename_edittext);

        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());

        String autoName = AppApplication.getAutoGenerateName(song.title);
        fileNameText.setText(autoName);
        dialog.findViewById(R.id.ok_text).setOnClickListener(view -> {
            String enterfilename = fileNameText.getText().toString();
            // An empty name keeps the dialog open, shows the error text and attaches a text-change
            // listener to the field.
            if (enterfilename.isEmpty()) {
                errorMessageText.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(fileNameText, errorMessageText);
            } else {
                dialog.dismiss();
                StartProcess(enterfilename);
            }
        });

        dialog.findViewById(R.id.cancel_text).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Shown after a successful cut; its OK button chooses how to open outputPath by the file's
     * extension.
     */
    public void ShowSaveSuccessDialog(String message) {
        Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        MyTextView cancel_text = dialog.findViewById(R.id.cancel_text);
        cancel_text.setVisibility(View.VISIBLE);
        MyTextView massageText = dialog.findViewById(R.id.message_text);
        massageText.setText(message);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.ok_text).setOnClickListener(view -> {
            dialog.dismiss();
            String extension = Utils.getFileExtension(outputPath);
            if (extension.equals("flac")) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri fileUri;
                // Before Android N a file Uri is used; from N on a content Uri from the app's
                // FileProvider is used, with a read grant so the receiving app can open it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    File file = new File(outputPath);
                    fileUri = Uri.fromFile(file);
                } else {
                    File file = new File(outputPath);
                    fileUri = FileProvider.getUriForFile(this, "com.callatra.videoeditor.provider", file);
                }
                intent.setDataAndType(fileUri, "audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else if (extension.equals("m4a")) {
                NextScreen("video", outputPath);
            } else {
                NextScreen("audio", outputPath);
            }
        });
        cancel_text.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Chooses a free output path, converts the selection to whole seconds and hands the command to
     * FFmpeg, with the progress dialog shown first until execFFmpegBinary closes it.
     */
    public void StartProcess(String filename) {
        MyProgressDialog.ShowProgressbar(this);


        File exportDir = new File(AppApplication.CUT_AUDIO_PATH);
        if (!exportDir.exists()) {
            // Creates the export folder and any missing parents on first use.
            exportDir.mkdirs();
        }
        String extension = "." + fileExtension;
        outputName = filename;
        File file = new File(exportDir, filename + extension);
        int fileNo = 0;
        // Append a number until the output name does not clash with an existing file
        while (file.exists()) {
            fileNo++;
            // For example, if "clip.mp3" exists this tries "clip1.mp3" and then "clip2.mp3", and
            // outputName follows as "clip1" or "clip2".
            file = new File(exportDir, filename + fileNo + extension);
            outputName = filename + fileNo;
        }
        outputPath = file.getAbsolutePath();

        // Integer division drops the sub-second part: a 12500–47900 ms selection gives start 12,
        // end 47 and a 35 second cut.
        long trimStart = ((Long) rangeSeekbar.getSelectedMinValue()) / 1000;
        long trimEnd = ((Long) rangeSeekbar.getSelectedMaxValue()) / 1000;
        long trimDuration = trimEnd - trimStart;

        String[] complexCommand = Command.CutAudioCommand(trimStart, songPath, trimDuration, outputPath);
        // The duration passed on for MediaStore is the millisecond difference, 35400 in the
        // example above, not the rounded 35 seconds.
        execFFmpegBinary(complexCommand, rangeSeekbar.getSelectedMaxValue().intValue() - rangeSeekbar.getSelectedMinValue().intValue());

    }

    /**
     * Runs the command asynchronously; the progress dialog is closed on every outcome, and only
     * success records the file and shows the save dialog.
     */
    private void execFFmpegBinary(final String[] command, final long duration) {
        try {
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    addToMediaStore(outputPath, duration);
                    MyProgressDialog.dismissdialog();
                    ShowSaveSuccessDialog(getResources().getString(R.string.save_successfully));
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    MyProgressDialog.dismissdialog();
                } else {
                    MyProgressDialog.dismissdialog();
                    ShowFailDialog();
                }
            });
            Config.enableLogCallback(message -> {

            });

        } catch (Exception e) {
            MyProgressDialog.dismissdialog();
        }
    }

    /**
     * Runs only while no player exists, so a second call cannot create another player;
     * releasePlayer sets the field back to null.
     */
    private void initializePlayer() {
        if (player == null) {
            // Transient focus is requested so the audio focus listener is told when another app
            // takes over.
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            ExoTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            // shouldAutoPlay is true after Initialize, so the preview starts once the source is
            // ready.
            player.setPlayWhenReady(shouldAutoPlay);
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(songPath)));
            player.prepare(mediaSource);
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(songPath);
            } catch (Exception e) {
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
     * Saves the current play-when-ready state into shouldAutoPlay and clears the player so later
     * calls and initializePlayer see no player.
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
     * On a transient or permanent loss of audio focus, pauses the preview and clears
     * shouldAutoPlay.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int i) {
            if (i == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || i == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    shouldAutoPlay = false;
                }

            }
        }
    }


    /**
     * Asks for audio focus again each time playback is requested, so focus lost earlier is
     * regained when the user presses play.
     */
    class Event_listener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playwhenready, int playbackstate) {
            if (playwhenready) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // Rewind and stop once playback reaches the end
            if (playbackstate == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }

    }

    /**
     * Asks whether to abandon a running cut; confirming cancels FFmpeg, deletes the output file if
     * it exists and closes the screen.
     */
    public void ShowRunningDialog(String message, final File file) {
        Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        MyTextView cancelText = dialog.findViewById(R.id.cancel_text);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        cancelText.setVisibility(View.VISIBLE);
        MyTextView message_text = dialog.findViewById(R.id.message_text);
        message_text.setText(message);
        cancelText.setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.ok_text).setOnClickListener(view -> {
            dialog.dismiss();
            FFmpeg.cancel();
            if (file != null && file.exists()) {
                file.delete();
            }
            finish();
        });
        dialog.show();
    }

    /**
     * Registers the saved file in the audio MediaStore with the chosen name, a MIME type from its
     * extension and the app name as artist and album, then broadcasts a scan request for the
     * returned Uri.
     */
    protected void addToMediaStore(String path, float duration) {
        ContentResolver mCr = getContentResolver();
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.MediaColumns.TITLE, outputName);
        // DATE_ADDED is stored in seconds, hence the division of the millisecond clock.
        values.put(MediaStore.MediaColumns.DATE_ADDED, (int) (current / 1000));
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.getFileExtension(path));
        // Extensions that MimeTypeMap does not know fall back to audio/mpeg.
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : "audio/mpeg");
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.ALBUM, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.DURATION, duration);
        Uri uri = mCr.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(scanFileIntent);
    }

    /**
     * While any FFmpeg execution is listed, back opens the cancel dialog for the current output
     * file instead of leaving.
     */
    @Override
    public void onBackPressed() {
        List<FFmpegExecution> executions = FFmpeg.listExecutions();
        if (executions != null && executions.size() != 0) {
            ShowRunningDialog(getResources().getString(R.string.cancel_process_alert), new File(outputPath));
        } else {
            releasePlayer();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_audio);
        // The song extra sets both songPath and the output extension, and both are read later in
        // Initialize and StartProcess.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            song = intentExtras.getParcelable("song");
            fileExtension = Utils.getFileExtension(song.location);
        }
        Initialize();
        Onclick();
    }

    /**
     * Destroys the banner, releases the player and abandons the audio focus this screen requested.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        releasePlayer();
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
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

    /**
     * Copies the seekbar's current selection into startPosition/endPosition, so the cut button
     * treats a range changed only with the step buttons as chosen. It is called after apply(), so
     * the labels and the recorded range show the values after the step.
     */
    public final void setMaxMinText(Number minValue, Number maxValue) {
        minText.setText(Utils.GetDuration(this, ((Long) minValue) / 1000));
        maxText.setText(Utils.GetDuration(this, ((Long) maxValue) / 1000));
        long selectedStartValue = (Long) rangeSeekbar.getSelectedMinValue();
        long selectedEndValue = (Long) rangeSeekbar.getSelectedMaxValue();
        // These comparisons use the range recorded before this step, so they must come before the
        // assignments below, which would otherwise make them always equal.
        if (startPosition != selectedStartValue) {
            player.seekTo(selectedStartValue);
        }
        if (endPosition != 0 && endPosition != selectedEndValue) {
            player.seekTo(selectedEndValue);
        }
        startPosition = selectedStartValue;
        endPosition = selectedEndValue;
    }

}
