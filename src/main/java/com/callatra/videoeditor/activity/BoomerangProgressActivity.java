/*
 * Builds a boomerang video from the input file in four chained FFmpeg steps, showing a spinner
 * while they run and the result details when done. onCreate reads the input path, output name and
 * duration, then starts step 1. Each step picks a free file name in AppApplication.BOOMERANG_PATH,
 * stores that path in a field and runs an asynchronous command through execFFmpegBinary, whose
 * callback starts the next step on success. Step 1 runs BoomerangVideoCommand on the input, step 2
 * BoomerangReverseCommand on step 1's file, step 3 BooerangJoinCommand on both, and step 4
 * BoomerangSpeedCommand on the joined file into the user-named output. A failure or cancel deletes
 * the file of the step that stopped.
 */
package com.callatra.videoeditor.activity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.utility.Ad_class;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.utility.VideoCommand;
import com.callatra.videoeditor.widget.CircularSeekBar;
import com.callatra.videoeditor.widget.MyTextView;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;
import com.google.android.gms.ads.AdView;
import com.moos.library.HorizontalProgressView;

import java.io.File;
import java.util.List;

public class BoomerangProgressActivity extends AppCompatActivity {

    AdView adView;
    RelativeLayout addLayout, shareLayout, playLayout;
    LinearLayout progressLayout, songLayout, failLayout;
    ImageView backArrow;
    MyTextView titleText, timeText, songNameText, artistNameText, songPathText, warningText, durationText, formatText;
    HorizontalProgressView circleProgressView;
    ProgressBar progressBar;
    Bundle extras;

    /**
     * Filled from an int extra and used only as the DURATION value written to the media library in
     * step 4.
     */
    float videoDuration;
    /**
     * Output paths of the four steps. Each one is set just before its command runs, so a non-null
     * path marks a step that has started, and the fail, cancel and back handlers use these paths
     * to decide what to delete. outputPath is set to the same value as speedVideoPath and is the
     * file that is kept.
     */
    String muteVideoPath, reverseVideoPath, joinVideoPath, speedVideoPath, outputPath;
    /**
     * displayName is the final output name without extension, including any number appended to
     * avoid a clash.
     */
    String inputFilePath, fileName, fileExtension, displayName;

    /**
     * Inserts a row into the external video table with the title, the time added, the mime type,
     * the file path as DATA and the given duration. It then broadcasts a scan request for the
     * returned Uri. The mime type is video/mp4 whatever the output's extension.
     */
    public void AddVideoToLibrary(String path, float duration) {
        ContentValues iContentValues = new ContentValues();
        long iCurrentTime = System.currentTimeMillis();

        iContentValues.put(MediaStore.Video.Media.TITLE, displayName);
        // DATE_ADDED is stored in seconds, so the milliseconds are divided by 1000. For example,
        // 12345678 ms becomes 12345.
        iContentValues.put(MediaStore.Video.Media.DATE_ADDED, (int) (iCurrentTime / 1000));
        iContentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        iContentValues.put(MediaStore.Video.Media.DATA, path);
        iContentValues.put(MediaStore.Video.Media.DURATION, duration);

        Uri iVideoURI = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, iContentValues);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, iVideoURI));
    }

    /**
     * Must run after setContentView. It finds the views that onCreate and the FFmpeg callback
     * switch between the progress, result and failure states, loads a native ad into native_frame
     * and adds the banner. timeText starts hidden.
     */
    private void Initialize() {

        Ad_class.refreshAd((FrameLayout) findViewById(R.id.native_frame), this);

        backArrow = (ImageView) findViewById(R.id.back_arrow);
        titleText = (MyTextView) findViewById(R.id.title);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        songLayout = (LinearLayout) findViewById(R.id.song_layout);
        CircularSeekBar seekbarMixing = (CircularSeekBar) findViewById(R.id.seekbarMixing);

        songNameText = (MyTextView) findViewById(R.id.song_name);
        artistNameText = (MyTextView) findViewById(R.id.artist_name);
        songPathText = (MyTextView) findViewById(R.id.song_path);
        durationText = (MyTextView) findViewById(R.id.duration_text);
        formatText = (MyTextView) findViewById(R.id.formate_text);

        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        playLayout = (RelativeLayout) findViewById(R.id.play_layout);

        MyTextView progressCountText = (MyTextView) findViewById(R.id.ProgressCountTextView);
        timeText = (MyTextView) findViewById(R.id.time_text);
        timeText.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        warningText = (MyTextView) findViewById(R.id.warningtext);
        failLayout = (LinearLayout) findViewById(R.id.fail_layout);

        LoadAdd();
    }

    private void LoadAdd() {
        addLayout = (RelativeLayout) findViewById(R.id.addlayout);
        // The banner is added only with a network and a non-null view. adView stays null
        // otherwise, and the lifecycle methods check for that.
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    /**
     * Opens PlayNowActivity on outputPath, passing from_where through unchanged.
     */
    public void NextScreen(String from_where) {
        Intent i = new Intent(this, PlayNowActivity.class);
        i.putExtra("from_where", from_where);
        i.putExtra("play_path", outputPath);
        startActivity(i);
    }

    private void Onclick() {
        // play the created boomerang video
        playLayout.setOnClickListener(view -> {
            try {
                // Taps are ignored while outputPath is null.
                if (outputPath == null) {
                    return;
                }
                // Lowering alpha to 0.5 marks the tap as taken, so repeated taps do not open
                // several players. onResume resets alpha to 1 when the user returns.
                if (playLayout.getAlpha() != 0.5) {
                    playLayout.setAlpha(0.5f);
                    NextScreen("video");
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        // back press
        backArrow.setOnClickListener(view -> onBackPressed());

        shareLayout.setOnClickListener(view -> {
            try {
                // Sharing is attempted only once outputPath is set. Any exception is logged and
                // swallowed.
                if (outputPath != null) {
                    Utils.shareVideoTrack(this, outputPath);
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });
    }

    /**
     * Cancels any running FFmpeg work and deletes the output of the step given by from, using the
     * same 1 to 4 numbering as execFFmpegBinary. It then hides the progress and result views and
     * shows failLayout in place; no separate dialog window is opened. Files of earlier steps are
     * kept. For example, a failure at step 3 deletes joinVideoPath but leaves the step 1 and step
     * 2 files. A value of from outside 1 to 4 deletes nothing.
     */
    public void ShowFailDialog(int from) {

        FFmpeg.cancel();

        if (from == 1) {
            if (muteVideoPath != null) {
                File file = new File(muteVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } else if (from == 2) {
            if (reverseVideoPath != null) {
                File file = new File(reverseVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } else if (from == 3) {
            if (joinVideoPath != null) {
                File file = new File(joinVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } else if (from == 4) {
            if (outputPath != null) {
                File file = new File(outputPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        progressLayout.setVisibility(View.GONE);
        songLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        warningText.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);

    }


    /**
     * Step 1 runs on the input file. It creates the folder if needed and picks the first free
     * name: boomerang_mute_video.ext, then boomerang_mute_video1.ext, boomerang_mute_video2.ext
     * and so on. For example, with the plain name and the index-1 name both present, the loop
     * stops at index 2. The extension is taken from the input file.
     */
    private void StartBoomerangMuteProcess() {
        // file folder
        File muteFolder = new File(AppApplication.BOOMERANG_PATH);
        if (!muteFolder.exists()) {
            muteFolder.mkdirs();
        }

        String muteVideoName = "boomerang_mute_video";
        String muteExtension = "." + fileExtension;
        File outputMuteFile = new File(muteFolder, muteVideoName + muteExtension);
        int index = 0;

        while (outputMuteFile.exists()) {
            index = index + 1;
            outputMuteFile = new File(muteFolder, muteVideoName + index + muteExtension);
        }

        // Recorded before the command starts, so the fail and cancel handling can find a partly
        // written file.
        muteVideoPath = outputMuteFile.getAbsolutePath();

        String[] boomerangMuteCommand = VideoCommand.BoomerangVideoCommand(inputFilePath, outputMuteFile.getAbsolutePath());
        execFFmpegBinary(boomerangMuteCommand, 1);

    }

    /**
     * Step 2 reads muteVideoPath, so it runs only from step 1's success callback, once that file
     * is complete. It uses the same free-name search under boomerang_reverse_video.
     */
    public void StartBoomerangReverseProcess() {
        // file folder
        File revFolder = new File(AppApplication.BOOMERANG_PATH);
        if (!revFolder.exists()) {
            revFolder.mkdirs();
        }

        String revVideoName = "boomerang_reverse_video";
        String reverseExtension = "." + fileExtension;
        File outputRevFile = new File(revFolder, revVideoName + reverseExtension);
        int index = 0;

        while (outputRevFile.exists()) {
            index = index + 1;
            outputRevFile = new File(revFolder, revVideoName + index + reverseExtension);
        }

        reverseVideoPath = outputRevFile.getAbsolutePath();

        String[] boomerangBrevCommand = VideoCommand.BoomerangReverseCommand(muteVideoPath, outputRevFile.getAbsolutePath());
        execFFmpegBinary(boomerangBrevCommand, 2);

    }

    /**
     * Step 4 is started from step 3's success callback and writes under the user's chosen name.
     * displayName follows the appended number. For example, if name.mp4 already exists, the output
     * becomes name1.mp4 and displayName becomes name1.
     */
    public void StartBoomerangSpeedProcess() {
        // file folder
        File speedFolder = new File(AppApplication.BOOMERANG_PATH);
        if (!speedFolder.exists()) {
            speedFolder.mkdirs();
        }

        String speedVideoName = fileName;
        String speedExtension = "." + fileExtension;
        displayName = speedVideoName;

        File outputSpeedFile = new File(speedFolder, speedVideoName + speedExtension);
        int index = 0;

        while (outputSpeedFile.exists()) {
            index = index + 1;
            outputSpeedFile = new File(speedFolder, speedVideoName + index + speedExtension);
            displayName = speedVideoName + index;
        }

        speedVideoPath = outputSpeedFile.getAbsolutePath();
        // outputPath is set before the command runs, so a failure or cancel in this step deletes
        // the partial file. The play and share buttons also read it.
        outputPath = speedVideoPath;

        String[] boomerangSpeedCommand = VideoCommand.BoomerangSpeedCommand(joinVideoPath, outputSpeedFile.getAbsolutePath());
        execFFmpegBinary(boomerangSpeedCommand, 4);

    }

    /**
     * Step 3 takes the outputs of both step 1 and step 2, so it runs from step 2's success
     * callback, after both paths are set.
     */
    public void StartboomerangJoinProcess() {
        // file folder
        File joinFolder = new File(AppApplication.BOOMERANG_PATH);
        if (!joinFolder.exists()) {
            joinFolder.mkdirs();
        }

        String joinVideoName = "boomerang_join_video";
        String joinExtension = "." + fileExtension;
        File outputJoinFile = new File(joinFolder, joinVideoName + joinExtension);
        int index = 0;

        while (outputJoinFile.exists()) {
            index = index + 1;
            outputJoinFile = new File(joinFolder, joinVideoName + index + joinExtension);
        }

        joinVideoPath = outputJoinFile.getAbsolutePath();

        String[] boomerangJoinCommand = VideoCommand.BooerangJoinCommand(muteVideoPath, reverseVideoPath, outputJoinFile.getAbsolutePath());
        execFFmpegBinary(boomerangJoinCommand, 3);

    }

    /**
     * The from value identifies the step: 1 for BoomerangVideoCommand, 2 for reverse, 3 for join
     * and 4 for speed. On RETURN_CODE_SUCCESS the callback starts the next step, so the steps run
     * strictly one after another, and a step 4 success ends the pipeline. RETURN_CODE_CANCEL only
     * deletes that step's file and leaves the screen as it is. Any other return code, or an
     * exception while starting the command, goes to ShowFailDialog.
     */
    private void execFFmpegBinary(final String[] command, final int from) {
        try {
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    if (from == 1) {
                        StartBoomerangReverseProcess();
                    } else if (from == 2) {
                        StartboomerangJoinProcess();
                    } else if (from == 3) {
                        StartBoomerangSpeedProcess();
                    } else if (from == 4) {

                        // The three intermediate files are deleted only here, after the final file
                        // exists, because each was needed as input to a later step.
                        if (muteVideoPath != null) {
                            File file = new File(muteVideoPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        if (reverseVideoPath != null) {
                            File file = new File(reverseVideoPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        if (joinVideoPath != null) {
                            File file = new File(joinVideoPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        // Fills the result card with the display name, the full path, the output's
                        // extension as its format and the app name as the artist. The duration row
                        // is hidden.
                        songNameText.setText(displayName);
                        songPathText.setText(outputPath);
                        durationText.setVisibility(View.GONE);
                        formatText.setText(Utils.getFileExtension(outputPath));
                        artistNameText.setText(getResources().getString(R.string.app_name));
                        // The duration written is the value received from the previous screen; the
                        // output file itself is not measured.
                        AddVideoToLibrary(outputPath, videoDuration);

                        // Swaps the spinner and warning for the result card.
                        progressLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        warningText.setVisibility(View.GONE);
                        songLayout.setVisibility(View.VISIBLE);

                    }

                } else if (returnCode == RETURN_CODE_CANCEL) {
                    userCancelProcess(from);
                } else {
                    ShowFailDialog(from);
                }
            });
        } catch (Exception e) {
            ShowFailDialog(from);
        }
    }

    /**
     * Applies the same per-step deletion as ShowFailDialog, but without cancelling FFmpeg or
     * changing any views, since it runs after a command has already reported that it was
     * cancelled.
     */
    public void userCancelProcess(int from) {
        if (from == 1) {
            if (muteVideoPath != null) {
                File file = new File(muteVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } else if (from == 2) {
            if (reverseVideoPath != null) {
                File file = new File(reverseVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } else if (from == 3) {
            if (joinVideoPath != null) {
                File file = new File(joinVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } else if (from == 4) {
            if (outputPath != null) {
                File file = new File(outputPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }


    /**
     * Reuses the permission_alert layout with yes and no labels. No and the cancel image only
     * dismiss the dialog, leaving processing running. Yes cancels FFmpeg, deletes the step 1 to 3
     * files whose paths are set, and finishes the activity. The step 4 file is left to
     * userCancelProcess, which is reached when the cancelled command reports RETURN_CODE_CANCEL.
     */
    public void ShowRunningDialog(String message) {
        Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView oktext = (MyTextView) dialog.findViewById(R.id.ok_text);
        MyTextView canceltext = (MyTextView) dialog.findViewById(R.id.cancel_text);
        oktext.setText(getResources().getString(R.string.yes));
        canceltext.setText(getResources().getString(R.string.no));
        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());

        canceltext.setVisibility(View.VISIBLE);
        MyTextView tv_message = (MyTextView) dialog.findViewById(R.id.message_text);
        tv_message.setText(message);
        canceltext.setOnClickListener(view -> dialog.dismiss());

        oktext.setOnClickListener(view -> {
            dialog.dismiss();
            FFmpeg.cancel();

            if (muteVideoPath != null) {
                File file = new File(muteVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }

            if (reverseVideoPath != null) {
                File file = new File(reverseVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }

            if (joinVideoPath != null) {
                File file = new File(joinVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }

            finish();
        });

        dialog.show();
    }


    @Override
    public void onBackPressed() {
        // Any listed FFmpeg execution counts as work in progress. With none, or a null list, the
        // keep-screen-on flag set in onCreate is cleared and the activity leaves normally;
        // otherwise the user is asked to confirm first.
        List<FFmpegExecution> executeList = FFmpeg.listExecutions();
        if (executeList == null || executeList.size() == 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        } else {
            ShowRunningDialog(getResources().getString(R.string.cancel_process_alert));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the steps run. The flag is cleared on a normal back press.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_show_progress);
        // Runs before the extras are read, because the extras branch toggles views that Initialize
        // finds. Without extras, no step starts and only the click handlers are set.
        Initialize();
        extras = getIntent().getExtras();
        if (extras != null) {

            // show progress bar and warning text
            progressBar.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            warningText.setVisibility(View.VISIBLE);

            titleText.setText(getResources().getString(R.string.boomerang));
            inputFilePath = extras.getString("input_file_path");
            fileName = extras.getString("file_name");
            // Every step's output reuses the input file's extension.
            fileExtension = Utils.getFileExtension(inputFilePath);
            videoDuration = extras.getInt("video_duration");
            StartBoomerangMuteProcess();
        }
        Onclick();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        Ad_class.loadAd(this);
    }

    @Override
    public void onResume() {
        // Resets the play button's alpha, so a tap is accepted again after returning from
        // PlayNowActivity.
        playLayout.setAlpha(1);
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
