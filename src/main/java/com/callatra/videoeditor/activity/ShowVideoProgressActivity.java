/*
 * Runs one FFmpeg media job, chosen by the "from_where" extra, and shows its progress and result.
 * onCreate copies the extras for that mode into fields, and checkAppPermission sends control to a
 * Start method that picks a free output path. An exec method then runs the command with
 * FFmpeg.executeAsync, and its statistics callback turns elapsed time into a percentage of
 * totalDuration in milliseconds. On success the result is described on screen, registered with
 * MediaStore in most modes, and offered for play and share; on failure temp files and the output
 * are removed and a fail layout is shown. Reversing is a callback chain: split the input into
 * segments, reverse every segment at once, convert the parts one by one into numbered .ts files,
 * then join them.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Ad_class;
import com.callatra.videoeditor.utility.Command;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.utility.VideoCommand;
import com.callatra.videoeditor.widget.CircularSeekBar;
import com.callatra.videoeditor.widget.MyTextView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.moos.library.CircleProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class ShowVideoProgressActivity extends AppCompatActivity {
    LinearLayout progressLayout, songLayout;
    RelativeLayout shareLayout, playLayout;
    ImageView backArrow;
    MyTextView titleText, songNameText, artistNameText, durationText, formatText, songPathText, timeText, progressCountText, warningText;
    CircularSeekBar seekBar;
    /**
     * Intent extras read once in onCreate; null when the activity is started without extras.
     */
    Bundle extras;
    ArrayList<Video> selectedVideos;
    /**
     * fileName is the base name for outputs. outputPath and outputName are set by whichever Start
     * method ran, outputName without the extension, and stay null until then, which the play and
     * share listeners check.
     */
    String fileName, inputPath, fromWhere, outputPath, fileExtension, convertExtension, outputName;
    String width, height;
    ArrayList<String> selectedPaths;
    RelativeLayout relativeLayout;
    long startTime, endTime;
    long songDuration;
    /**
     * totalDuration is in milliseconds: progress is 100 times the statistics time divided by it,
     * and it is divided by 1000 for the duration labels. tempo divides the selected range in
     * StartSpeedProcess.
     */
    float totalDuration, tempo;
    /**
     * Set to true when an FFmpeg run is cancelled or returns an error code.
     */
    boolean failed;
    LinearLayout failLayout;
    /**
     * Millisecond range ends from the "min_value" and "max_value" extras: the gif pair bounds the
     * clip, and minValue and maxValue bound the mute, speed or audio range.
     */
    int gifStartTime, gifEndTime, minValue, maxValue;
    int outputWidth, outputHeight;
    ProgressBar progressBar;
    String framePerRate;
    CircleProgressView circleProgressView;
    /**
     * Position in reverseSegmentPaths of the part being converted; it starts at 0 and is only ever
     * increased.
     */
    int currentIndex = 0;
    /**
     * Number of segment reversals that have not yet succeeded.
     */
    int pendingReversals;
    /**
     * Absolute paths of the reversed segments in the order they are converted, with the last
     * segment of the source first.
     */
    ArrayList<String> reverseSegmentPaths;

    /**
     * Registers a finished video with MediaStore and asks the media scanner to pick it up. The
     * row's title is outputName, date_added is the current time in seconds, mime_type is always
     * video/mp4 whatever the extension, and duration is the given milliseconds. The resize mode
     * also records the new size, for example "1280x720".
     */
    public void AddVideoToLibrary(String destinationPath, float durationMs) {
        ContentValues contentValues = new ContentValues();
        long currentTimeMillis = System.currentTimeMillis();
        contentValues.put("title", this.outputName);
        contentValues.put("date_added", Integer.valueOf((int) (currentTimeMillis / 1000)));
        contentValues.put("mime_type", "video/mp4");
        contentValues.put("_data", destinationPath);
        contentValues.put("duration", Float.valueOf(durationMs));
        if (this.fromWhere.equals("resize_video")) {
            contentValues.put("resolution", this.outputWidth + "x" + this.outputHeight);
        }
        // insert returns the Uri of the new row, and that Uri becomes the data of the scan
        // broadcast.
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)));
    }

    /**
     * Builds the argument array for the slide show: each image becomes a 3 second clip with fades,
     * and the clips are joined into one video stream at destinationPath. Each element is passed to
     * FFmpeg as one argument, so no splitting or quoting happens here.
     */
    private String[] BuildImageCommand(String destinationPath) {
        ArrayList<String> inputArgs = new ArrayList<>();
        StringBuilder filterGraph = new StringBuilder();
        StringBuilder streamLabels = new StringBuilder();
        // For two images the graph is
        // "[0:v]trim=duration=3,fade=t=out:st=2.5:d=0.5[v0];[1:v]trim=duration=3,fade=t=in:st=0:d=0.5,fade=t=out:st=2.5:d=0.5[v1];[v0][v1]concat=n=2:v=1:a=0,format=yuv420p[v]".
        for (int i = 0; i < this.selectedPaths.size(); i++) {
            // "-loop 1" repeats the single image as a stream and "-t 3" cuts that input at 3
            // seconds; input i is then addressed as [i:v] in the graph.
            inputArgs.addAll(Arrays.asList("-loop", "1", "-t", "3", "-i", this.selectedPaths.get(i)));
            filterGraph.append("[");
            filterGraph.append(i);
            filterGraph.append(":v");
            filterGraph.append("]");
            filterGraph.append("trim=duration=3");
            filterGraph.append(",");
            // The first clip has no fade-in, so the video opens on a full image; every later clip
            // fades in over its first half second, which gives a dip between images.
            if (i != 0) {
                filterGraph.append("fade=t=in:st=0:d=0.5");
                filterGraph.append(",");
            }
            // Every clip fades out from 2.5 s to its 3 s end and is labelled v0, v1 and so on for
            // the concat step.
            filterGraph.append("fade=t=out:st=2.5:d=0.5[v");
            filterGraph.append(i);
            filterGraph.append("]");
            filterGraph.append(";");
            streamLabels.append("[v");
            streamLabels.append(i);
            streamLabels.append("]");
        }
        // concat takes the labels in the order they were appended, which is the order of
        // selectedPaths. It outputs video only, with no audio, and converts to yuv420p.
        filterGraph.append(streamLabels.append("concat=n=" + this.selectedPaths.size() + ":v=1:a=0,format=yuv420p[v]"));
        // Every input token is kept as its own argument, so an image path that contains a comma
        // stays whole.
        String[] inputTokens = inputArgs.toArray(new String[0]);
        String[] filterArgs = new String[]{"-filter_complex", filterGraph.toString()};
        // "-map [v]" makes the concat output the only stream written to the file.
        String[] outputOptions = new String[]{"-map", "[v]", "-preset", "ultrafast", destinationPath};
        // The array size is the input tokens, plus "-filter_complex" and its graph, plus the five
        // trailing map, preset and output tokens. With two images, inputTokens holds 12 tokens, six per
        // image, and the array holds 19.
        String[] command = new String[((inputTokens.length + 2) + 5)];
        System.arraycopy(inputTokens, 0, command, 0, inputTokens.length);
        System.arraycopy(filterArgs, 0, command, inputTokens.length, 2);
        System.arraycopy(outputOptions, 0, command, inputTokens.length + 2, 5);
        return command;
    }

    /**
     * Joins three arrays in order into a new one. Here it joins "-i", the concat input and seven
     * output tokens, nine in all.
     */
    public static String[] Combine_Reverse(String[] first, String[] second, String[] third) {
        String[] combined = new String[((first.length + second.length) + third.length)];
        System.arraycopy(first, 0, combined, 0, first.length);
        System.arraycopy(second, 0, combined, first.length, second.length);
        System.arraycopy(third, 0, combined, first.length + second.length, third.length);
        return combined;
    }

    /**
     * Reads the number between the prefix and the extension of a part name. No number counts as 0.
     */
    private static int partIndex(File file, String prefix) {
        String name = file.getName();
        // For "reverse_video12.mp4" with prefix "reverse_video" the digits are "12". For
        // "intermediate.ts" with prefix "intermediate" they are empty, so the first intermediate
        // file ranks 0. The name must contain a dot after the prefix.
        String digits = name.substring(prefix.length(), name.lastIndexOf('.'));
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * Starts the conversion stage of reversing once every segment has been reversed. It lists the
     * reversed parts, orders them, keeps their paths in reverseSegmentPaths and hands the first
     * one to Preapare_Join_Command_Temp_Reverse; the rest follow one at a time from the callback
     * in Execute_Ffmpeg_Command_Temp_Reverse. It relies on currentIndex still being 0.
     */
    public void ContactReverseVideoParts() {
        File[] listFiles = new File(AppApplication.REVERSE_SEGMENT_VIDEO_PATH_TEMP).listFiles();
        if (listFiles != null && listFiles.length > 1) {
            // The parts are joined in descending segment index, last segment first. This order
            // decides the order of the reversed segments in the output.
            Arrays.sort(listFiles, (a, b) -> Integer.compare(partIndex(b, "reverse_video"), partIndex(a, "reverse_video")));
        }
        this.reverseSegmentPaths = new ArrayList<>();
        for (File file : listFiles) {
            this.reverseSegmentPaths.add(file.getAbsolutePath());
        }
        // Only the first part is started here; running the parts one after another keeps the
        // intermediate file names in conversion order.
        Preapare_Join_Command_Temp_Reverse(this.reverseSegmentPaths.get(this.currentIndex));
    }

    /**
     * Passes each direct child of the directory to Utils.Deleteimage with this activity. The
     * directory itself is left in place, and a plain file is ignored.
     */
    private void DeleteResizeImages(File file) {
        if (file.isDirectory()) {
            for (String childName : file.list()) {
                Utils.Deleteimage(this, new File(file, childName).getAbsolutePath());
            }
        }
    }

    /**
     * Clears every temp directory the modes use. deleteOutput is false after success, which keeps
     * the result, and true on failure or user cancel, where the output file is removed as well.
     * The resize directory only has its children removed; the others are removed whole by
     * deleteDir.
     */
    public void DeleteTempFile(boolean deleteOutput) {
        File resizeTempDir = new File(AppApplication.RESIZE_PATH_TEMP);
        if (resizeTempDir.exists()) {
            DeleteResizeImages(resizeTempDir);
        }
        File joinTempDir = new File(AppApplication.JOIN_VIDEO_TEMP_PATH);
        if (joinTempDir.exists()) {
            deleteDir(joinTempDir);
        }
        File segmentTempDir = new File(AppApplication.SEGMENT_VIDEO_PATH_TEMP);
        if (segmentTempDir.exists()) {
            deleteDir(segmentTempDir);
        }
        File reverseSegmentTempDir = new File(AppApplication.REVERSE_SEGMENT_VIDEO_PATH_TEMP);
        if (reverseSegmentTempDir.exists()) {
            deleteDir(reverseSegmentTempDir);
        }
        File partsJoinTempDir = new File(AppApplication.REVERSE_VIDEO_PATH_PARTS_JOIN_TEMP);
        if (partsJoinTempDir.exists()) {
            deleteDir(partsJoinTempDir);
        }
        // outputPath is null until a Start method has run, so there may be no output to remove.
        if (deleteOutput && this.outputPath != null) {
            File outputFile = new File(this.outputPath);
            if (outputFile.exists()) {
                outputFile.delete();
            }
        }
    }

    /**
     * Runs the conversion of one reversed part and drives the chain. Each success moves
     * currentIndex on; while parts remain the next one starts, and when currentIndex reaches the
     * list size the final join starts. With three parts, successes give 1 and 2, each starting
     * another part, then 3, which equals the size and starts Preapare_Join_Command_Reverse. No
     * statistics callback is set, so this stage shows no percentage.
     */
    private void Execute_Ffmpeg_Command_Temp_Reverse(String[] command) {
        try {
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    int i = ShowVideoProgressActivity.this.currentIndex + 1;
                    ShowVideoProgressActivity.this.currentIndex = i;
                    if (i < ShowVideoProgressActivity.this.reverseSegmentPaths.size()) {
                        ShowVideoProgressActivity.this.Preapare_Join_Command_Temp_Reverse(ShowVideoProgressActivity.this.reverseSegmentPaths.get(ShowVideoProgressActivity.this.currentIndex));
                    }
                    if (ShowVideoProgressActivity.this.currentIndex == ShowVideoProgressActivity.this.reverseSegmentPaths.size()) {
                        ShowVideoProgressActivity.this.Preapare_Join_Command_Reverse();
                    }
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    ShowVideoProgressActivity.this.failed = true;
                } else {
                    // Any other code stops the chain and shows the fail layout, which also removes
                    // temp files and the output.
                    ShowVideoProgressActivity.this.failed = true;
                    ShowVideoProgressActivity.this.ShowFailDialog();
                }
            });
            // The log callback is process-wide in mobile-ffmpeg, so this empty one replaces any
            // logging callback set by an earlier run.
            Config.enableLogCallback(new LogCallback() {
                public void apply(LogMessage logMessage) {
                }
            });
        } catch (Exception unused) {
            // An exception while starting the run is only logged.
            Log.e("error", "error");
        }
    }

    /**
     * Binds the layout's views to fields and passes the native_frame container to
     * Ad_class.refreshAd. It must run after setContentView and before onCreate reads the extras,
     * because the mode branches set the title and change view visibility.
     */
    private void Initialize() {
        Ad_class.refreshAd((FrameLayout) findViewById(R.id.native_frame), this);
        this.backArrow = (ImageView) findViewById(R.id.back_arrow);
        this.titleText = (MyTextView) findViewById(R.id.title);
        this.progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        this.songLayout = (LinearLayout) findViewById(R.id.song_layout);
        this.seekBar = (CircularSeekBar) findViewById(R.id.seekbarMixing);
        this.songNameText = (MyTextView) findViewById(R.id.song_name);
        this.artistNameText = (MyTextView) findViewById(R.id.artist_name);
        this.songPathText = (MyTextView) findViewById(R.id.song_path);
        this.durationText = (MyTextView) findViewById(R.id.duration_text);
        this.formatText = (MyTextView) findViewById(R.id.formate_text);
        this.shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        this.playLayout = (RelativeLayout) findViewById(R.id.play_layout);
        this.progressCountText = (MyTextView) findViewById(R.id.ProgressCountTextView);
        this.timeText = (MyTextView) findViewById(R.id.time_text);
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar);
        this.circleProgressView = (CircleProgressView) findViewById(R.id.progressView_horizontal);
        this.warningText = (MyTextView) findViewById(R.id.warningtext);
        this.failLayout = (LinearLayout) findViewById(R.id.fail_layout);
    }

    /**
     * Opens PlayNowActivity on outputPath, passing mediaType as its from_where extra.
     */
    public void NextScreen(String mediaType) {
        Intent intent = new Intent(this, PlayNowActivity.class);
        intent.putExtra("from_where", mediaType);
        intent.putExtra("play_path", this.outputPath);
        startActivity(intent);
    }

    /**
     * Wires the play, back and share controls. Play and share do nothing until outputPath is set,
     * which happens when a Start method runs.
     */
    private void Onclick() {
        this.playLayout.setOnClickListener(v -> {
            try {
                if (this.outputPath == null) {
                    return;
                }
                // Alpha 0.5 marks the play button as used, so repeated taps are ignored until
                // onResume sets it back to 1.0 after the player returns.
                if (this.playLayout.getAlpha() != 0.5f) {
                    this.playLayout.setAlpha(0.5f);
                    String fileExtension = Utils.getFileExtension(this.outputPath);
                    Intent intent;
                    File outputFile;
                    Uri videoUri;
                    Uri audioUri;
                    // The choice of player depends on the mode and on the output extension;
                    // make_slide_show and any unlisted mode fall to the default case.
                    switch (this.fromWhere) {
                        case "join_video":
                        case "cut_video":
                        case "omit_video":
                        case "speed_video":
                        case "mute_video":
                        case "resize_video":
                        case "reverse_video":
                        case "convert_video":
                            // avi and flv are handed to an external player
                            if (!fileExtension.equals("avi")) {
                                if (!fileExtension.equals("flv")) {
                                    NextScreen("video");
                                    break;
                                }
                            }
                            intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            outputFile = new File(this.outputPath);
                            if (Build.VERSION.SDK_INT < 24) {
                                videoUri = Uri.fromFile(outputFile);
                            } else {
                                videoUri = FileProvider.getUriForFile(this, "com.callatra.videoeditor.provider", outputFile);
                            }
                            intent.setDataAndType(videoUri, "video/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                            break;
                        // Audio output goes to PlayNowActivity as "audio", except flac, which is
                        // sent to an external player in the same way as avi and flv video.
                        case "video_to_audio":
                            if (fileExtension.equals("flac")) {
                                intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                outputFile = new File(this.outputPath);
                                if (Build.VERSION.SDK_INT < 24) {
                                    audioUri = Uri.fromFile(outputFile);
                                } else {
                                    audioUri = FileProvider.getUriForFile(this, "com.callatra.videoeditor.provider", outputFile);
                                }
                                intent.setDataAndType(audioUri, "audio/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                                break;
                            }
                            NextScreen("audio");
                            break;
                        // GIF output opens in PlayGIFActivity, not in the video player.
                        case "create_gif":
                            intent = new Intent(this, PlayGIFActivity.class);
                            intent.putExtra("from_where", "video");
                            intent.putExtra("play_path", this.outputPath);
                            startActivity(intent);
                            break;
                        default:
                            NextScreen("video");
                            break;
                    }
                }
            } catch (Exception unused) {
                Log.e("error", "Error");
            }
        });
        // Going through onBackPressed means a running job asks for confirmation before the screen
        // is left.
        this.backArrow.setOnClickListener(view -> onBackPressed());
        // GIF output is shared with shareGIFTrack; every other mode, audio from video_to_audio
        // included, uses shareVideoTrack.
        this.shareLayout.setOnClickListener(view -> {
            try {
                if (this.outputPath == null) {
                    return;
                }
                if (this.fromWhere.equals("create_gif")) {
                    Utils.shareGIFTrack(ShowVideoProgressActivity.this, this.outputPath);
                } else {
                    Utils.shareVideoTrack(ShowVideoProgressActivity.this, this.outputPath);
                }
            } catch (Exception unused) {
                Log.e("error", "Error");
            }
        });
    }

    /**
     * Final step of reversing: joins the intermediate .ts files into the output. It picks a free
     * name in REVERSE_VIDEO_PATH, builds a concat protocol input such as
     * "concat:/dir/intermediate.ts|/dir/intermediate1.ts", and copies the streams without
     * re-encoding. The run goes through execFFmpegBinary, so success, failure and cleanup work as
     * in the other modes.
     */
    public void Preapare_Join_Command_Reverse() {
        File outputDir = new File(AppApplication.REVERSE_VIDEO_PATH);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        this.outputName = this.fileName;
        String extension = "." + this.fileExtension;
        File outputFile = new File(outputDir, this.fileName + extension);
        int suffix = 0;
        // With "clip.mp4" taken, the loop tries clip1.mp4, clip2.mp4 and so on, and outputName
        // follows without the extension. The same loop appears in each Start method.
        while (outputFile.exists()) {
            suffix++;
            outputFile = new File(outputDir, this.fileName + suffix + extension);
            this.outputName = this.fileName + suffix;
        }
        this.outputPath = outputFile.getAbsolutePath();
        ArrayList segmentFiles = new ArrayList();
        for (String segmentPath : this.reverseSegmentPaths) {
            segmentFiles.add(new File(segmentPath));
        }
        String[] inputOption = new String[]{"-i"};
        StringBuilder concatList = new StringBuilder();
        concatList.append("concat:");
        File[] listFiles = new File(AppApplication.REVERSE_VIDEO_PATH_PARTS_JOIN_TEMP).listFiles();
        // Ascending order puts intermediate.ts first, then intermediate1.ts and up. That is the
        // order in which the parts were converted, last source segment first, so the joined video
        // plays the source backwards.
        Arrays.sort(listFiles, (a, b) -> Integer.compare(partIndex(a, "intermediate"), partIndex(b, "intermediate")));
        for (File partFile : listFiles) {
            concatList.append(partFile.getAbsolutePath());
            concatList.append("|");
        }
        // Drops the "|" left after the last path; this assumes at least one intermediate file
        // exists.
        String concatInput = concatList.substring(0, concatList.lastIndexOf("|"));
        String[] inputValue = new String[]{concatInput};
        // "-c copy" keeps the encoded streams as they are. The aac_adtstoasc bitstream filter
        // rewrites AAC audio from the ADTS framing used in MPEG-TS into the form MP4 expects.
        String[] outputOptions = new String[]{"-c", "copy", "-bsf:a", "aac_adtstoasc", "-preset", "ultrafast", this.outputPath};
        execFFmpegBinary(Combine_Reverse(inputOption, inputValue, outputOptions));
    }

    /**
     * Converts one reversed segment into the next free intermediate .ts file in the parts
     * directory, using VideoCommand.ConcateReversePartCommand, and runs it through the chain
     * runner.
     */
    public void Preapare_Join_Command_Temp_Reverse(String segmentPath) {
        File partsJoinTempDir = new File(AppApplication.REVERSE_VIDEO_PATH_PARTS_JOIN_TEMP);
        if (partsJoinTempDir.exists()) {
            // File.delete removes only an empty directory. Once a part has been written, the
            // directory and its earlier files survive here and mkdir does nothing; the loop below
            // then picks the next unused name.
            partsJoinTempDir.delete();
        }
        partsJoinTempDir.mkdir();
        String extension = ".ts";
        File intermediateFile = new File(partsJoinTempDir, "intermediate" + extension);
        int suffix = 0;
        // The first part gets intermediate.ts, the second intermediate1.ts and the third
        // intermediate2.ts, which partIndex reads as 0, 1 and 2.
        while (intermediateFile.exists()) {
            suffix++;
            intermediateFile = new File(partsJoinTempDir, "intermediate" + suffix + extension);
        }
        Execute_Ffmpeg_Command_Temp_Reverse(VideoCommand.ConcateReversePartCommand(segmentPath, intermediateFile.getAbsolutePath()));
    }

    /**
     * First step of reversing: splits the input into numbered segments in a fresh temp directory,
     * keeping the input's extension. When the split succeeds, execSegmentVideoFFmpegBinary calls
     * reverseVideoCommand.
     */
    private void SegmentVideo() {
        File file = new File(AppApplication.REVERSE_VIDEO_PATH);
        if (!file.exists()) {
            file.mkdir();
        }
        String extension = "." + this.fileExtension;
        file = new File(AppApplication.SEGMENT_VIDEO_PATH_TEMP);
        // The directory is emptied first so that segments from an earlier run are not reversed
        // again.
        if (file.exists()) {
            deleteDir(file);
        }
        file.mkdir();
        // FFmpeg fills in %03d with a zero-padded counter, giving split_video000, split_video001
        // and so on, so name order equals time order.
        String segmentNamePattern = "split_video%03d";
        execSegmentVideoFFmpegBinary(VideoCommand.SegmentVideoCommand(this.inputPath, new File(file, segmentNamePattern + extension).getAbsolutePath()));
    }

    /**
     * Failure handling: removes temp files and the output, calls FFmpeg.cancel, hides the
     * progress, result and warning views, and shows the fail layout in their place. It shows no
     * dialog.
     */
    public void ShowFailDialog() {
        DeleteTempFile(true);
        FFmpeg.cancel();
        this.progressLayout.setVisibility(View.GONE);
        this.songLayout.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        this.warningText.setVisibility(View.GONE);
        this.failLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Converts to the format in convertExtension, which also becomes the output extension. mkv
     * uses its own command, and every other target uses ConvertOtherCommand. totalDuration was set
     * from the video_duration extra.
     */
    private void StartConvertProcess() {
        File outputDir = new File(AppApplication.CONVERT_VIDEO_PATH);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        this.outputName = this.fileName;
        String extension = "." + this.convertExtension;
        File outputFile = new File(outputDir, this.fileName + extension);
        int suffix = 0;
        while (outputFile.exists()) {
            suffix++;
            outputFile = new File(outputDir, this.fileName + suffix + extension);
            this.outputName = this.fileName + suffix;
        }
        this.outputPath = outputFile.getAbsolutePath();
        if (this.convertExtension.equals("mkv")) {
            execFFmpegBinary(VideoCommand.ConvertMkvCommand(this.inputPath, this.outputPath));
        } else {
            execFFmpegBinary(VideoCommand.ConvertOtherCommand(this.inputPath, this.outputPath));
        }
    }

    /**
     * Cuts the range from startTime to endTime. totalDuration becomes the cut length so progress
     * is measured against it: a cut from 10000 to 25000 ms gives 15000, and an FFmpeg time of 7500
     * shows 50%.
     */
    private void StartCutProcess() {
        File outputDir = new File(AppApplication.CUT_VIDEO_PATH);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        this.outputName = this.fileName;
        String extension = "." + this.fileExtension;
        File outputFile = new File(outputDir, this.fileName + extension);
        int suffix = 0;
        while (outputFile.exists()) {
            suffix++;
            outputFile = new File(outputDir, this.fileName + suffix + extension);
            this.outputName = this.fileName + suffix;
        }
        this.outputPath = outputFile.getAbsolutePath();
        long cutDuration = this.endTime - this.startTime;
        this.totalDuration = (float) cutDuration;
        execFFmpegBinary(VideoCommand.CutVideoCommand(this.startTime, this.inputPath, cutDuration, this.outputPath));
    }

    /**
     * Makes a GIF from the range gifStartTime to gifEndTime, passing the start and the span, the
     * frame rate text and the output size. The output extension is always .gif, and onCreate
     * already set totalDuration to the same span.
     */
    private void StartGifProcess() {
        File outputDir = new File(AppApplication.GIF_PATH);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        this.outputName = this.fileName;
        String extension = ".gif";
        File outputFile = new File(outputDir, this.fileName + extension);
        int suffix = 0;
        while (outputFile.exists()) {
            suffix++;
            outputFile = new File(outputDir, this.fileName + suffix + extension);
            this.outputName = this.fileName + suffix;
        }
        this.outputPath = outputFile.getAbsolutePath();
        execGIFFFmpegBinary(VideoCommand.GIFProcessCommand(this.inputPath, this.framePerRate, this.gifStartTime, this.gifEndTime - this.gifStartTime, this.outputWidth, this.outputHeight, this.outputPath));
    }

    /**
     * Mutes the range minValue to maxValue. muteAll is true only when the range starts at 0 and
     * ends exactly at totalDuration: with a 60000 ms video, 0 to 60000 gives true and 0 to 59000
     * gives false.
     */
    private void StartMuteProcess() {
        File outputDir = new File(AppApplication.MUTE_VIDEO_PATH);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        this.outputName = this.fileName;
        String extension = "." + this.fileExtension;
        File outputFile = new File(outputDir, this.fileName + extension);
        int suffix = 0;
        while (outputFile.exists()) {
            suffix++;
            outputFile = new File(outputDir, this.fileName + suffix + extension);
            this.outputName = this.fileName + suffix;
        }
        this.outputPath = outputFile.getAbsolutePath();
        boolean muteAll = false;
        if (this.minValue == 0 && ((float) this.maxValue) == this.totalDuration) {
            muteAll = true;
        }
        execFFmpegBinary(VideoCommand.MuteVideoCommand(this.inputPath, this.outputPath, this.minValue, this.maxValue, muteAll));
    }

    /**
     * Joins selectedVideos. totalDuration becomes the sum of their durations, added to the value
     * the field holds, which is 0 in this mode. The height extra is a string, and only the exact
     * text "720" selects JoinVideoCommandL; anything else selects JoinVideoCommandP.
     */
    private void StartProcess() {
        File outputDir = new File(AppApplication.JOIN_VIDEO_PATH);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        for (int i = 0; i < this.selectedVideos.size(); i++) {
            this.totalDuration += (float) this.selectedVideos.get(i).duration;
        }
        this.outputName = this.fileName;
        String extension = "." + this.fileExtension;
        File outputFile = new File(outputDir, this.fileName + extension);
        int suffix = 0;
        while (outputFile.exists()) {
            suffix++;
            outputFile = new File(outputDir, this.fileName + suffix + extension);
            this.outputName = this.fileName + suffix;
        }
        this.outputPath = outputFile.getAbsolutePath();
        try {
            Log.e("ssss", this.height);
            if (this.height.equals("720")) {
                Log.e("asasasasa", "aaaaaaaa");
                execFFmpegBinary(Command.JoinVideoCommandL(this.selectedVideos, this.outputPath));
            } else {
                Log.e("asasasasa", "bbbbbbbb");
                execFFmpegBinary(Command.JoinVideoCommandP(this.selectedVideos, this.outputPath));
            }
        } catch (Exception e) {
            Log.e("asasasas", e.getMessage());
        }
    }

    /**
     * Scales the input to outputWidth by outputHeight, keeping its extension; AddVideoToLibrary
     * writes the same size to MediaStore.
     */
    private void StartResizeProecess() {
        File outputDir = new File(AppApplication.RESIZE_VIDEO_PATH);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        this.outputName = this.fileName;
        String extension = "." + this.fileExtension;
        File outputFile = new File(outputDir, this.fileName + extension);
        int suffix = 0;
        while (outputFile.exists()) {
            suffix++;
            outputFile = new File(outputDir, this.fileName + suffix + extension);
            this.outputName = this.fileName + suffix;
        }
        this.outputPath = outputFile.getAbsolutePath();
        execFFmpegBinary(VideoCommand.StartResizeProcess(this.inputPath, this.outputWidth, this.outputHeight, this.outputPath));
    }

    /**
     * Builds a slide show from selectedPaths. The output is always .mp4, and the command comes
     * from BuildImageCommand.
     */
    private void StartSlideShowProcess() {
        File outputDir = new File(AppApplication.SLIDE_VIDEO_PATH);
        if (!outputDir.exists()) {
            outputDir.mkdir();
        }
        this.outputName = this.fileName;
        String extension = ".mp4";
        File outputFile = new File(outputDir, this.fileName + extension);
        int suffix = 0;
        while (outputFile.exists()) {
            suffix++;
            outputFile = new File(outputDir, this.fileName + suffix + extension);
            this.outputName = this.fileName + suffix;
        }
        this.outputPath = outputFile.getAbsolutePath();
        execFFmpegBinary(BuildImageCommand(this.outputPath));
    }

    /**
     * Changes the speed of the range minValue to maxValue by tempo, and works out the new length
     * for progress and labels.
     */
    private void StartSpeedProcess() {
        File outputDir = new File(AppApplication.SPEED_VIDEO_PATH);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        this.outputName = this.fileName;
        String extension = "." + this.fileExtension;
        File outputFile = new File(outputDir, this.fileName + extension);
        int suffix = 0;
        while (outputFile.exists()) {
            suffix++;
            outputFile = new File(outputDir, this.fileName + suffix + extension);
            this.outputName = this.fileName + suffix;
        }
        // only the selected range is played at the new tempo
        this.totalDuration = (float) ((int) (((float) this.minValue) + (((float) (this.maxValue - this.minValue)) / this.tempo) + (this.totalDuration - ((float) this.maxValue))));
        this.outputPath = outputFile.getAbsolutePath();
        // The same length is handed to execSpeedFFmpegBinary, which uses it for the duration label
        // and for MediaStore.
        execSpeedFFmpegBinary(VideoCommand.SpeedVideoCommand(this.inputPath, this.tempo, this.outputPath, this.minValue, this.maxValue), this.totalDuration);
    }

    /**
     * Extracts audio from the range minValue to maxValue into the format in convertExtension,
     * which becomes the output extension. The run goes through execFFmpegBinary, which registers
     * the result as audio in this mode.
     */
    private void StartVideoToAudioProcess() {
        File outputDir = new File(AppApplication.VIDEO_TO_AUDIO_PATH);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        this.outputName = this.fileName;
        String extension = "." + this.convertExtension;
        File outputFile = new File(outputDir, this.fileName + extension);
        int suffix = 0;
        while (outputFile.exists()) {
            suffix++;
            outputFile = new File(outputDir, this.fileName + suffix + extension);
            this.outputName = this.fileName + suffix;
        }
        this.outputPath = outputFile.getAbsolutePath();
        execFFmpegBinary(VideoCommand.VideoToAudioCommand(this.inputPath, this.outputPath, this.minValue, this.maxValue));
    }

    /**
     * Removes the range startTime to endTime, passing songDuration as well. onCreate set
     * totalDuration to the length that is kept.
     */
    private void StartomitProcess() {
        File outputDir = new File(AppApplication.OMIT_VIDEO_PATH);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        this.outputName = this.fileName;
        String extension = "." + this.fileExtension;
        File outputFile = new File(outputDir, this.fileName + extension);
        int suffix = 0;
        while (outputFile.exists()) {
            suffix++;
            outputFile = new File(outputDir, this.fileName + suffix + extension);
            this.outputName = this.fileName + suffix;
        }
        this.outputPath = outputFile.getAbsolutePath();
        execFFmpegBinary(VideoCommand.OmitVideoCommand(this.inputPath, this.startTime, this.endTime, this.songDuration, this.outputPath));
    }

    /**
     * Installs the process-wide statistics callback that turns FFmpeg's elapsed time, in
     * milliseconds, into a percentage of totalDuration. With time 30000 and totalDuration 60000,
     * progress is 3000000 / 60000 = 50.
     */
    private void calculateTime() {
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            public void apply(Statistics statistics) {
                int time = statistics.getTime();
                // Statistics with no time yet are skipped.
                if (time > 0) {
                    int i = 100 * time;
                    try {
                        // A totalDuration below 1 ms casts to 0 and the division throws; the catch
                        // below swallows it, so no progress is shown.
                        final int progress = i / (int) ShowVideoProgressActivity.this.totalDuration;
                        // Values over 100 are dropped rather than shown.
                        if (progress <= 100) {
                            // The elapsed time is split into hours, minutes and seconds: 3725000
                            // ms is 3725 s, which is 1 h, 2 min and 5 s.
                            int seconds = time / 1000;
                            int remainder = seconds % 3600;
                            final String format = String.format(ShowVideoProgressActivity.this.getResources().getString(R.string.durationformatprogress), new Object[]{Long.valueOf(seconds / 3600), Long.valueOf(remainder / 60), Integer.valueOf(remainder % 60)});
                            // Statistics arrive off the main thread, so the view updates are
                            // posted to it.
                            ShowVideoProgressActivity.this.runOnUiThread(() -> {
                                ShowVideoProgressActivity.this.seekBar.setProgress(progress);
                                ShowVideoProgressActivity.this.circleProgressView.setProgress(progress);
                                ShowVideoProgressActivity.this.progressCountText.setText(progress + "%");
                                ShowVideoProgressActivity.this.timeText.setText(format + "/" + Utils.GetDuration_process(ShowVideoProgressActivity.this, (long) (ShowVideoProgressActivity.this.totalDuration / 1000.0f)));
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Joins three arrays in order into a new one; concatReverseVideoCommand uses it.
     */
    public static String[] combine(String[] first, String[] second, String[] third) {
        String[] combined = new String[((first.length + second.length) + third.length)];
        System.arraycopy(first, 0, combined, 0, first.length);
        System.arraycopy(second, 0, combined, first.length, second.length);
        System.arraycopy(third, 0, combined, first.length + second.length, third.length);
        return combined;
    }

    /**
     * Builds a join of the files in the ".VideoPartsReverse" folder, newest first by modification
     * time, using a concat filter. The arguments are built as comma-joined text and then split on
     * commas. For two files the tokens are "-i", first path, "-i", second path, then
     * "-filter_complex" and "[0:0] [1:0] concat=n=2:v=1:a=0". The trailing comma leaves no empty
     * token, because String.split drops trailing empty strings.
     */
    private void concatReverseVideoCommand() {
        File outputDir = new File(AppApplication.REVERSE_VIDEO_PATH);
        File[] listFiles = new File(outputDir, ".VideoPartsReverse").listFiles();
        if (listFiles != null && listFiles.length > 1) {
            Arrays.sort(listFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        }
        StringBuilder inputArgsText = new StringBuilder();
        StringBuilder filterArgsText = new StringBuilder();
        filterArgsText.append("-filter_complex,");
        for (int i = 0; i < listFiles.length; i++) {
            inputArgsText.append("-i,");
            inputArgsText.append(listFiles[i].getAbsolutePath());
            inputArgsText.append(",");
            filterArgsText.append("[");
            filterArgsText.append(i);
            filterArgsText.append(":0");
            filterArgsText.append("] ");
        }
        filterArgsText.append("concat=n=" + listFiles.length + ":v=1:a=0");
        String[] inputTokens = inputArgsText.toString().split(",");
        String[] filterArgs = filterArgsText.toString().split(",");
        this.outputName = this.fileName;
        String extension = "." + this.fileExtension;
        File outputFile = new File(outputDir, this.fileName + extension);
        int suffix = 0;
        while (outputFile.exists()) {
            suffix++;
            outputFile = new File(outputDir, this.fileName + suffix + extension);
            this.outputName = this.fileName + suffix;
        }
        this.outputPath = outputFile.getAbsolutePath();
        String[] outputOptions = new String[]{"-preset", "ultrafast", outputFile.getAbsolutePath(), "-hide_banner"};
        execFFmpegBinary(combine(inputTokens, filterArgs, outputOptions));
    }

    /**
     * Deletes a file or a directory tree, children first, since File.delete cannot remove a
     * directory that still has entries. It stops at the first child that fails and returns false,
     * and a null child list is treated as empty. For a plain file it returns the result of
     * deleting that file.
     */
    public static boolean deleteDir(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String childName : children) {
                    if (!deleteDir(new File(file, childName))) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * Runs the command for most modes and handles the outcome. Success keeps the output but clears
     * temp files, fills the name, path, duration, format and artist labels, and registers the file
     * with MediaStore, as audio for video_to_audio and as video otherwise. It then swaps the
     * progress views for the result layout. Cancel only marks failed; any other code, or an
     * exception while starting, shows the fail layout.
     */
    private void execFFmpegBinary(String[] command) {
        try {
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    this.DeleteTempFile(false);
                    this.songNameText.setText(this.outputName);
                    this.songPathText.setText(this.outputPath);
                    // The cast applies before the division, so a totalDuration of 45500 ms becomes
                    // 45 seconds.
                    this.durationText.setText(Utils.GetDuration(this, (long) this.totalDuration / 1000));
                    this.formatText.setText(Utils.getFileExtension(this.outputPath));
                    this.artistNameText.setText(getResources().getString(R.string.app_name));
                    if (this.fromWhere.equals("video_to_audio")) {
                        addAudioToLibrary(this.outputPath, this.totalDuration);
                    } else {
                        AddVideoToLibrary(this.outputPath, this.totalDuration);
                    }
                    this.progressLayout.setVisibility(View.GONE);
                    this.progressBar.setVisibility(View.GONE);
                    this.warningText.setVisibility(View.GONE);
                    this.songLayout.setVisibility(View.VISIBLE);
                    return;
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    this.failed = true;
                    return;
                } else {
                    this.failed = true;
                    this.ShowFailDialog();
                    return;
                }
            });
            // The log and statistics callbacks are installed after the run starts; both are
            // process-wide and replace those set by earlier runs.
            Config.enableLogCallback(logMessage -> Log.e("logMessage", logMessage.getText()));
            calculateTime();
        } catch (Exception unused) {
            ShowFailDialog();
        }
    }

    /**
     * Runs the GIF command. On success it fills the labels, hides the duration label and shows the
     * result, but it neither clears temp files nor adds the GIF to MediaStore. A cancel deletes
     * the partial output through userCancelProcess; any other code shows the fail layout.
     */
    private void execGIFFFmpegBinary(String[] command) {
        try {
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    this.songNameText.setText(this.outputName);
                    this.songPathText.setText(this.outputPath);
                    this.durationText.setVisibility(View.GONE);
                    this.formatText.setText(Utils.getFileExtension(this.outputPath));
                    this.artistNameText.setText(getResources().getString(R.string.app_name));
                    this.progressLayout.setVisibility(View.GONE);
                    this.songLayout.setVisibility(View.VISIBLE);
                    return;
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    this.userCancelProcess();
                    return;
                } else {
                    this.ShowFailDialog();
                    return;
                }
            });
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                }
            });
            calculateTime();
        } catch (Exception unused) {
            ShowFailDialog();
        }
    }

    /**
     * Runs the split step of reversing. Success moves on to reverseVideoCommand; no statistics
     * callback is set.
     */
    private void execSegmentVideoFFmpegBinary(String[] command) {
        try {
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    ShowVideoProgressActivity.this.reverseVideoCommand();
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    ShowVideoProgressActivity.this.failed = true;
                } else {
                    ShowVideoProgressActivity.this.failed = true;
                    ShowVideoProgressActivity.this.ShowFailDialog();
                }
            });
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {
                }
            });
        } catch (Exception unused) {
            Log.e("error", "error");
        }
    }

    /**
     * Runs the speed command; durationMs is the length worked out in StartSpeedProcess. Success
     * fills the labels and registers the video with MediaStore but does not clear temp files. A
     * cancel deletes the partial output, and any other code shows the fail layout.
     */
    private void execSpeedFFmpegBinary(String[] command, float durationMs) {
        try {
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    this.songNameText.setText(this.outputName);
                    this.songPathText.setText(this.outputPath);
                    this.durationText.setText(Utils.GetDuration(this, (long) durationMs / 1000));
                    this.formatText.setText(Utils.getFileExtension(this.outputPath));
                    this.artistNameText.setText(getResources().getString(R.string.app_name));
                    this.AddVideoToLibrary(this.outputPath, durationMs);
                    this.progressLayout.setVisibility(View.GONE);
                    this.songLayout.setVisibility(View.VISIBLE);
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    this.userCancelProcess();
                } else {
                    this.ShowFailDialog();
                }
            });
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {
                }
            });
            calculateTime();

        } catch (Exception unused) {
            ShowFailDialog();
        }
    }

    /**
     * Runs the reversal of one segment. These runs go in parallel, and each success counts
     * pendingReversals down; only the run that takes it to 0 starts ContactReverseVideoParts. With
     * three segments the count goes 3, 2, 1, 0, and the third success starts the next stage. After
     * a failed run the count never reaches 0, so the chain stops there.
     */
    private void executereverseVideoFFmpegBinary(String[] command) {
        try {
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    if (--this.pendingReversals == 0) {
                        this.ContactReverseVideoParts();
                    }
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    this.failed = true;
                } else {
                    this.failed = true;
                    this.ShowFailDialog();
                }
            });
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {
                }
            });
        } catch (Exception unused) {
            Log.e("error", "error");
        }
    }

    /**
     * Second step of reversing: starts one reversal run for each split segment. Segment i is
     * written to reverse_video<i> in a fresh temp directory, keeping the input's extension.
     */
    public void reverseVideoCommand() {
        File outputDir = new File(AppApplication.REVERSE_VIDEO_PATH);
        if (!outputDir.exists()) {
            outputDir.mkdir();
        }
        File[] listFiles = new File(AppApplication.SEGMENT_VIDEO_PATH_TEMP).listFiles();
        // split_video000, split_video001 and so on sort by name into time order, so reverse_video
        // i holds segment i.
        Arrays.sort(listFiles);
        String extension = "." + this.fileExtension;
        File reverseSegmentTempDir = new File(AppApplication.REVERSE_SEGMENT_VIDEO_PATH_TEMP);
        if (reverseSegmentTempDir.exists()) {
            deleteDir(reverseSegmentTempDir);
        }
        reverseSegmentTempDir.mkdir();
        String partPrefix = "reverse_video";
        int i = 0;
        // The count is set before any run is launched, so a run that finishes early cannot bring
        // it to 0 while others are still to start. With no segment files no run starts, and the
        // chain ends here.
        this.pendingReversals = listFiles.length;
        while (i < listFiles.length) {
            String[] command = VideoCommand.ReverseVideoCommand(listFiles[i].getAbsolutePath(), new File(reverseSegmentTempDir, partPrefix + i + extension).getAbsolutePath());
            // Joining waits until every run has succeeded.
            executereverseVideoFFmpegBinary(command);
            i++;
        }
    }

    /**
     * Asks whether to stop the running job. Yes dismisses the dialog, cancels FFmpeg, deletes temp
     * files and the output, and closes the activity. No and the close icon only dismiss the
     * dialog, which leaves the job running.
     */
    public void ShowRunningDialog(String message) {
        Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        MyTextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okText.setText(getResources().getString(R.string.yes));
        cancelText.setText(getResources().getString(R.string.no));
        cancelText.setVisibility(View.VISIBLE);
        ((MyTextView) dialog.findViewById(R.id.message_text)).setText(message);
        cancelText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                FFmpeg.cancel();
                ShowVideoProgressActivity.this.DeleteTempFile(true);
                ShowVideoProgressActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Starts the job for the mode in fromWhere. Each case calls one Start method, and reverse
     * begins with SegmentVideo. A null or unknown mode starts nothing, which leaves the progress
     * screen as it is.
     */
    public void checkAppPermission() {
        String mode = this.fromWhere;
        if (mode != null) {
            switch (mode) {
                case "convert_video":
                    StartConvertProcess();
                    return;
                case "speed_video":
                    StartSpeedProcess();
                    return;
                case "resize_video":
                    StartResizeProecess();
                    return;
                case "make_slide_show":
                    StartSlideShowProcess();
                    return;
                case "omit_video":
                    StartomitProcess();
                    return;
                case "video_to_audio":
                    StartVideoToAudioProcess();
                    return;
                case "create_gif":
                    StartGifProcess();
                    return;
                case "mute_video":
                    StartMuteProcess();
                    return;
                case "join_video":
                    StartProcess();
                    return;
                case "cut_video":
                    StartCutProcess();
                    return;
                case "reverse_video":
                    SegmentVideo();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Registers a finished audio file with MediaStore and asks the media scanner to pick it up. It
     * mirrors AddVideoToLibrary, but mime_type is always audio/mpeg whatever the extension, the
     * row is marked as music, and artist and album are the app name.
     */
    protected void addAudioToLibrary(String destinationPath, float durationMs) {
        ContentValues contentValues = new ContentValues();
        long currentTimeMillis = System.currentTimeMillis();
        contentValues.put("title", this.outputName);
        contentValues.put("date_added", Integer.valueOf((int) (currentTimeMillis / 1000)));
        contentValues.put("mime_type", "audio/mpeg");
        contentValues.put("_data", destinationPath);
        contentValues.put("is_music", Boolean.valueOf(true));
        contentValues.put("artist", getResources().getString(R.string.app_name));
        contentValues.put("album", getResources().getString(R.string.app_name));
        contentValues.put("duration", Float.valueOf(durationMs));
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues)));
    }

    /**
     * Leaving while FFmpeg still lists executions asks for confirmation through ShowRunningDialog;
     * otherwise the screen closes. If the check throws, the screen closes as well.
     */
    @Override
    public void onBackPressed() {
        try {
            List<FFmpegExecution> listExecutions = FFmpeg.listExecutions();
            if (listExecutions == null || listExecutions.size() == 0) {
                // FLAG_KEEP_SCREEN_ON is set in onCreate. It is cleared only when the
                // screen is actually left.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                super.onBackPressed();
            } else {
                ShowRunningDialog(getResources().getString(R.string.cancel_process_alert));
            }
        } catch (Exception unused) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        }
    }

    /**
     * Sets up the screen and starts the job at once. Initialize runs before the extras are read,
     * because the mode branches set the title and change view visibility. Each branch copies only
     * the extras its Start method needs. Without extras, fromWhere stays null, so no job starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while a job runs; onBackPressed clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_show_progress);
        Initialize();
        Ad_class.showInterstitial(this, () -> {
        });
        this.extras = getIntent().getExtras();
        if (this.extras != null) {
            this.fromWhere = this.extras.getString("from_where");
            // When extras exist, "from_where" must be present, because equals is called on it.
            if (this.fromWhere.equals("join_video")) {
                this.height = this.extras.getString("height");
                this.width = this.extras.getString("width");
                this.titleText.setText(getResources().getString(R.string.join_video));
                this.selectedVideos = this.extras.getParcelableArrayList("selected_video_list");
                this.fileName = this.extras.getString("file_name");
                if (this.selectedVideos != null) {
                    // The output keeps the extension of the first selected video.
                    this.fileExtension = Utils.getFileExtension(this.selectedVideos.get(0).videopath);
                } else {
                    this.fileExtension = ".mp4";
                }
            } else if (this.fromWhere.equals("cut_video")) {
                this.titleText.setText(getResources().getString(R.string.cut_video));
                this.startTime = this.extras.getLong("min_value");
                this.endTime = this.extras.getLong("max_value");
                this.inputPath = this.extras.getString("input_file_path");
                this.fileName = this.extras.getString("file_name");
                this.fileExtension = Utils.getFileExtension(this.inputPath);
            } else if (this.fromWhere.equals("convert_video")) {
                this.titleText.setText(getResources().getString(R.string.convert_video));
                this.inputPath = this.extras.getString("input_file_path");
                this.fileName = this.extras.getString("file_name");
                this.totalDuration = (float) this.extras.getInt("video_duration");
                this.convertExtension = this.extras.getString("convert_extension_type");
            } else if (this.fromWhere.equals("omit_video")) {
                this.titleText.setText(getResources().getString(R.string.omit_video));
                this.inputPath = this.extras.getString("song_path");
                this.fileExtension = Utils.getFileExtension(this.inputPath);
                this.fileName = this.extras.getString("file_name");
                this.startTime = this.extras.getLong("min_value");
                this.endTime = this.extras.getLong("max_value");
                this.songDuration = (long) this.extras.getInt("song_duration");
                this.extras.getString("song_name");
                // The kept length is everything before the cut plus everything after it: with a
                // 60000 ms video and a cut from 10000 to 25000, 10000 + 35000 = 45000 ms.
                this.totalDuration = (float) (this.startTime + (this.songDuration - this.endTime));
            } else if (this.fromWhere.equals("speed_video")) {
                this.titleText.setText(getResources().getString(R.string.speed_video));
                this.inputPath = this.extras.getString("input_file_path");
                this.fileExtension = Utils.getFileExtension(this.inputPath);
                this.fileName = this.extras.getString("file_name");
                this.totalDuration = (float) this.extras.getInt("song_duration");
                this.tempo = this.extras.getFloat("tempo");
                this.extras.getFloat("pitch");
                this.minValue = this.extras.getInt("min_value");
                this.maxValue = this.extras.getInt("max_value");
            } else if (this.fromWhere.equals("video_to_audio")) {
                this.titleText.setText(getResources().getString(R.string.video_to_audio));
                this.inputPath = this.extras.getString("input_file_path");
                this.fileName = this.extras.getString("file_name");
                this.totalDuration = (float) this.extras.getInt("video_duration");
                this.minValue = this.extras.getInt("min_value");
                this.maxValue = this.extras.getInt("max_value");
                this.convertExtension = this.extras.getString("convert_extension_type");
            } else if (this.fromWhere.equals("mute_video")) {
                this.titleText.setText(getResources().getString(R.string.mute_video));
                this.inputPath = this.extras.getString("input_file_path");
                this.fileName = this.extras.getString("file_name");
                this.fileExtension = Utils.getFileExtension(this.inputPath);
                this.totalDuration = (float) this.extras.getInt("video_duration");
                this.minValue = this.extras.getInt("min_value");
                this.maxValue = this.extras.getInt("max_value");
            } else if (this.fromWhere.equals("resize_video")) {
                this.titleText.setText(getResources().getString(R.string.resize_video));
                this.inputPath = this.extras.getString("input_file_path");
                this.fileExtension = Utils.getFileExtension(this.inputPath);
                this.fileName = this.extras.getString("file_name");
                this.totalDuration = (float) this.extras.getInt("total_duration");
                this.outputHeight = this.extras.getInt("height");
                this.outputWidth = this.extras.getInt("width");
            } else if (this.fromWhere.equals("create_gif")) {
                this.titleText.setText(getResources().getString(R.string.gif));
                this.inputPath = this.extras.getString("input_file_path");
                this.totalDuration = (float) this.extras.getInt("total_duration");
                this.fileName = this.extras.getString("file_name");
                this.outputHeight = this.extras.getInt("height");
                this.outputWidth = this.extras.getInt("width");
                this.gifStartTime = this.extras.getInt("min_value");
                this.gifEndTime = this.extras.getInt("max_value");
                this.framePerRate = this.extras.getString("frame_per_rate");
                // The total_duration read above is replaced by the GIF span so progress is
                // measured against it: 2000 to 7000 gives 5000 ms.
                this.totalDuration = (float) (this.gifEndTime - this.gifStartTime);
            } else if (this.fromWhere.equals("reverse_video")) {
                this.titleText.setText(getResources().getString(R.string.reverse_video_full));
                // Reversing hides the percentage layout and shows the bar and the warning text
                // instead, since its early stages install no statistics callback.
                this.progressLayout.setVisibility(View.GONE);
                this.warningText.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.VISIBLE);
                this.inputPath = this.extras.getString("input_file_path");
                this.fileName = this.extras.getString("file_name");
                this.fileExtension = Utils.getFileExtension(this.inputPath);
                this.totalDuration = (float) this.extras.getInt("total_duration");
            } else if (this.fromWhere.equals("make_slide_show")) {
                this.titleText.setText(getResources().getString(R.string.slide_show));
                this.selectedPaths = this.extras.getStringArrayList("selected_path");
                this.fileName = this.extras.getString("file_name");
                // Each image lasts 3 seconds, matching the slide show command, so four images give
                // 12000 ms.
                this.totalDuration = (float) ((this.selectedPaths.size() * 3) * 1000);
            }
        }
        // The job starts before the listeners are attached; play and share stay inert until
        // outputPath is set in any case.
        checkAppPermission();
        Onclick();
    }

    /**
     * Removes the process-wide log and statistics callbacks so that they stop calling into this
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        Config.enableLogCallback(null);
        Config.enableStatisticsCallback(null);
        super.onDestroy();
    }

    /**
     * Asks Ad_class to load an ad each time the screen is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        Ad_class.loadAd(this);
    }

    /**
     * Re-enables the play button when the screen comes back after the player or another screen.
     */
    @Override
    public void onResume() {
        this.playLayout.setAlpha(1.0f);
        super.onResume();
    }

    /**
     * Cancel handling for the GIF and speed runs: deletes the partial output if one exists. The
     * temp directories are not touched.
     */
    public void userCancelProcess() {
        try {
            if (this.outputPath != null) {
                File outputFile = new File(this.outputPath);
                if (outputFile.exists()) {
                    outputFile.delete();
                }
            }
        } catch (Exception unused) {
            Log.e("error", "error");
        }
    }
}
