/*
 * Splits one audio or video file into two parts with FFmpeg and then shows both results with play
 * and share buttons. onCreate reads the mode, input path, split point and output names from the
 * intent extras, then calls checkAppPermission, which picks the audio or video split. That split
 * chooses free output paths and runs an FFmpeg command asynchronously. The FFmpeg callback fills
 * both result cards and adds the files to MediaStore, deletes partial files on cancel, or shows a
 * failure dialog. outputPath1 and outputPath2 are shared by the split, the click handlers, the
 * dialogs and the back handler; they stay null until a split has started.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.utility.Ad_class;
import com.callatra.videoeditor.utility.Command;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.utility.VideoCommand;
import com.callatra.videoeditor.widget.CircularSeekBar;
import com.callatra.videoeditor.widget.MyTextView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;

import java.io.File;
import java.util.List;

public class ShowSplitProgressActivity extends AppCompatActivity {
    ImageView backArrow;
    MyTextView titleText;

    LinearLayout songLayout;

    MyTextView songNameText;
    MyTextView artistNameText;
    MyTextView songPathText;
    MyTextView durationText;
    MyTextView formatText;

    RelativeLayout shareLayout;
    RelativeLayout playLayout;

    RelativeLayout shareLayout2;
    RelativeLayout playLayout2;

    MyTextView songNameText2;
    MyTextView artistNameText2;
    MyTextView songPathText2;
    MyTextView durationText2;
    MyTextView formatText2;

    RelativeLayout extraLayout;
    ProgressBar progressBar;
    MyTextView warningText;
    /**
     * Either "split_audio" or "split_video", read from the "from_where" extra; it picks the FFmpeg
     * command, the MediaStore table and how the play buttons open a result.
     */
    String mode;
    String inputFile;
    Bundle extras;
    /**
     * Length of the whole input taken from the intent; it is used only to work out the length of
     * the second part.
     */
    int totalDuration;
    String fileName1;
    String fileName2;
    String fileExtension;
    /**
     * Cut point passed to the split command; it is also the length of the first part.
     */
    int splitDuration;
    int firstPartDuration;
    /**
     * Worked out as totalDuration minus splitDuration, so with 90000 and 30000 the second part is
     * 60000; it is never checked for being negative.
     */
    int secondPartDuration;
    String outputName1;
    String outputName2;
    /**
     * Absolute paths of the two outputs, set just before FFmpeg starts; the null checks in the
     * click handlers depend on them staying null until then.
     */
    String outputPath1;
    String outputPath2;


    /**
     * Inserts a MediaStore video row for an output file so gallery apps can see it, then
     * broadcasts a media-scanner intent for the new row's Uri.
     */
    public void AddVideoToLibrary(String title, String url, float duration) {
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.Video.Media.TITLE, title);
        // DATE_ADDED is stored in seconds, so the current time in milliseconds is divided by 1000.
        values.put(MediaStore.Video.Media.DATE_ADDED, (int) (current / 1000));
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, url);
        values.put(MediaStore.Video.Media.DURATION, duration);
        ContentResolver contentResolver = getContentResolver();
        Uri base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri newUri = contentResolver.insert(base, values);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
    }

    /**
     * Finds the views by id and keeps the ones the click handlers and the FFmpeg callback use
     * later; the locals found here are not kept in fields.
     */
    private void Initialize() {

        backArrow = (ImageView) findViewById(R.id.back_arrow);
        titleText = (MyTextView) findViewById(R.id.title);
        LinearLayout progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        songLayout = (LinearLayout) findViewById(R.id.song_layout);
        CircularSeekBar progressText = (CircularSeekBar) findViewById(R.id.seekbarMixing);

        songNameText = (MyTextView) findViewById(R.id.song_name);
        artistNameText = (MyTextView) findViewById(R.id.artist_name);
        songPathText = (MyTextView) findViewById(R.id.song_path);
        durationText = (MyTextView) findViewById(R.id.duration_text);
        formatText = (MyTextView) findViewById(R.id.formate_text);

        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        playLayout = (RelativeLayout) findViewById(R.id.play_layout);

        songNameText2 = (MyTextView) findViewById(R.id.song_name_2);
        artistNameText2 = (MyTextView) findViewById(R.id.artist_name_2);
        songPathText2 = (MyTextView) findViewById(R.id.song_path_2);
        durationText2 = (MyTextView) findViewById(R.id.duration_text_2);
        formatText2 = (MyTextView) findViewById(R.id.formate_text_2);

        warningText = (MyTextView) findViewById(R.id.SongWarninngMixingextra);

        shareLayout2 = (RelativeLayout) findViewById(R.id.share_layout_2);
        playLayout2 = (RelativeLayout) findViewById(R.id.play_layout_2);


        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        MyTextView mixingTitleText = (MyTextView) findViewById(R.id.ProgressCountTextView);


        MyTextView timeText = (MyTextView) findViewById(R.id.time_text);


    }

    /**
     * Opens PlayNowActivity on one output, passing a source label and the file path as extras.
     */
    public void NextScreen(String from, String playPath) {
        Intent intent = new Intent(ShowSplitProgressActivity.this, com.callatra.videoeditor.activity.PlayNowActivity.class);
        intent.putExtra("from_where", from);
        intent.putExtra("play_path", playPath);
        startActivity(intent);


    }


    /**
     * Attaches the back, play and share listeners; the handlers for the two parts differ only in
     * which output path and button they use.
     */
    private void Onclick() {
        backArrow.setOnClickListener(v -> ShowSplitProgressActivity.this.onBackPressed());


        shareLayout.setOnClickListener(v -> {
            try {
                // Before a split has chosen its paths there is nothing to share, so the click does
                // nothing.
                if (outputPath1 == null) {
                    return;
                }
                // Audio is shared by its MediaStore id, which is looked up from the path; video is
                // shared by the path itself.
                if (mode.equals("split_audio")) {
                    long audioId = Utils.getSongIdFromMediaStore(ShowSplitProgressActivity.this, outputPath1);
                    Utils.shareTrack(ShowSplitProgressActivity.this, audioId);

                } else {
                    Utils.shareVideoTrack(ShowSplitProgressActivity.this, outputPath1);

                }
            } catch (Exception ex) {
                Log.e("error", "Error");
            }

        });
        playLayout.setOnClickListener(v -> {
            try {
                if (outputPath1 == null) {
                    return;
                }
                // A half-transparent button means playback was already started
                if (playLayout.getAlpha() != 0.5) {
                    playLayout.setAlpha(0.5f);
                    if (mode.equals("split_audio")) {
                        // FLAC audio is handed to an outside app through ACTION_VIEW rather than
                        // the in-app player.
                        if (fileExtension.equals("flac")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri;
                             if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                 uri= Uri.fromFile(new File(outputPath1));
                             } else {
                                 uri= FileProvider.getUriForFile(this, "com.callatra.videoeditor.provider",new File(outputPath1));
                             }


                            intent.setDataAndType(uri, "audio/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        } else if (fileExtension.equals("m4a")) {
                            NextScreen("video", outputPath1);
                        } else {
                            NextScreen("audio", outputPath1);
                        }


                    } else {
                        // FLV and AVI video go to an outside viewer; any other video extension
                        // plays in PlayNowActivity.
                        if (fileExtension.equals("flv") || fileExtension.equals("avi")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);

                            Uri uri;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                uri= Uri.fromFile(new File(outputPath1));
                            } else {
                                uri= FileProvider.getUriForFile(this, "com.callatra.videoeditor.provider",new File(outputPath1));
                            }


                            intent.setDataAndType(uri, "video/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        } else {
                            NextScreen("video", outputPath1);
                        }

                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }

        });
        shareLayout2.setOnClickListener(v -> {
            try {
                if (outputPath2 == null) {
                    return;
                }
                if (mode.equals("split_audio")) {
                    long audioId = Utils.getSongIdFromMediaStore(ShowSplitProgressActivity.this, outputPath2);
                    Utils.shareTrack(ShowSplitProgressActivity.this, audioId);
                } else {
                    Utils.shareVideoTrack(ShowSplitProgressActivity.this, outputPath2);

                }
            } catch (Exception ex) {
                Log.e("error", "Error");
            }
        });
        playLayout2.setOnClickListener(v -> {
            try {
                if (outputPath2 == null) {
                    return;
                }
                // Same gate as the first play button: it is dimmed to 0.5 on the first tap and
                // clicks are ignored until onResume restores full alpha.
                if (playLayout2.getAlpha() != 0.5) {
                    playLayout2.setAlpha(0.5f);
                    if (mode.equals("split_audio")) {
                        if (fileExtension.equals("flac")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                uri= Uri.fromFile(new File(outputPath2));
                            } else {
                                uri= FileProvider.getUriForFile(this, "com.callatra.videoeditor.provider",new File(outputPath2));
                            }


                            intent.setDataAndType(uri, "audio/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        }
                        else if (fileExtension.equals("m4a")) {
                            NextScreen("video", outputPath2);
                        }else {
                            NextScreen("audio", outputPath2);
                        }

                    } else {

                        if (fileExtension.equals("flv") || fileExtension.equals("avi")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);

                            Uri uri;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                uri= Uri.fromFile(new File(outputPath2));
                            } else {
                                uri= FileProvider.getUriForFile(this, "com.callatra.videoeditor.provider",new File(outputPath2));
                            }

                            intent.setDataAndType(uri, "video/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        } else {
                            NextScreen("video", outputPath2);
                        }

                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }

        });


    }


    /**
     * Tells the user the split failed; tapping OK deletes any output file left on disk and closes
     * the dialog, while the close icon only dismisses it.
     */
    public void ShowFailDialog() {

        Dialog mDialog = new Dialog(this, R.style.NewDialog);
        mDialog.setContentView(R.layout.permission_alert);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView message = (MyTextView) mDialog.findViewById(R.id.message_text);
        MyTextView ok = (MyTextView) mDialog.findViewById(R.id.ok_text);
        ImageView imageViewClose = (ImageView) mDialog.findViewById(R.id.cancel_image);
        // The close icon may be absent from this layout, so it is wired only when findViewById
        // finds it.
        if (imageViewClose != null) {
            imageViewClose.setOnClickListener(view -> mDialog.dismiss());
        }
        message.setText(getResources().getString(R.string.fail_message));
        ok.setOnClickListener(v -> {
            if (outputPath1 != null) {
                File file = new File(outputPath1);
                if (file.exists()) {
                    file.delete();
                }
            }
            if (outputPath2 != null) {
                File file = new File(outputPath2);
                if (file.exists()) {
                    file.delete();
                }
            }


            mDialog.dismiss();

        });
        mDialog.show();


    }

    /**
     * Prepares and starts an audio split into the split-audio folder, using the input's own
     * extension for both outputs.
     */
    private void StartSplitProcess() {
        File sdcard = new File(AppApplication.SPLIT_AUDIO_PATH);
        if (!sdcard.exists()) {
            sdcard.mkdirs();
        }
        String file1 = fileName1;
        String file2 = fileName2;
        // The outputs keep the input's extension, so the container format does not change.
        String extension = "." + fileExtension;
        String inputPath = inputFile;

        File outputFile1 = new File(sdcard, file1 + extension);
        File outputFile2 = new File(sdcard, file2 + extension);
        outputName1 = file1;
        outputName2 = file2;
        // Append a counter until the output names no longer collide with existing files
        int count = 0;
        while (outputFile1.exists()) {
            count++;
            outputFile1 = new File(sdcard, file1 + count + extension);
            outputName1 = file1 + count;
        }
        // The counter is not reset between the two loops, so the second name continues from the
        // first. With a.mp3 taken and a1.mp3 free, count becomes 1; if b.mp3 is also taken, the
        // next try is b2.mp3, not b1.mp3.
        while (outputFile2.exists()) {
            count++;
            outputFile2 = new File(sdcard, file2 + count + extension);
            outputName2 = file2 + count;
        }
        // Stored before FFmpeg starts, so the cancel, failure and back handlers can find and
        // delete partial files.
        outputPath1 = outputFile1.getAbsolutePath();
        outputPath2 = outputFile2.getAbsolutePath();
        String[] command1 = Command.SplitAudioCommand(inputPath, splitDuration, outputFile1.getAbsolutePath(), outputFile2.getAbsolutePath());
        execFFmpegBinary(command1);


    }

    /**
     * Does the same work as StartSplitProcess, but writes to the split-video folder and builds the
     * command with VideoCommand.
     */
    private void StartSplitVideoProcess() {
        File sdcard = new File(AppApplication.SPLIT_VIDEO_PATH);
        if (!sdcard.exists()) {
            sdcard.mkdirs();
        }
        String file1 = fileName1;
        String file2 = fileName2;
        String extension = "." + fileExtension;
        String inputPath = inputFile;

        File outputFile1 = new File(sdcard, file1 + extension);
        File outputFile2 = new File(sdcard, file2 + extension);
        outputName1 = file1;
        outputName2 = file2;
        int count = 0;
        while (outputFile1.exists()) {
            count++;
            outputFile1 = new File(sdcard, file1 + count + extension);
            outputName1 = file1 + count;
        }
        while (outputFile2.exists()) {
            count++;
            outputFile2 = new File(sdcard, file2 + count + extension);
            outputName2 = file2 + count;
        }
        outputPath1 = outputFile1.getAbsolutePath();
        outputPath2 = outputFile2.getAbsolutePath();
        String[] command1 = VideoCommand.SplitVideoCommand(inputPath, splitDuration, outputFile1.getAbsolutePath(), outputFile2.getAbsolutePath());
        execFFmpegBinary(command1);


    }

    /**
     * Starts the split that matches mode; when mode is null or has any other value, nothing runs.
     */
    public void checkAppPermission() {
        if (mode != null) {
            if (mode.equals("split_audio")) {
                StartSplitProcess();
            } else if (mode.equals("split_video")) {

                StartSplitVideoProcess();
            }

        }

    }

    /**
     * Runs the split command without blocking and reacts to its result code; a start failure that
     * throws is handled like a failed run.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {

                // On success both result cards are filled in, the files are added to MediaStore,
                // and the progress views are swapped for the results.
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    songNameText.setText(outputName1);
                    songPathText.setText(outputPath1);

                    // Integer division drops any partial second before formatting, so 65500
                    // becomes 65.
                    long duration = firstPartDuration / 1000;
                    durationText.setText(Utils.GetDuration(ShowSplitProgressActivity.this, duration));

                    formatText.setText(Utils.getFileExtension(outputPath1));

                    artistNameText.setText(getResources().getString(R.string.app_name));

                    songNameText2.setText(outputName2);
                    songPathText2.setText(outputPath2);

                    long duration2 = secondPartDuration / 1000;
                    durationText2.setText(Utils.GetDuration(ShowSplitProgressActivity.this, duration2));

                    formatText2.setText(Utils.getFileExtension(outputPath2));
                    artistNameText2.setText(getResources().getString(R.string.app_name));
                    // Video parts go to the MediaStore video table and everything else to the
                    // audio table; the raw part durations are stored there, not the seconds shown
                    // on screen.
                    if (mode.equals("split_video")) {
                        AddVideoToLibrary(outputName1, outputPath1, firstPartDuration);
                        AddVideoToLibrary(outputName2, outputPath2, secondPartDuration);
                    } else {
                        AddAudioToLibrary(outputName1, outputPath1, firstPartDuration);
                        AddAudioToLibrary(outputName2, outputPath2, secondPartDuration);
                    }

                    progressBar.setVisibility(View.GONE);
                    warningText.setVisibility(View.GONE);
                    songLayout.setVisibility(View.VISIBLE);


                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    // A cancelled run can leave partial outputs behind, so whichever of the two
                    // files exists is deleted; the progress views are left as they are.
                    File ramainingfile1 = new File(outputPath1);
                    File ramainingfile2 = new File(outputPath2);

                    if (ramainingfile1.exists()) {
                        ramainingfile1.delete();
                    }
                    if (ramainingfile2.exists()) {
                        ramainingfile2.delete();
                    }

                } else {

                    // Any other return code counts as a failure: progress is hidden and the fail
                    // dialog offers to remove leftover files.
                    progressBar.setVisibility(View.GONE);
                    warningText.setVisibility(View.GONE);
                    ShowFailDialog();

                }
            });

            // Installs a log callback that ignores every FFmpeg log message.
            Config.enableLogCallback(message -> {
            });


        } catch (Exception ex) {
            // If executeAsync itself throws, the same failure UI is shown as for a non-zero return
            // code.
            progressBar.setVisibility(View.GONE);
            warningText.setVisibility(View.GONE);
            ShowFailDialog();

        }
    }

    /**
     * Asks whether to abandon a running split. Yes dismisses the dialog, cancels FFmpeg, deletes
     * the given files if present and closes the screen; No or the close icon only dismiss it.
     */
    public void ShowRunningDialog(final String message, final File file1, final File file2) {

        Dialog mDialog = new Dialog(this, R.style.NewDialog);
        mDialog.setContentView(R.layout.permission_alert);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView message_text = (MyTextView) mDialog.findViewById(R.id.message_text);
        MyTextView ok = (MyTextView) mDialog.findViewById(R.id.ok_text);
        MyTextView cancel = (MyTextView) mDialog.findViewById(R.id.cancel_text);
        ok.setText(getResources().getString(R.string.yes));
        cancel.setText(getResources().getString(R.string.no));
        cancel.setVisibility(View.VISIBLE);
        ImageView imageViewClose = (ImageView) mDialog.findViewById(R.id.cancel_image);
        if (imageViewClose != null) {
            imageViewClose.setOnClickListener(view -> mDialog.dismiss());
        }
        message_text.setText(message);
        cancel.setOnClickListener(v -> mDialog.dismiss());
        ok.setOnClickListener(v -> {
            mDialog.dismiss();
            // Cancelling also leads the execution callback to the cancel branch, which tries to
            // delete the same files; each delete is guarded by exists(), so deleting twice does no
            // harm.
            FFmpeg.cancel();

            if (file1 != null && file1.exists()) {
                file1.delete();
            }
            if (file2 != null && file2.exists()) {
                file2.delete();
            }
            finish();

        });
        mDialog.show();


    }

    /**
     * Adds an output to the MediaStore audio table, marked as music and with the app name as
     * artist and album, then triggers a media scan of the new row.
     */
    protected void AddAudioToLibrary(String title, String url, float duration) {
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
        // The MIME type is always audio/mpeg, whatever the output extension is.
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.DATA, url);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.ALBUM, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.DURATION, duration);
        ContentResolver contentResolver = getContentResolver();
        Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Uri newUri = contentResolver.insert(base, values);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
    }

    @Override
    public void onBackPressed() {
        // Any execution still listed by FFmpeg means a split may be running, so leaving asks for
        // confirmation instead of leaving at once.
        List<FFmpegExecution> executions = FFmpeg.listExecutions();

        if (executions != null && executions.size() != 0) {
            ShowRunningDialog(getResources().getString(R.string.cancel_process_alert), new File(outputPath1), new File(outputPath2));


        } else {

            super.onBackPressed();
        }

    }

    /**
     * Sets up the screen, reads the extras, starts the split and then wires the buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_split_progress);


        Ad_class.showInterstitial(this, () -> {

        });

        // At this point mode has not been read from the extras and is still null, so this call
        // does nothing; the split starts from the later call.
        checkAppPermission();


        // Views must be found before the extras are read, because titleText is set inside the mode
        // branches.
        Initialize();
        extras = getIntent().getExtras();
        if (extras != null) {
            mode = extras.getString("from_where");
            // Both modes read the same extras; only the title differs, and the unknown-mode case
            // leaves every field unset.
            if (mode.equals("split_audio")) {
                titleText.setText(getResources().getString(R.string.split_audio));
                inputFile = extras.getString("input_file");
                fileExtension = Utils.getFileExtension(inputFile);
                splitDuration = extras.getInt("split_duration");
                String songPath = extras.getString("song_name");
                fileName1 = extras.getString("file_name1");
                fileName2 = extras.getString("file_name2");
                totalDuration = extras.getInt("total_song_duration");

                // The first part runs from the start to the cut point, so its length equals the
                // cut point.
                firstPartDuration = splitDuration;
                secondPartDuration = totalDuration - firstPartDuration;


            } else if (mode.equals("split_video")) {
                titleText.setText(getResources().getString(R.string.split_video));
                inputFile = extras.getString("input_file");
                fileName1 = extras.getString("file_name1");
                fileName2 = extras.getString("file_name2");
                fileExtension = Utils.getFileExtension(inputFile);
                splitDuration = extras.getInt("split_duration");
                String songPath = extras.getString("song_name");
                totalDuration = extras.getInt("total_song_duration");

                firstPartDuration = splitDuration;
                secondPartDuration = totalDuration - firstPartDuration;
            }
        }


        // Both branches make the same call, so the split starts whether or not a network is
        // available.
        if (AppApplication.isNetworkAvailable(this)) {
            checkAppPermission();
        } else {
            checkAppPermission();

        }
        // Listeners are attached after the split has started, so a quick tap can arrive while the
        // output paths are still null; the null guards cover that case.
        Onclick();
    }


    @Override
    public void onPause() {

        super.onPause();
        Ad_class.loadAd(this);

    }



    @Override
    public void onResume() {
        // Resets both play buttons to full alpha so they can be tapped again after returning from
        // a player.
        playLayout.setAlpha(1.0f);
        playLayout2.setAlpha(1.0f);

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
