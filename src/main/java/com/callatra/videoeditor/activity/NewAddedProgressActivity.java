/*
 * Runs one FFmpeg edit, chosen by the from_where intent extra, and shows its progress and then its
 * result or a failure panel. onCreate reads that operation's extras into fields.
 * checkAppPermission then dispatches to a Start...Process method, which picks a free output name
 * in the operation's folder and builds an argument array. Video jobs go to
 * execProgressFFmpegBinary; the image stitch and thumbnail jobs go to execFFmpegBinary. Image
 * stitching first passes through the ResizeImage task, which writes scaled JPEG copies to a temp
 * folder. The FFmpeg callbacks swap the progress views for the result card or fail_layout, and the
 * fileName and outputPath set by the Start methods feed the result text, play, share and cleanup.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.callatra.videoeditor.utility.EffectCommand;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.utility.VideoCommand;
import com.callatra.videoeditor.widget.CircularSeekBar;
import com.callatra.videoeditor.widget.MyTextView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.google.android.gms.ads.AdView;
import com.moos.library.CircleProgressView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen that owns a single FFmpeg job for its lifetime. Its fields hold the intent extras, the
 * chosen output file and the views that the callbacks update.
 */
public class NewAddedProgressActivity extends AppCompatActivity {

    ImageView backArrow, playImage;
    CircleProgressView circleProgressView;
    MyTextView durationText, progressCountText, timeText, titleText, songName, artistName, songPathText, formatText, warningText;
    LinearLayout progressLayout, songLayout, failLayout;
    CircularSeekBar seekBar;
    RelativeLayout shareLayout, playLayout, addLayout;
    ProgressBar progressBar;
    AdView adView;
    /**
     * fromWhere is the operation key read from from_where. fileName starts as the requested base
     * name and is overwritten with the numbered name actually used, such as clip2.
     */
    String fileName, selectedType, videoType, rotateSelection, inputFilePath, songPath;
    /**
     * outputPath stays null until a Start method picks the output file. Play, share, cancel and
     * cleanup all check it before use.
     */
    String outputPath, fileExtension, fromWhere, imagePath;
    Bundle intentExtras;
    /**
     * videoDuration is in milliseconds, as the divisions by 1000 and the percent math against
     * FFmpeg statistics time show. videoVolume is forwarded unchanged to the volume command.
     */
    float videoDuration, videoVolume;
    ArrayList<String> imageList;
    ArrayList<Video> selectedVideos;
    /**
     * Intent integers passed positionally: the first four go to StartCropProcess, and minRange and
     * maxRange become the watermark's left and top.
     */
    int outputHeight, outputWidth, leftPoint, rightPoint, minRange, maxRange;
    /**
     * Picks the looping variant of the add-music and replace-audio commands.
     */
    boolean isLoop;


    /**
     * Registers a finished video in the MediaStore video table. The title is the final numbered
     * fileName, mime_type is always video/mp4 and _data is the output path. The Uri returned by
     * insert is then sent in a media-scanner broadcast. Any exception is only logged, so the
     * result card is still shown afterwards.
     */
    public void AddVideoToLibrary(String outputFilePath, float duration) {
        try {
            ContentValues values = new ContentValues();
            long currentTimeMillis = System.currentTimeMillis();
            values.put("title", this.fileName);
            // date_added is stored in seconds: 1,700,000,000,000 ms divides to 1,700,000,000,
            // which fits an int where the millisecond value would not.
            values.put("date_added", Integer.valueOf((int) (currentTimeMillis / 1000)));
            values.put("mime_type", "video/mp4");
            values.put("_data", outputFilePath);
            values.put("duration", Float.valueOf(duration));

            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)));
        } catch (Exception unused) {
            Log.e("error", "error");
        }
    }

    /**
     * Builds the hstack argument array for side-by-side stitching. Each path is appended as
     * -i,path, and the joined text is split on commas; Java's split drops the trailing empty
     * entry. For a.jpg and b.jpg the result is -i a.jpg -i b.jpg -filter_complex hstack=2 -preset
     * ultrafast out -hide_banner. Paths must contain no comma, since a comma inside one would
     * split it into separate arguments.
     */
    private String[] BuildHorizontalStitchImageCommand(ArrayList<String> imagePaths, String outputFilePath) {
        StringBuilder inputBuilder = new StringBuilder();
        for (int i = 0; i < imagePaths.size(); i++) {
            inputBuilder.append("-i,");
            inputBuilder.append(imagePaths.get(i));
            inputBuilder.append(",");
        }
        String[] inputArgs = inputBuilder.toString().split(",");
        // hstack needs all inputs to share one height, which ResizeImage provides by scaling every
        // image to 250x350.
        String[] filterOptions = {"-filter_complex", "hstack=" + imagePaths.size()};
        String[] outputOptions = {"-preset", "ultrafast", outputFilePath, "-hide_banner"};
        // The array is sized for the three parts, and the arraycopy offsets place inputs first,
        // then the filter, then the output options and path.
        String[] command = new String[(outputOptions.length + inputArgs.length + filterOptions.length)];
        System.arraycopy(inputArgs, 0, command, 0, inputArgs.length);
        System.arraycopy(filterOptions, 0, command, inputArgs.length, filterOptions.length);
        System.arraycopy(outputOptions, 0, command, inputArgs.length + filterOptions.length, outputOptions.length);
        return command;
    }

    /**
     * Same construction as the horizontal builder, but with vstack=N so the images are stacked top
     * to bottom. vstack needs equal widths, which the fixed 250x350 resize provides.
     * StartStitchProcess picks this builder only when selectedType is vertical.
     */
    private String[] BuildStitchImageCommand(ArrayList<String> imagePaths, String outputFilePath) {
        StringBuilder inputBuilder = new StringBuilder();
        for (int i = 0; i < imagePaths.size(); i++) {
            inputBuilder.append("-i,");
            inputBuilder.append(imagePaths.get(i));
            inputBuilder.append(",");
        }
        String[] inputArgs = inputBuilder.toString().split(",");
        String[] filterOptions = {"-filter_complex", "vstack=" + imagePaths.size()};
        String[] outputOptions = {"-preset", "ultrafast", outputFilePath, "-hide_banner"};
        String[] command = new String[(inputArgs.length + filterOptions.length + outputOptions.length)];
        System.arraycopy(inputArgs, 0, command, 0, inputArgs.length);
        System.arraycopy(filterOptions, 0, command, inputArgs.length, filterOptions.length);
        System.arraycopy(outputOptions, 0, command, inputArgs.length + filterOptions.length, outputOptions.length);
        return command;
    }

    /**
     * Cleanup run from ShowFailDialog and from the confirmed cancel in ShowRunningDialog. It first
     * empties the stitch temp folder, then removes the output file. fromWhere must be non-null
     * here, since equals is called on it.
     */
    public void DeleteTempFile() {
        File tempFolder = new File(AppApplication.STITCH_IMAGE_PATH_TEMP);
        if (tempFolder.exists()) {
            DeleteTempImages(tempFolder);
        }
        // Video outputs are removed with File.delete, while the two image operations go through
        // Utils.Deleteimage. It is keyed on the same fromWhere values used by play and share.
        if (!this.fromWhere.equals("image_stitch") && !this.fromWhere.equals("video_thumbnail")) {
            if (this.outputPath != null) {
                File outputFile = new File(this.outputPath);
                if (outputFile.exists()) {
                    outputFile.delete();
                }
            }
        } else if (this.outputPath != null && new File(this.outputPath).exists()) {
            Utils.Deleteimage(this, this.outputPath);
        }
    }

    /**
     * Deletes each entry of the folder by absolute path through Utils.Deleteimage. The folder
     * itself is kept, and a path that is not a directory is ignored.
     */
    public void DeleteTempImages(File folder) {
        if (folder.isDirectory()) {
            for (String entryName : folder.list()) {
                Utils.Deleteimage(this, new File(folder, entryName).getAbsolutePath());
            }
        }
    }

    /**
     * Binds every view the callbacks and listeners touch, so it must run before onCreate shows or
     * hides any of them. It also starts the native ad in native_frame and the banner.
     */
    private void Initialize() {
        Ad_class.refreshAd((FrameLayout) findViewById(R.id.native_frame), this);

        playImage = findViewById(R.id.play_image);
        backArrow = findViewById(R.id.back_arrow);
        titleText = findViewById(R.id.title);
        progressLayout = findViewById(R.id.progress_layout);
        songLayout = findViewById(R.id.song_layout);
        seekBar = findViewById(R.id.seekbarMixing);
        circleProgressView = findViewById(R.id.progressView_horizontal);
        songName = findViewById(R.id.song_name);
        artistName = findViewById(R.id.artist_name);
        songPathText = findViewById(R.id.song_path);
        durationText = findViewById(R.id.duration_text);
        formatText = findViewById(R.id.formate_text);
        shareLayout = findViewById(R.id.share_layout);
        playLayout = findViewById(R.id.play_layout);
        progressCountText = findViewById(R.id.ProgressCountTextView);
        timeText = findViewById(R.id.time_text);
        progressBar = findViewById(R.id.progressbar);
        warningText = findViewById(R.id.warningtext);
        failLayout = findViewById(R.id.fail_layout);
        LoadAdd();
    }

    /**
     * A banner is added only when the network is available and GetSmartBannerView returns a view.
     * Otherwise add_linear keeps its layout visibility and addLayout stays empty.
     */
    private void LoadAdd() {
        addLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    /**
     * Opens the result. mediaType image goes to PlayGIFActivity with the source operation. Video
     * outputs with an avi or flv extension are offered to any external player; all other videos go
     * to PlayNowActivity.
     */
    public void NextScreen(String mediaType, String source) {
        Intent intent;
        if (mediaType.equals("image")) {
            intent = new Intent(this, PlayGIFActivity.class);
            intent.putExtra("play_path", outputPath);
            intent.putExtra("from_where", source);
            startActivity(intent);
        } else if (mediaType.equals("video")) {
            String outputExtension = Utils.getFileExtension(outputPath);
            if (outputExtension.equals("avi") || outputExtension.equals("flv")) {
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Below API 24 a file Uri is used. From 24 on, a FileProvider content Uri is
                // needed because handing file Uris to other apps throws there. The read-permission
                // flag lets the receiving player open it.
                intent.setDataAndType(Build.VERSION.SDK_INT < 24 ? Uri.fromFile(new File(outputPath)) : FileProvider.getUriForFile(this, "com.callatra.videoeditor.provider", new File(outputPath)), "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                return;
            }
            intent = new Intent(this, PlayNowActivity.class);
            // PlayNowActivity always receives the literal video as from_where, whatever operation
            // produced the file.
            intent.putExtra("from_where", mediaType);
            intent.putExtra("play_path", outputPath);
            startActivity(intent);
        }
    }

    /**
     * Wires the play, back and share buttons. Play and share do nothing until outputPath is set,
     * and both choose image or video handling from fromWhere.
     */
    private void Onclick() {
        playLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                try {
                    if (outputPath == null) {
                        return;
                    }
                    // Alpha doubles as a tap guard. The first tap dims the button to 0.5 and opens
                    // the player; later taps are ignored until onResume restores 1.0. 0.5 is exact
                    // in float, so comparing with 0.5d holds.
                    if (playLayout.getAlpha() != 0.5d) {
                        playLayout.setAlpha(0.5f);
                        if (fromWhere.equals("image_stitch")) {
                            NextScreen("image", "image_stitch");
                        } else if (fromWhere.equals("video_thumbnail")) {
                            NextScreen("image", "video_thumbnail");
                        } else {
                            NextScreen("video", "video");
                        }
                    }
                } catch (Exception unused) {
                    Log.e("error", "Error");
                }
            }
        });
        backArrow.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Routed through onBackPressed, so a running job brings up the cancel prompt
                // instead of closing the screen.
                onBackPressed();
            }
        });
        shareLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                try {
                    if (outputPath == null) {
                        return;
                    }
                    if (fromWhere.equals("image_stitch")) {
                        Utils.ShareImage(NewAddedProgressActivity.this, outputPath);
                    } else if (fromWhere.equals("video_thumbnail")) {
                        Utils.ShareImage(NewAddedProgressActivity.this, outputPath);
                    } else {
                        Utils.shareVideoTrack(NewAddedProgressActivity.this, outputPath);
                    }
                } catch (Exception unused) {
                    Log.e("error", "Error");
                }
            }
        });
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named imageName.jpg in the stitch temp folder,
     * creating the folder if missing (mkdir creates only the last level). The stream is closed in
     * finally even when compress or flush throws. Any exception returns null, which ResizeImage
     * treats as a skipped image.
     */
    public File RenameAndSaveImage(Bitmap bitmap, String imageName) {
        try {
            File tempFolder = new File(AppApplication.STITCH_IMAGE_PATH_TEMP);
            if (!tempFolder.exists()) {
                tempFolder.mkdir();
            }
            File imageFile = new File(AppApplication.STITCH_IMAGE_PATH_TEMP, imageName + ".jpg");
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile.getAbsolutePath());
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            return imageFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Failure path: stops any FFmpeg run, removes temp and partial output through DeleteTempFile,
     * and replaces the progress and result views with fail_layout.
     */
    public void ShowFailDialog() {
        FFmpeg.cancel();
        DeleteTempFile();
        progressLayout.setVisibility(View.GONE);
        songLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        warningText.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Add-music job. The loop finds a free name: with base clip and extension mp4, if clip.mp4 and
     * clip1.mp4 exist it settles on clip2.mp4 and sets fileName to clip2 for the result card. The
     * other Start methods use the same scheme in their own folders.
     */
    private void StartAddMusicProcess(String audioPath, boolean loop) {
        File outputFolder = new File(AppApplication.ADD_MUSIC_PATH);
        if (!outputFolder.exists()) {
            outputFolder.mkdir();
        }
        String baseName = fileName;
        String dotExtension = "." + fileExtension;
        fileName = baseName;
        File outputFile = new File(outputFolder, fileName + dotExtension);
        int i = 0;
        while (outputFile.exists()) {
            i++;
            outputFile = new File(outputFolder, baseName + i + dotExtension);
            fileName = baseName + i;
        }
        outputPath = outputFile.getAbsolutePath();
        // The looping EffectCommand variant takes the video path first, while the non-looping
        // VideoCommand variant takes the audio path first.
        String[] command = !loop ? VideoCommand.AddMusicCommand(audioPath, inputFilePath, outputPath) : EffectCommand.AddMusicWithLoopCommand(inputFilePath, audioPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Collage job: names the output in the combine folder, then maps videoType to one layout
     * command. Only the 4 and 3 layouts check for a null command before running. A videoType
     * matching no branch builds no command and starts no job.
     */
    private void StartCollageProcess(String layoutType, ArrayList<Video> videos) {
        File outputFolder = new File(AppApplication.COMBINE_VIDEO_PATH);
        if (!outputFolder.exists()) {
            outputFolder.mkdir();
        }
        String baseName = fileName;
        String dotExtension = "." + fileExtension;
        fileName = baseName;
        File outputFile = new File(outputFolder, fileName + dotExtension);
        int i = 0;
        while (outputFile.exists()) {
            i++;
            outputFile = new File(outputFolder, baseName + i + dotExtension);
            fileName = baseName + i;
        }
        outputPath = outputFile.getAbsolutePath();
        // matches treats its argument as a regex. These literals contain no special characters, so
        // it behaves like equals here.
        if (layoutType.matches("4")) {
            String[] command = VideoCommand.FourCombineVideoCommand(videos, outputPath);
            if (command != null) {
                execProgressFFmpegBinary(command);
            }
        } else if (layoutType.matches("3")) {
            String[] command = EffectCommand.ThreeCombineVideoCommand(videos, outputPath);
            if (command != null) {
                execProgressFFmpegBinary(command);
            }
        } else if (layoutType.matches("2horizontal")) {
            execProgressFFmpegBinary(Command.HorizontalVideoCommand(videos, outputPath));
        } else if (layoutType.matches("2vertical")) {
            execProgressFFmpegBinary(VideoCommand.VerticalVideoCombineCommand(videos, outputPath));
        } else if (layoutType.equals("2_top_1_bottom")) {
            execProgressFFmpegBinary(Command.twoToponeBottomCommand(videos, outputPath));
        } else if (layoutType.equals("1_left_2_right")) {
            execProgressFFmpegBinary(EffectCommand.oneLeftTwoRightCommand(videos, outputPath));
        } else if (layoutType.equals("2_left_1_right")) {
            execProgressFFmpegBinary(VideoCommand.twoLeftOneRightCommand(videos, outputPath));
        } else if (layoutType.equals("four_combine_1")) {
            execProgressFFmpegBinary(Command.fourCombineStyle1(videos, outputPath));
        } else if (layoutType.equals("four_combine_2")) {
            execProgressFFmpegBinary(EffectCommand.fourCombineStyle2(videos, outputPath));
        } else if (layoutType.equals("four_combine_3")) {
            execProgressFFmpegBinary(VideoCommand.fourCombineStyle3(videos, outputPath));
        } else if (layoutType.equals("four_combine_4")) {
            execProgressFFmpegBinary(Command.fourCombineStyle4(videos, outputPath));
        } else if (layoutType.equals("four_combine_5")) {
            execProgressFFmpegBinary(EffectCommand.fourCombineStyle5(videos, outputPath));
        }
    }

    /**
     * Crop job. onCreate passes outputHeight, outputWidth, leftPoint and rightPoint as top, left,
     * bottom and right. They are forwarded to VideoCropCommand in the order left, top, bottom,
     * right.
     */
    private void StartCropProcess(int top, int left, int bottom, int right) {
        File outputFolder = new File(AppApplication.CROP_VIDEO_PATH);
        if (!outputFolder.exists()) {
            outputFolder.mkdir();
        }
        String baseName = fileName;
        String dotExtension = "." + fileExtension;
        fileName = baseName;
        File outputFile = new File(outputFolder, fileName + dotExtension);
        int i = 0;
        while (outputFile.exists()) {
            i++;
            outputFile = new File(outputFolder, baseName + i + dotExtension);
            fileName = baseName + i;
        }
        outputPath = outputFile.getAbsolutePath();
        execProgressFFmpegBinary(EffectCommand.VideoCropCommand(inputFilePath, left, top, bottom, right, outputPath));
    }

    /**
     * Mirror-effect job in its own folder. It uses the same free-name loop, and its only input is
     * the source path.
     */
    private void StartMirrorEffectProcess() {
        File outputFolder = new File(AppApplication.MIRROR_EFFECT_VIDEO_PATH);
        if (!outputFolder.exists()) {
            outputFolder.mkdir();
        }
        String baseName = fileName;
        String dotExtension = "." + fileExtension;
        fileName = baseName;
        File outputFile = new File(outputFolder, fileName + dotExtension);
        int i = 0;
        while (outputFile.exists()) {
            i++;
            outputFile = new File(outputFolder, baseName + i + dotExtension);
            fileName = baseName + i;
        }
        outputPath = outputFile.getAbsolutePath();
        execProgressFFmpegBinary(EffectCommand.VideoMirrorEffectCommand(inputFilePath, outputPath));
    }

    /**
     * Replace-audio job. isLoop chooses Command's looping variant, otherwise VideoCommand's; both
     * take the video path before the audio path.
     */
    private void StartReplaceAudioProcess(String audioPath, boolean loop) {
        File outputFolder = new File(AppApplication.REPLACE_AUDIO_PATH);
        if (!outputFolder.exists()) {
            outputFolder.mkdir();
        }
        String baseName = fileName;
        String dotExtension = "." + fileExtension;
        fileName = baseName;
        File outputFile = new File(outputFolder, fileName + dotExtension);
        int i = 0;
        while (outputFile.exists()) {
            i++;
            outputFile = new File(outputFolder, baseName + i + dotExtension);
            fileName = baseName + i;
        }
        outputPath = outputFile.getAbsolutePath();
        String[] command = !loop ? VideoCommand.ReplaceAudioCommand(inputFilePath, audioPath, outputPath) : Command.ReplaceAudioWithLoopCommand(inputFilePath, audioPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Rotate job. rotateSelection is passed as a string straight to RotateVideoCommand.
     */
    private void StartRotateProcess(String rotation) {
        File outputFolder = new File(AppApplication.ROTATE_VIDEO_PATH);
        if (!outputFolder.exists()) {
            outputFolder.mkdir();
        }
        String baseName = fileName;
        String dotExtension = "." + fileExtension;
        fileName = baseName;
        File outputFile = new File(outputFolder, fileName + dotExtension);
        int i = 0;
        while (outputFile.exists()) {
            i++;
            outputFile = new File(outputFolder, baseName + i + dotExtension);
            fileName = baseName + i;
        }
        outputPath = outputFile.getAbsolutePath();
        execProgressFFmpegBinary(Command.RotateVideoCommand(inputFilePath, rotation, outputPath));
    }

    /**
     * Stitch step, called from ResizeImage.onPostExecute with the resized temp files. The output
     * is always .jpg, whatever fileExtension holds, and mkdirs creates any missing parent folders.
     * It runs through execFFmpegBinary because there is no duration to track.
     */
    public void StartStitchProcess(ArrayList<String> imagePaths) {
        File outputFolder = new File(AppApplication.STITCH_IMAGE_PATH);
        if (!outputFolder.exists()) {
            outputFolder.mkdirs();
        }
        String baseName = fileName;
        fileName = baseName;
        File outputFile = new File(outputFolder, fileName + ".jpg");
        int i = 0;
        while (outputFile.exists()) {
            i++;
            outputFile = new File(outputFolder, baseName + i + ".jpg");
            fileName = baseName + i;
        }
        outputPath = outputFile.getAbsolutePath();
        // Any selectedType other than vertical, null excepted, stitches horizontally.
        if (selectedType.equals("vertical")) {
            execFFmpegBinary(BuildStitchImageCommand(imagePaths, outputPath));
        } else {
            execFFmpegBinary(BuildHorizontalStitchImageCommand(imagePaths, outputPath));
        }
    }

    /**
     * Thumbnail job: writes a .png in the thumbnail folder and runs through execFFmpegBinary, so
     * no progress percent is shown and no media library entry is made.
     */
    private void StartVideoThumbNailProcess() {
        File outputFolder = new File(AppApplication.THUMBNAIL_VIDEO_PATH);
        if (!outputFolder.exists()) {
            outputFolder.mkdir();
        }
        String baseName = fileName;
        fileName = baseName;
        File outputFile = new File(outputFolder, fileName + ".png");
        int i = 0;
        while (outputFile.exists()) {
            i++;
            outputFile = new File(outputFolder, baseName + i + ".png");
            fileName = baseName + i;
        }
        outputPath = outputFile.getAbsolutePath();
        execFFmpegBinary(Command.GenerateVideoThumbnail(inputFilePath, outputPath));
    }

    /**
     * Volume job. The float volume from the intent is handed as is to VideoVolumeCommand.
     */
    private void StartVolumeProcess(float volume) {
        File outputFolder = new File(AppApplication.VIDEO_VOLUME_PATH);
        if (!outputFolder.exists()) {
            outputFolder.mkdir();
        }
        String baseName = fileName;
        String dotExtension = "." + fileExtension;
        fileName = baseName;
        File outputFile = new File(outputFolder, fileName + dotExtension);
        int i = 0;
        while (outputFile.exists()) {
            i++;
            outputFile = new File(outputFolder, baseName + i + dotExtension);
            fileName = baseName + i;
        }
        outputPath = outputFile.getAbsolutePath();
        execProgressFFmpegBinary(Command.VideoVolumeCommand(inputFilePath, volume, outputPath));
    }

    /**
     * Watermark job. The image at watermarkPath is placed using left and top, which onCreate fills
     * from minRange and maxRange.
     */
    private void StartWatermarkProcess(String watermarkPath, int left, int top) {
        File outputFolder = new File(AppApplication.WATERMARK_PATH);
        if (!outputFolder.exists()) {
            outputFolder.mkdir();
        }
        String baseName = fileName;
        String dotExtension = "." + fileExtension;
        fileName = baseName;
        File outputFile = new File(outputFolder, fileName + dotExtension);
        int i = 0;
        while (outputFile.exists()) {
            i++;
            outputFile = new File(outputFolder, baseName + i + dotExtension);
            fileName = baseName + i;
        }
        outputPath = outputFile.getAbsolutePath();
        execProgressFFmpegBinary(EffectCommand.watermarkCommand(inputFilePath, watermarkPath, outputPath, left, top));
    }

    /**
     * Registers a global FFmpeg statistics listener that turns processed time into a percent of
     * videoDuration. Both are in milliseconds: at time 15000 of a 60000 clip, 1500000/60000 gives
     * 25. The 15 elapsed seconds are formatted as 0 hours, 0 minutes, 15 seconds. Percent values
     * above 100 are dropped. A zero duration makes the division throw ArithmeticException, which
     * the catch swallows, so no progress is shown.
     */
    private void calculateTime() {
        Config.enableStatisticsCallback(new StatisticsCallback() {
            public void apply(Statistics statistics) {
                int time = statistics.getTime();
                // Ticks that report no processed time yet are ignored.
                if (time > 0) {
                    int scaled = time * 100;
                    try {
                        // videoDuration is cast to int before dividing, so any fraction of a
                        // millisecond is dropped.
                        final int percent = scaled / ((int) videoDuration);
                        if (percent <= 100) {
                            int elapsedSeconds = time / 1000;
                            final String elapsedText = String.format(NewAddedProgressActivity.this.getResources().getString(R.string.durationformatprogress), new Object[]{Long.valueOf((long) (elapsedSeconds / 3600)), Long.valueOf((long) ((elapsedSeconds % 3600) / 60)), Integer.valueOf(elapsedSeconds % 60)});
                            // View updates are posted with runOnUiThread so they run on the main
                            // thread, whatever thread delivers the statistics.
                            NewAddedProgressActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    seekBar.setProgress(percent);
                                    circleProgressView.setProgress((float) percent);
                                    progressCountText.setText(percent + "%");
                                    // The right side is the total length, converted from
                                    // milliseconds to seconds for GetDuration_process.
                                    timeText.setText(elapsedText + "/" + Utils.GetDuration_process(NewAddedProgressActivity.this, (long) (videoDuration / 1000.0f)));
                                }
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
     * Checks no permission; it dispatches on fromWhere to the matching job starter. onCreate calls
     * it twice, and the first call runs before the extras are read, while fromWhere is still null.
     * Only the second call starts a job. An unknown key falls to default and does nothing.
     */
    public void checkAppPermission() {
        if (this.fromWhere != null) {
            switch (this.fromWhere) {
                case "mirror_effect":
                    StartMirrorEffectProcess();
                    return;
                case "video_thumbnail":
                    StartVideoThumbNailProcess();
                    return;
                case "video_volume":
                    StartVolumeProcess(this.videoVolume);
                    return;
                case "add_music":
                    StartAddMusicProcess(this.songPath, this.isLoop);
                    return;
                case "add_watermark":
                    StartWatermarkProcess(this.imagePath, this.minRange, this.maxRange);
                    return;
                case "image_stitch":
                    // Image stitching goes through ResizeImage first. The string parameter passed
                    // to execute is not read by doInBackground.
                    new ResizeImage(this.imageList).execute(new String[]{""});
                    return;
                case "replace_audio":
                    StartReplaceAudioProcess(this.songPath, this.isLoop);
                    return;
                case "crop_video":
                    StartCropProcess(this.outputHeight, this.outputWidth, this.leftPoint, this.rightPoint);
                    return;
                case "rotate_video":
                    StartRotateProcess(this.rotateSelection);
                    return;
                case "combine_video":
                    StartCollageProcess(this.videoType, this.selectedVideos);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Runs an image-producing command asynchronously. Any return code other than success, cancel
     * included, goes to ShowFailDialog. No statistics listener is registered, so no percent
     * appears. The log callback registered afterwards ignores every message.
     */
    private void execFFmpegBinary(String[] command) {
        try {
            FFmpeg.executeAsync(command, new ExecuteCallback() {
                public void apply(long executionId, int returnCode) {
                    // On success the temp folder is cleared here, since DeleteTempFile runs only
                    // on failure or cancel.
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        File tempFolder = new File(AppApplication.STITCH_IMAGE_PATH_TEMP);
                        if (tempFolder.exists()) {
                            DeleteTempImages(tempFolder);
                        }
                        songName.setText(fileName);
                        songPathText.setText(outputPath);
                        // Image results hide the duration and artist rows; every other fromWhere
                        // shows them.
                        if (fromWhere.equals("image_stitch")) {
                            durationText.setVisibility(View.GONE);
                            artistName.setVisibility(View.GONE);
                        } else if (fromWhere.equals("video_thumbnail")) {
                            durationText.setVisibility(View.GONE);
                            artistName.setVisibility(View.GONE);
                        } else {
                            durationText.setVisibility(View.VISIBLE);
                            artistName.setVisibility(View.VISIBLE);
                        }
                        formatText.setText(Utils.getFileExtension(outputPath));
                        progressLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        warningText.setVisibility(View.GONE);
                        songLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    ShowFailDialog();
                }
            });
            Config.enableLogCallback(new LogCallback() {
                public void apply(LogMessage logMessage) {
                }
            });
        } catch (Exception e) {
            // If starting the job throws, the same fail layout is shown.
            ShowFailDialog();
        }
    }

    /**
     * Runs a video command asynchronously with progress. Success fills the result card, inserts
     * the output into MediaStore and shows the card. RETURN_CODE_CANCEL only deletes the partial
     * output through userCancelProcess; the yes button in ShowRunningDialog, which calls
     * FFmpeg.cancel, also finishes the activity. Any other code shows the failure layout.
     */
    private void execProgressFFmpegBinary(String[] command) {
        try {
            FFmpeg.executeAsync(command, new ExecuteCallback() {
                public void apply(long executionId, int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        songName.setText(fileName);
                        songPathText.setText(outputPath);
                        // Duration is shown in whole seconds: 45678 ms casts to 45678 and divides
                        // to 45.
                        durationText.setText(Utils.GetDuration(NewAddedProgressActivity.this, ((long) videoDuration) / 1000));
                        formatText.setText(Utils.getFileExtension(outputPath));
                        artistName.setText(NewAddedProgressActivity.this.getResources().getString(R.string.app_name));
                        AddVideoToLibrary(outputPath, videoDuration);
                        progressLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        warningText.setVisibility(View.GONE);
                        songLayout.setVisibility(View.VISIBLE);
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        userCancelProcess();
                    } else {
                        ShowFailDialog();
                    }
                }
            });
            Config.enableLogCallback(new LogCallback() {
                public void apply(LogMessage logMessage) {
                }
            });
            // The statistics listener is registered after the job is queued. It is global and is
            // cleared in onDestroy.
            calculateTime();
        } catch (Exception e) {
            ShowFailDialog();
        }
    }

    /**
     * Deletes the partly written output after a cancelled video job. Temp images are left to
     * DeleteTempFile.
     */
    public void userCancelProcess() {
        if (outputPath != null) {
            File outputFile = new File(outputPath);
            if (outputFile.exists()) {
                outputFile.delete();
            }
        }
    }

    /**
     * Confirmation shown when back is pressed during a job. No and the close icon only dismiss it,
     * and the job keeps running. Yes cancels FFmpeg, deletes the temp and output files, then
     * finishes. Touching outside does not dismiss it.
     */
    public void ShowRunningDialog(String message) {
        Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        MyTextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        okText.setText(getResources().getString(R.string.yes));
        cancelText.setText(getResources().getString(R.string.no));
        dialog.findViewById(R.id.cancel_image).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancelText.setVisibility(View.VISIBLE);
        ((MyTextView) dialog.findViewById(R.id.message_text)).setText(message);
        cancelText.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                FFmpeg.cancel();
                DeleteTempFile();
                finish();
            }
        });
        dialog.show();
    }

    public Bitmap getResizedBitmap(Bitmap bitmap) {
        // undecodable images come in as null and are skipped by the caller
        if (bitmap == null) {
            return null;
        }
        // Scales every image to exactly 250 by 350 with filtering, ignoring aspect ratio. This
        // gives all stitch inputs the same width and height, as vstack and hstack require.
        return Bitmap.createScaledBitmap(bitmap, 250, 350, true);
    }

    @Override
    public void onBackPressed() {
        // Any listed execution means a job is still running, so back asks for confirmation instead
        // of leaving.
        List<FFmpegExecution> executions = FFmpeg.listExecutions();
        if (executions == null || executions.size() == 0) {
            // FLAG_KEEP_SCREEN_ON, which onCreate sets so the screen stays awake while
            // encoding. It is cleared before leaving.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
            return;
        }
        ShowRunningDialog(getResources().getString(R.string.cancel_process_alert));
    }

    /**
     * Sets up the screen and starts the job. Initialize binds the views before the extras branch
     * shows or hides them. fromWhere and the operation's inputs are read before the second
     * checkAppPermission call, and listeners are attached last. from_where must be present
     * whenever extras exist, since equals is called on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while encoding; onBackPressed clears it when leaving with no job
        // running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_show_progress);
        // fromWhere is still null here, so this call starts nothing.
        checkAppPermission();
        Initialize();
        this.intentExtras = getIntent().getExtras();
        if (this.intentExtras != null) {
            this.fromWhere = this.intentExtras.getString("from_where");
            // The two image operations hide the percent layout and show an indeterminate bar and a
            // warning, because their jobs report no statistics.
            if (this.fromWhere.equals("image_stitch")) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressLayout.setVisibility(View.GONE);
                this.warningText.setVisibility(View.VISIBLE);
                this.titleText.setText(getResources().getString(R.string.image_stitch));
                this.playImage.setImageResource(R.drawable.ic_image_tab);
                this.imageList = this.intentExtras.getStringArrayList("image_list");
                this.fileName = this.intentExtras.getString("file_name");
                this.selectedType = this.intentExtras.getString("selected_type");
            } else if (this.fromWhere.equals("video_thumbnail")) {
                this.playImage.setImageResource(R.drawable.ic_image_tab);
                this.titleText.setText(getResources().getString(R.string.video_thumb));
                this.progressLayout.setVisibility(View.GONE);
                this.warningText.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.VISIBLE);
                this.inputFilePath = this.intentExtras.getString("input_file_path");
                this.fileName = this.intentExtras.getString("file_name");
            } else if (this.fromWhere.equals("combine_video")) {
                this.titleText.setText(getResources().getString(R.string.combine_video_full));
                this.selectedVideos = this.intentExtras.getParcelableArrayList("selected_video_list");
                this.fileName = this.intentExtras.getString("file_name");
                this.videoType = this.intentExtras.getString("video_type");
                // The combined duration is the longest clip, used as the 100 percent mark: clips
                // of 12000, 30000 and 8000 ms give 30000. The list must be non-empty, since
                // Collections.max and get(0) both need an element. The output extension follows
                // the first clip.
                ArrayList clipDurations = new ArrayList();
                for (int i = 0; i < this.selectedVideos.size(); i++) {
                    clipDurations.add(Integer.valueOf(this.selectedVideos.get(i).getDuration()));
                }
                this.videoDuration = (float) ((Integer) Collections.max(clipDurations)).intValue();
                this.fileExtension = Utils.getFileExtension(this.selectedVideos.get(0).getVideopath());
            } else if (this.fromWhere.equals("rotate_video")) {
                this.titleText.setText(getResources().getString(R.string.rotate_video_full));
                this.fileName = this.intentExtras.getString("file_name");
                this.inputFilePath = this.intentExtras.getString("input_file_path");
                this.fileExtension = Utils.getFileExtension(this.inputFilePath);
                // Video operations pass their duration as an int extra in milliseconds; the output
                // extension copies the input's.
                this.videoDuration = (float) this.intentExtras.getInt("video_duration");
                this.rotateSelection = this.intentExtras.getString("rotate_selection");
            } else if (this.fromWhere.equals("mirror_effect")) {
                this.titleText.setText(getResources().getString(R.string.mirror_effect));
                this.fileName = this.intentExtras.getString("file_name");
                this.inputFilePath = this.intentExtras.getString("input_file_path");
                this.fileExtension = Utils.getFileExtension(this.inputFilePath);
                this.videoDuration = (float) this.intentExtras.getInt("video_duration");
            } else if (this.fromWhere.equals("video_volume")) {
                this.titleText.setText(getResources().getString(R.string.video_volume));
                this.fileName = this.intentExtras.getString("file_name");
                this.inputFilePath = this.intentExtras.getString("input_file_path");
                this.fileExtension = Utils.getFileExtension(this.inputFilePath);
                this.videoDuration = (float) this.intentExtras.getInt("video_duration");
                this.videoVolume = this.intentExtras.getFloat("video_volume");
            } else if (this.fromWhere.equals("add_music")) {
                this.titleText.setText(getResources().getString(R.string.add_music));
                this.fileName = this.intentExtras.getString("file_name");
                this.inputFilePath = this.intentExtras.getString("video_path");
                this.fileExtension = Utils.getFileExtension(this.inputFilePath);
                this.videoDuration = (float) this.intentExtras.getInt("video_duration");
                this.songPath = this.intentExtras.getString("song_path");
                this.isLoop = this.intentExtras.getBoolean("is_loop");
            } else if (this.fromWhere.equals("replace_audio")) {
                this.titleText.setText(getResources().getString(R.string.replace_audio));
                this.fileName = this.intentExtras.getString("file_name");
                this.inputFilePath = this.intentExtras.getString("video_path");
                this.fileExtension = Utils.getFileExtension(this.inputFilePath);
                this.videoDuration = (float) this.intentExtras.getInt("video_duration");
                this.songPath = this.intentExtras.getString("song_path");
                this.isLoop = this.intentExtras.getBoolean("is_loop");
            } else if (this.fromWhere.equals("crop_video")) {
                this.titleText.setText(getResources().getString(R.string.crop_video_full));
                this.fileName = this.intentExtras.getString("file_name");
                this.inputFilePath = this.intentExtras.getString("video_path");
                this.fileExtension = Utils.getFileExtension(this.inputFilePath);
                this.videoDuration = (float) this.intentExtras.getInt("video_duration");
                this.outputHeight = this.intentExtras.getInt("output_height");
                this.outputWidth = this.intentExtras.getInt("output_width");
                this.leftPoint = this.intentExtras.getInt("left_point");
                this.rightPoint = this.intentExtras.getInt("right_point");
            } else if (this.fromWhere.equals("add_watermark")) {
                this.titleText.setText(getResources().getString(R.string.watermark_txt));
                this.fileName = getIntent().getExtras().getString("file_name");
                this.inputFilePath = getIntent().getExtras().getString("video_path");
                this.fileExtension = Utils.getFileExtension(this.inputFilePath);
                this.imagePath = getIntent().getExtras().getString("image_path");
                this.videoDuration = (float) getIntent().getExtras().getInt("video_duration");
                // min_range and max_range become the watermark's left and top offsets in
                // StartWatermarkProcess.
                this.minRange = getIntent().getExtras().getInt("min_range");
                this.maxRange = getIntent().getExtras().getInt("max_range");
            }
        }
        // This call starts the job, now that fromWhere and the inputs are set.
        checkAppPermission();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // Clears the global statistics listener so later FFmpeg runs do not call into this
        // activity's views.
        Config.enableStatisticsCallback(null);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, and Ad_class.loadAd runs on every pause,
        // including when the player opens.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        Ad_class.loadAd(this);
    }

    @Override
    public void onResume() {
        // Restores full alpha so the play button accepts taps again after returning from the
        // player.
        playLayout.setAlpha(1.0f);
        if (adView != null) {
            adView.resume();
        }
        super.onResume();

    }

    /**
     * Background step for image stitching. It decodes each path, scales it to 250x350 and saves it
     * as a temp JPEG. Then, on the main thread, it passes the saved paths to StartStitchProcess.
     * stringArrayList is the caller's list, and resulteStringList collects the saved files.
     */
    private class ResizeImage extends AsyncTask<String, Void, String> {
        ArrayList<String> resulteStringList;
        final ArrayList<String> stringArrayList;

        public ResizeImage(ArrayList<String> imagePaths) {
            this.stringArrayList = imagePaths;
        }

        @Override
        public String doInBackground(String... params) {
            // Images that fail to decode or save are skipped, but the names keep their original
            // index. If the second of three fails, files 001 and 003 remain; indexes from 10 on
            // give names like 0010.
            for (int i = 0; i < this.stringArrayList.size(); i++) {
                Bitmap resizedBitmap = NewAddedProgressActivity.this.getResizedBitmap(BitmapFactory.decodeFile(this.stringArrayList.get(i)));
                if (resizedBitmap != null) {
                    File savedFile = NewAddedProgressActivity.this.RenameAndSaveImage(resizedBitmap, "00" + (i + 1));
                    if (savedFile != null) {
                        this.resulteStringList.add(savedFile.getAbsolutePath());
                    }
                }
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // With no image saved, no stitch command is run.
            if (this.resulteStringList.size() != 0) {
                NewAddedProgressActivity.this.StartStitchProcess(this.resulteStringList);
            }
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground, so the list exists
            // before the loop adds to it.
            this.resulteStringList = new ArrayList<>();
        }
    }
}
