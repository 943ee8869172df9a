/*
 * Runs one FFmpeg audio job chosen by the "from_where" extra (join, convert, omit, bitrate, speed,
 * reverse or mix) and shows its progress and result. onCreate reads that job's extras into fields,
 * then checkAppPermission dispatches to a Start method. The Start method picks a free output file
 * in that job's folder, stores it in outputPath and hands an argument array to one of the exec
 * methods. Those run FFmpeg asynchronously: a statistics callback turns elapsed time over the
 * duration field into a percentage, and the completion callback either fills in the result view
 * and registers the file in MediaStore, or removes the partial output. The omit job runs two
 * commands in a row through intermediate files, and the share and play buttons act on outputPath
 * afterwards.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Song;
import com.callatra.videoeditor.utility.Ad_class;
import com.callatra.videoeditor.utility.Command;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.CircularSeekBar;
import com.callatra.videoeditor.widget.MyTextView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;
import com.moos.library.CircleProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowProgressActivity extends AppCompatActivity {

    ImageView backArrow;
    MyTextView titleText, songNameText, artistNameText, songPathText, durationText, formatText, progressCountText, timeText;
    LinearLayout progressLayout, songLayout, failLayout;
    RelativeLayout shareLayout, playLayout;
    /**
     * Songs for the join job (any count) or the mix job (only indices 0 and 1 are read). Each
     * entry's duration and location are used.
     */
    ArrayList<Song> selectedSongs;
    /**
     * fromWhere picks the job in checkAppPermission. fileExtension names most outputs, while
     * convert uses convertExtension, and join and speed always write .mp3.
     */
    String fromWhere, fileExtension, inputFilePath, fileName, convertExtension, audioType;
    CircularSeekBar mixingSeekBar;
    CircleProgressView circleProgressView;
    Bundle extras;
    /**
     * Trim bounds and full song length for the omit job. onCreate turns them into the kept length
     * stored in duration.
     */
    long maxValue, minValue, songDuration;
    /**
     * duration is the expected output length in milliseconds: it is the divisor for progress, is
     * shown on the result card and is stored in MediaStore. tempo and pitch are used only by the
     * speed job, and the two volumes only by the mix job.
     */
    float duration, tempo, pitch, firstVolume, secondVolume;
    int sampleRate, bitrate;
    RelativeLayout contentLayout;
    /**
     * outputName is the output file name without its extension, used as the displayed and
     * MediaStore title. outputPath stays null until a Start method chooses the file, and the
     * share, play, cancel and fail paths all check for that.
     */
    String outputName, outputPath, songName;
    /**
     * Intermediate files of the omit job. They are kept in fields so the back confirmation can
     * delete them.
     */
    File firstOutputFile, secondOutputFile;


    /**
     * Must run after setContentView, since every lookup reads the inflated layout. onCreate calls
     * it before Onclick, which attaches listeners to these views.
     */
    private void Initialize() {

        Ad_class.refreshAd((FrameLayout) findViewById(R.id.native_frame), ShowProgressActivity.this);

        backArrow = findViewById(R.id.back_arrow);
        titleText = findViewById(R.id.title);

        progressLayout = findViewById(R.id.progress_layout);
        songLayout = findViewById(R.id.song_layout);

        mixingSeekBar = findViewById(R.id.seekbarMixing);
        circleProgressView = findViewById(R.id.progressView_horizontal);

        songNameText = findViewById(R.id.song_name);
        artistNameText = findViewById(R.id.artist_name);
        songPathText = findViewById(R.id.song_path);
        durationText = findViewById(R.id.duration_text);
        formatText = findViewById(R.id.formate_text);

        shareLayout = findViewById(R.id.share_layout);
        playLayout = findViewById(R.id.play_layout);

        progressCountText = findViewById(R.id.ProgressCountTextView);
        timeText = findViewById(R.id.time_text);

        failLayout = findViewById(R.id.fail_layout);

    }

    /**
     * Opens PlayNowActivity on the finished file. type is "video" for m4a output and "audio"
     * otherwise, as chosen in the play handler.
     */
    public void NextScreen(String type) {
        Intent mIntent = new Intent(ShowProgressActivity.this, PlayNowActivity.class);
        mIntent.putExtra("from_where", type);
        mIntent.putExtra("play_path", outputPath);
        startActivity(mIntent);
    }

    private void Onclick() {
        backArrow.setOnClickListener(view -> onBackPressed());

        shareLayout.setOnClickListener(view -> {
            try {
                // There is nothing to share until a job has picked its output path. The track is
                // shared by its MediaStore id, so sharing relies on addToMediaStore having run;
                // any exception is only logged.
                if (outputPath != null) {
                    Utils.shareTrack(this, Utils.getSongIdFromMediaStore(this, outputPath));
                }

            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        playLayout.setOnClickListener(view -> {
            try {
                if (outputPath == null) {
                    return;
                }
                // An alpha of 0.5 marks a launch already in progress, so repeated taps are ignored
                // until onResume sets the alpha back to 1.
                if (playLayout.getAlpha() == 0.5) {
                    return;
                }
                playLayout.setAlpha(0.5f);

                // Only flac output goes to an external player. m4a and every other extension open
                // in PlayNowActivity.
                if (Utils.getFileExtension(outputPath).equals("flac")) {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri uri;
                    if (Build.VERSION.SDK_INT < 24) {
                        uri = Uri.fromFile(new File(outputPath));
                    } else {
                        uri = FileProvider.getUriForFile(ShowProgressActivity.this, "com.callatra.videoeditor.provider", new File(outputPath));
                    }
                    intent.setDataAndType(uri, "audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } else if (Utils.getFileExtension(outputPath).equals("m4a")) {
                    NextScreen("video");
                } else {
                    NextScreen("audio");
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });
    }


    /**
     * Reached when FFmpeg returns an error code or starting it throws. It cancels any running
     * execution, deletes the partial output and swaps the progress and result layouts for the
     * failure layout.
     */
    public void ShowFailDialog() {
        FFmpeg.cancel();
		
		if (outputPath != null) {
			File dest = new File(outputPath);
			if (dest.exists()) {
				dest.delete();
			}
		}

        progressLayout.setVisibility(View.GONE);
        songLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Writes to the bitrate folder with the input's own extension. The free-name search counts up:
     * with "song.mp3" taken it tries "song1.mp3", then "song2.mp3", and outputName follows without
     * the extension.
     */
    private void StartBitrateProcess() {

        File mediaStorageDir = new File(AppApplication.BITRATE_AUDIO_PATH);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        outputName = fileName;
        File destfile1 = new File(mediaStorageDir, fileName + "." + fileExtension);
        int c = 0;
        while (destfile1.exists()) {
            c++;
            destfile1 = new File(mediaStorageDir, fileName + c + "." + fileExtension);
            outputName = fileName + c;
        }

        outputPath = destfile1.getAbsolutePath();
        execFFmpegBinary(Command.BitrateProcessCommand(inputFilePath, bitrate, destfile1.getAbsolutePath()));
    }


    /**
     * Writes to the convert folder using convertExtension rather than the input's extension.
     */
    private void StartConvertProcess() {
        File mediaStorageDir = new File(AppApplication.CONVERT_AUDIO_PATH);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        StringBuilder songname = new StringBuilder(fileName);
        outputName = songname.toString();
        File destfile1 = new File(mediaStorageDir, songname + "." + convertExtension);
        int c = 0;
        while (destfile1.exists()) {
            c++;
            destfile1 = new File(mediaStorageDir, songname.toString() + c + "." + convertExtension);
            outputName = songname.toString() + c;
            // songname keeps each appended counter, so the tried names grow instead of counting
            // up: with "a.mp3" and "a1.mp3" taken, the next try is "a12.mp3", then "a123.mp3".
            songname.append(c);
        }

        outputPath = destfile1.getAbsolutePath();
        execFFmpegBinary(Command.GetConvertoAudioCommand(inputFilePath, destfile1.getAbsolutePath()));
    }


    /**
     * path1 and volume1 belong to the song whose length checkAppPermission chose as duration.
     * audioType and duration are passed on to the command.
     */
    private void StartMixAudioProcess(String path1, String path2, float volume1, float volume2, String audioType) {
        File mediaStorageDir = new File(AppApplication.MIX_AUDIO_PATH);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        outputName = fileName;
        File destfile1 = new File(mediaStorageDir, fileName + "." + fileExtension);
        int c = 0;
        while (destfile1.exists()) {
            c++;
            destfile1 = new File(mediaStorageDir, fileName + c + "." + fileExtension);
            outputName = fileName + c;
        }

        outputPath = destfile1.getAbsolutePath();
        execFFmpegBinary(
                Command.MixAudioProcessCommand(path1, path2, volume1, volume2, audioType, duration, destfile1.getAbsolutePath()));
    }


    /**
     * The join output is always .mp3, matching the libmp3lame codec that BuildJoinCommand sets.
     */
    private void StartProcess() {
        File mediaStorageDir = new File(AppApplication.JOIN_AUDIO_PATH);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        outputName = fileName;
        File destfile1 = new File(mediaStorageDir, fileName + ".mp3");
        int c = 0;
        while (destfile1.exists()) {
            c++;
            destfile1 = new File(mediaStorageDir, fileName + c + ".mp3");
            outputName = fileName + c;
        }

        outputPath = destfile1.getAbsolutePath();
        // BuildJoinCommand also adds every song's length into duration, so the progress total is
        // set before FFmpeg starts.
        execFFmpegBinary(BuildJoinCommand(selectedSongs, destfile1.getAbsolutePath()));
    }


    /**
     * Writes to the reverse folder with the input's extension, using the same counting free-name
     * search as the bitrate job.
     */
    private void StartReverseProcess() {

        File mediaStorageDir = new File(AppApplication.REVERSE_AUDIO_PATH);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        outputName = fileName;
        File destfile1 = new File(mediaStorageDir, fileName + "." + fileExtension);
        int c = 0;
        while (destfile1.exists()) {
            c++;
            destfile1 = new File(mediaStorageDir, fileName + c + "." + fileExtension);
            outputName = fileName + c;
        }

        outputPath = destfile1.getAbsolutePath();
        execFFmpegBinary(Command.ReverseProcessCommand(inputFilePath, destfile1.getAbsolutePath()));
    }


    /**
     * The duration argument is the input length from the extras. sampleRate was read from track 0
     * by getSampleRate and falls back to 44100.
     */
    private void StartSpeedProcess(float duration, int sampleRate) {

        File mediaStorageDir = new File(AppApplication.SPEED_AUDIO_PATH);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        outputName = fileName;
        File destfile1 = new File(mediaStorageDir, fileName + ".mp3");
        int c = 0;
        while (destfile1.exists()) {
            c++;
            destfile1 = new File(mediaStorageDir, fileName + c + ".mp3");
            outputName = fileName + c;
        }

        outputPath = destfile1.getAbsolutePath();
        // The sample rate is scaled by pitch, and the expected output length is duration / (tempo
        // * pitch). For example, 60000 ms at tempo 1.5 and pitch 1 gives 40000 ms. That parameter
        // is what the result view and MediaStore receive. The duration field is set to it too, so
        // the progress percentage divides by the output length.
        this.duration = duration / (tempo * pitch);
        // The scaled rate is passed as a float: 44100 at pitch 1.2 gives 52920.
        execSpeedFFmpegBinary(
                Command.SpeedProcessCommand(inputFilePath, tempo, ((sampleRate * pitch)), destfile1.getAbsolutePath()),
                duration / (tempo * pitch));
    }


    /**
     * Picks two intermediate names, songName plus "1" and songName plus "2", in the omit folder,
     * then starts the first of the two FFmpeg steps.
     */
    private void StartomitProcess() {
        File mediaStorageDir = new File(AppApplication.OMIT_AUDIO_PATH);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        String st = songName + "1";
        String st2 = songName + "2";
        // One counter serves both searches, so the second search continues where the first
        // stopped. If "x1.mp3" and "x2.mp3" both exist, the tries are "x11.mp3" and then
        // "x22.mp3".
        int c = 0;
        File destfile1 = new File(mediaStorageDir, st + "." + fileExtension);
        File destfile2 = new File(mediaStorageDir, st2 + "." + fileExtension);
        while (destfile1.exists()) {
            c++;
            destfile1 = new File(mediaStorageDir, st + c + "." + fileExtension);
        }
        while (destfile2.exists()) {
            c++;
            destfile2 = new File(mediaStorageDir, st2 + c + "." + fileExtension);
        }

        // Stored before the command starts, so that backing out mid-run can remove these files.
        firstOutputFile = destfile1;
        secondOutputFile = destfile2;
        ExecuteOmitFirstPart(Command.OmitFirstProcessCommand(minValue, maxValue, inputFilePath, destfile1.getAbsolutePath(), destfile2.getAbsolutePath()), destfile1, destfile2, mediaStorageDir);
    }


    /**
     * First omit step: the command gets the trim bounds, the input and both intermediate paths.
     * Only on success is the final name chosen and the second command started; that command reads
     * both intermediate files and writes to outputPath.
     */
    private void ExecuteOmitFirstPart(String[] commandOutputOne, File destfile1, File destfile2, File mediaStorageDir) {
        try {
            FFmpeg.executeAsync(commandOutputOne, (executionId, returnCode) -> {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    // Progress is reset so the second step starts from 0%. No statistics callback
                    // is registered during the first step; calculateTime is hooked only when the
                    // second step is queued.
                    progressCountText.setText("0%");
                    mixingSeekBar.setProgress(0);
                    circleProgressView.setProgress(0);

                    outputName = fileName;
                    File destfile3 = new File(mediaStorageDir, fileName + "." + fileExtension);
                    int c = 0;
                    while (destfile3.exists()) {
                        c++;
                        destfile3 = new File(mediaStorageDir, fileName + c + "." + fileExtension);
                        outputName = fileName + c;
                    }
                    outputPath = destfile3.getAbsolutePath();

                    execOmitFFmpegBinary(
                            Command.OmitSecondCommand(destfile1.getAbsolutePath(), destfile2.getAbsolutePath(),
                                    destfile3.getAbsolutePath()), destfile1, destfile2);

                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    userCancelProcess();
                } else {
                    ShowFailDialog();
                }
            });
            // Registers a log callback that ignores every message; each exec method does the same.
            Config.enableLogCallback(message -> {

            });
        } catch (Exception e) {
            ShowFailDialog();
        }
    }

    /**
     * Registers the global statistics callback that drives the seek bar, the circle and both
     * texts. The percentage is elapsed output time over duration, both in milliseconds: 30000 of
     * 120000 gives 25%. Readings above 100% are dropped.
     */
    private void calculateTime() {
        Config.enableStatisticsCallback(newStatistics -> {
            int timeInMilliseconds = newStatistics.getTime();
            // Readings of zero or less are skipped. If duration is 0, the division throws, the
            // catch prints the exception and the views stay unchanged.
            if (timeInMilliseconds > 0) {
                try {
                    int completePercentage = (timeInMilliseconds * 100) / (int) duration;
                    if (completePercentage <= 100) {
                        // Elapsed time is split into hours, minutes and seconds: 3725 s gives 1 h
                        // with 125 s left, so 2 min 5 s.
                        int timeInSec = timeInMilliseconds / 1000;
                        int sec = timeInSec % 3600;
                        String setTime = String.format(getResources().getString(R.string.durationformatprogress),
                                timeInSec / 3600, sec / 60, sec % 60);

                        // Views may only be touched on the UI thread, so the updates are posted
                        // through runOnUiThread.
                        runOnUiThread(() -> {
                            mixingSeekBar.setProgress(completePercentage);
                            circleProgressView.setProgress(completePercentage);
                            progressCountText.setText(completePercentage + "%");
                            // The total shown after the slash is the duration field in whole
                            // seconds.
                            timeText.setText(setTime + "/" + Utils.GetDuration_process(
                                    ShowProgressActivity.this, (long) ((duration / 1000))));
                        });
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });
    }


    /**
     * Builds "-i a -i b ... -filter_complex [0:0][1:0]concat=n=2:v=0:a=1 [a] -map [a] ...".
     * "[i:0]" takes stream 0 of input i, and the concat keeps audio only. Input paths are kept as
     * separate arguments. Filter pieces are joined with commas and split again. The filter text
     * holds no comma, so it stays a single argument.
     */
    private String[] BuildJoinCommand(ArrayList<Song> songs, String data) {
        List<String> input1 = new ArrayList<>();
        StringBuilder input2 = new StringBuilder();
        input2.append("-filter_complex,");
        for (int i = 0; i < songs.size(); i++) {
            // Sums the input lengths, so 60000 and 90000 give 150000 as the progress total for the
            // joined output. The join branch of onCreate never sets duration, so the sum starts
            // from the field's default of 0.
            duration = duration + songs.get(i).duration;
            input1.add("-i");
            input1.add(songs.get(i).location);
            input2.append("[").append(i).append(":0").append("]");
        }
        input2.append("concat=n=").append(songs.size()).append(":v=0:a=1 [a]");

        String[] arrayInput1 = input1.toArray(new String[0]);
        String[] arrayInput2 = (input2.toString()).split(",");
        String[] arrayOutPut = {"-map", "[a]", "-acodec", "libmp3lame", "-preset", "ultrafast", data};

        // The final array holds the inputs, then the filter, then the output options, with the
        // output path last.
        String[] resultArr = new String[arrayInput1.length + arrayInput2.length + arrayOutPut.length];
        System.arraycopy(arrayInput1, 0, resultArr, 0, arrayInput1.length);
        System.arraycopy(arrayInput2, 0, resultArr, arrayInput1.length, arrayInput2.length);
        System.arraycopy(arrayOutPut, 0, resultArr, arrayInput1.length + arrayInput2.length, arrayOutPut.length);
        return resultArr;
    }


    /**
     * Dispatches on fromWhere to the matching Start method; an unknown value starts nothing.
     * onCreate calls it twice, and the first call, made before the extras are read, returns at the
     * null check.
     */
    public void checkAppPermission() {
        if (fromWhere == null) {
            return;
        }
        switch (fromWhere) {
            case "join_audio":
                StartProcess();
                break;
            case "convert_audio":
                StartConvertProcess();
                break;
            case "omit_audio":
                StartomitProcess();
                break;
            case "bitrate_audio":
                StartBitrateProcess();
                break;
            case "speed_audio":
                StartSpeedProcess(duration, sampleRate);
                break;
            case "reverse_audio":
                StartReverseProcess();
                break;
            case "mix_audio":
                // Mix reads the first two songs. duration becomes the shorter length for "short"
                // and the longer one otherwise, and the song with that length goes first with its
                // own volume. With lengths 120000 and 90000 and "short", duration is 90000 and
                // song 1 matches, so it is passed first with secondVolume; when both lengths are
                // equal, song 0 goes first.
                ArrayList<Integer> durationArray = new ArrayList<>();
                for (int i = 0; i < selectedSongs.size(); i++) {
                    durationArray.add(selectedSongs.get(i).duration);
                }
                int maximumValue = Collections.max(durationArray);
                int minimumValue = Collections.min(durationArray);

                if (audioType.equals("short")) {
                    duration = minimumValue;
                    if (selectedSongs.get(0).duration == minimumValue) {
                        StartMixAudioProcess(selectedSongs.get(0).location,
                                selectedSongs.get(1).location, firstVolume, secondVolume, audioType);
                    } else if (selectedSongs.get(1).duration == minimumValue) {
                        StartMixAudioProcess(selectedSongs.get(1).location,
                                selectedSongs.get(0).location, secondVolume, firstVolume, audioType);
                    }
                } else {
                    duration = maximumValue;
                    if (selectedSongs.get(0).duration == maximumValue) {
                        StartMixAudioProcess(selectedSongs.get(0).location,
                                selectedSongs.get(1).location, firstVolume, secondVolume, audioType);
                    } else if (selectedSongs.get(1).duration == maximumValue) {
                        StartMixAudioProcess(selectedSongs.get(1).location,
                                selectedSongs.get(0).location, secondVolume, firstVolume, audioType);
                    }
                }

                break;
        }

    }


    /**
     * Completion path for the join, convert, bitrate, reverse and mix jobs. On success it fills
     * the result card, registers the file in MediaStore and shows the result layout. A cancel code
     * deletes the partial output, and any other code shows the failure layout.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    songNameText.setText(outputName);
                    songPathText.setText(outputPath);
                    // The cast applies to duration before the division, so 150000.0 becomes 150000
                    // and then 150 seconds.
                    String duration1 = Utils.GetDuration(ShowProgressActivity.this, (long) duration / 1000);
                    durationText.setText(duration1);
                    formatText.setText(Utils.getFileExtension(outputPath));
                    artistNameText.setText(getResources().getString(R.string.app_name));

                    addToMediaStore(outputPath, duration);
                    
                    progressLayout.setVisibility(View.GONE);
                    songLayout.setVisibility(View.VISIBLE);
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    userCancelProcess();
                } else {
                    ShowFailDialog();
                }
            });
            Config.enableLogCallback(message -> {

            });
            calculateTime();
        } catch (Exception e) {
            // A failure to start FFmpeg is handled the same way as an FFmpeg error.
            ShowFailDialog();
        }
    }


    /**
     * Second omit step. It works like execFFmpegBinary, but on success it also deletes both
     * intermediate files; they are deleted here only on success.
     */
    public void execOmitFFmpegBinary(final String[] command, File first, File second) {
		try {
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    songNameText.setText(outputName);
                    songPathText.setText(outputPath);
					
					String duration1 = Utils.GetDuration(ShowProgressActivity.this, (long) duration / 1000);
					durationText.setText(duration1);
					formatText.setText(Utils.getFileExtension(outputPath));
					artistNameText.setText(getResources().getString(R.string.app_name));
					
                    addToMediaStore(outputPath, duration);
					
                    progressLayout.setVisibility(View.GONE);
                    songLayout.setVisibility(View.VISIBLE);
					if(first.exists()) {
						first.delete();
					}
					if(second.exists()) {
						second.delete();
					}
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    userCancelProcess();
                } else {
                    ShowFailDialog();
                }
            });
            Config.enableLogCallback(message -> {

            });
            calculateTime();
        } catch (Exception e) {
            ShowFailDialog();
        }
    }


    /**
     * Completion path for the speed job. The duration parameter is the scaled output length from
     * StartSpeedProcess and shadows the field, which holds the same value.
     */
    private void execSpeedFFmpegBinary(final String[] command, float duration) {
        try {
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    songNameText.setText(outputName);
                    songPathText.setText(outputPath);
                    String duration1 = Utils.GetDuration(ShowProgressActivity.this, (long) duration / 1000);
                    durationText.setText(duration1);
                    formatText.setText(Utils.getFileExtension(outputPath));
                    artistNameText.setText(getResources().getString(R.string.app_name));

                    addToMediaStore(outputPath, duration);
					
                    progressLayout.setVisibility(View.GONE);
                    songLayout.setVisibility(View.VISIBLE);
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    userCancelProcess();
                } else {
                    ShowFailDialog();
                }
            });
            Config.enableLogCallback(message -> {

            });
            calculateTime();
        } catch (Exception e) {
            ShowFailDialog();
        }
    }


    /**
     * Reads the sample rate of track 0 of the input. Any exception, such as an unreadable file or
     * a format without that key, leaves the 44100 default, and the extractor is released on every
     * path.
     */
    private int getSampleRate() {
        int sampleRate = 44100;
        final MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(inputFilePath);
            int selectedTrackIndex = 0;
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(selectedTrackIndex);
            if (mediaFormat != null)
                sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mediaExtractor.release();
        }
        return sampleRate;
    }


    /**
     * Confirmation shown when back is pressed mid-job. Yes cancels FFmpeg, deletes the omit
     * intermediates and the given output file if present, and closes the activity. No and the
     * close icon only dismiss the dialog, leaving the job running.
     */
    public void ShowRunningDialog(String msg, File path) {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        // set dialog width and height
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MyTextView okText = dialog.findViewById(R.id.ok_text);
        MyTextView cancleText = dialog.findViewById(R.id.cancel_text);
        View cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(view -> {
            dialog.dismiss();
        });

        okText.setText(getResources().getString(R.string.yes));
        cancleText.setText(getResources().getString(R.string.no));
        cancleText.setVisibility(View.VISIBLE);
        MyTextView messageText = dialog.findViewById(R.id.message_text);
        messageText.setText(msg);
        cancleText.setOnClickListener(view -> {
            dialog.dismiss();
        });
        okText.setOnClickListener(view -> {
            dialog.dismiss();
            FFmpeg.cancel();

			if(firstOutputFile != null && firstOutputFile.exists()) {
				firstOutputFile.delete();
			}
			if(secondOutputFile != null && secondOutputFile.exists()) {
				secondOutputFile.delete();
			}
			
            if (path != null && path.exists()) {
                path.delete();
            }
            finish();
        });
        dialog.show();
    }

    /**
     * Inserts a MediaStore audio row for the output, with the app name as artist and album, then
     * broadcasts a scan for the returned Uri. Every job's file is labelled audio/mpeg whatever its
     * extension, and DATE_ADDED is in seconds, hence current / 1000.
     */
    protected void addToMediaStore(String mFilePath, float duration) {

        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.MediaColumns.TITLE, outputName);
        values.put(MediaStore.MediaColumns.DATE_ADDED, (int) (current / 1000));
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.MediaColumns.DATA, mFilePath);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
        values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.ALBUM, getResources().getString(R.string.app_name));
        // duration is the caller's millisecond value, stored as a float.
        values.put(MediaStore.Audio.Media.DURATION, duration);
        Uri newUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri);
        sendBroadcast(scanFileIntent);

    }

    /**
     * While an FFmpeg execution is listed, back asks for confirmation instead of leaving. If
     * outputPath is still null, no output file is passed to the dialog.
     */
    @Override
    public void onBackPressed() {
        try {
            List<FFmpegExecution> list = FFmpeg.listExecutions();
            if (list != null && list.size() != 0) {
                ShowRunningDialog(getResources().getString(R.string.cancel_process_alert),
                        outputPath != null ? new File(outputPath) : null);
            } else {
                // Clears the keep-screen-on flag set in onCreate before leaving. An exception from
                // listing executions falls through to the same normal back action.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                super.onBackPressed();
            }

        } catch (Exception e) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the job runs; onBackPressed clears this flag when no execution
        // is listed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_show_progress);
        // fromWhere is still null here, so this call returns without starting anything; the job
        // actually starts at the second call below.
        checkAppPermission();
        Ad_class.showInterstitial(ShowProgressActivity.this, () -> {
        });
        Initialize();
        extras = getIntent().getExtras();
        if (extras != null) {
            fromWhere = extras.getString("from_where");
            // Each branch reads only the extras its job needs. Join and mix leave duration to be
            // set later, by BuildJoinCommand and by checkAppPermission.
            if (fromWhere.equals("join_audio")) {
                selectedSongs = extras.getParcelableArrayList("selected_song_list");
                fileExtension = extras.getString("input_file_formate");
                fileName = extras.getString("file_name");
                titleText.setText(getResources().getString(R.string.join_audio));
            } else if (fromWhere.equals("convert_audio")) {
                titleText.setText(getResources().getString(R.string.convert_audio));
                duration = extras.getInt("song_duration");
                convertExtension = extras.getString("convert_extension_type");
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");

            } else if (fromWhere.equals("omit_audio")) {
                titleText.setText(getResources().getString(R.string.omit_audio));
                inputFilePath = extras.getString("song_path");
                fileExtension = Utils.getFileExtension(inputFilePath);
                fileName = extras.getString("file_name");
                minValue = extras.getLong("min_value");
                maxValue = extras.getLong("max_value");
                songDuration = extras.getInt("song_duration");
                songName = extras.getString("song_name");
                // The kept length is the part before minValue plus the part after maxValue: a
                // 180000 song cut from 30000 to 90000 keeps 30000 + 90000 = 120000.
                duration = minValue + (songDuration - maxValue);

            } else if (fromWhere.equals("bitrate_audio")) {
                titleText.setText(getResources().getString(R.string.bitrate_audio));
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                fileExtension = Utils.getFileExtension(inputFilePath);
                duration = extras.getInt("song_duration");
                bitrate = extras.getInt("selected_bitrate");

            } else if (fromWhere.equals("speed_audio")) {
                titleText.setText(getResources().getString(R.string.speed_audio));
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                fileExtension = Utils.getFileExtension(inputFilePath);
                duration = extras.getInt("song_duration");
                tempo = extras.getFloat("tempo");
                pitch = extras.getFloat("pitch");
                // Needs inputFilePath, so it must come after the line that sets it.
                sampleRate = getSampleRate();

            } else if (fromWhere.equals("reverse_audio")) {
                titleText.setText(getResources().getString(R.string.reverse_audio));
                inputFilePath = extras.getString("input_file_path");
                fileName = extras.getString("file_name");
                fileExtension = Utils.getFileExtension(inputFilePath);
                duration = extras.getInt("song_duration");

            } else if (fromWhere.equals("mix_audio")) {
                titleText.setText(getResources().getString(R.string.audio_mixer));
                selectedSongs = extras.getParcelableArrayList("selected_song_list");
                // The mix output takes the first song's extension.
                fileExtension = Utils.getFileExtension(selectedSongs.get(0).location);
                fileName = extras.getString("file_name");
                firstVolume = extras.getFloat("first_volume");
                secondVolume = extras.getFloat("second_volume");
                audioType = extras.getString("audio_type");
            }
        }

        // Starts the job now that the fields are set. FFmpeg runs asynchronously, so Onclick below
        // still wires the buttons while the job is running.
        checkAppPermission();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // The statistics callback is held globally by Config. Clearing it stops later readings
        // from reaching the views of this destroyed activity.
        Config.enableStatisticsCallback(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Ad_class.loadAd(ShowProgressActivity.this);
    }

    @Override
    public void onResume() {
        // Clears the tap guard set in the play handler, so the play button works again after
        // returning to this screen.
        playLayout.setAlpha(1f);
        super.onResume();
    }

    /**
     * Runs on a cancel return code. It cancels any execution and deletes the partial output at
     * outputPath; errors are only logged.
     */
    public void userCancelProcess() {
		try {
            FFmpeg.cancel();
			if (outputPath != null) {
                File dest = new File(outputPath);
                if (dest.exists()) {
                    dest.delete();
                }
			}
		} catch (Exception e) {
			Log.e("error", "error");
		}
	}

}
