/*
 * Runs one FFmpeg job per launch of the activity. The job applies the effect named in the intent
 * extras to either a video or an image and writes the result into an app folder. While the job
 * runs the screen shows progress; afterwards it shows the result's details with play and share
 * actions. For a video, onCreate copies extras into fields, a Start method picks a free output
 * name and builds the command, and execProgressFFmpegBinary runs it while calculateTime streams
 * statistics into the progress views. For an image, ApplyEffect chooses the command builder and
 * execImageFFmpegBinary runs it. outputPath and outputName are set before a job starts and are
 * read by the completion callbacks, the click handlers and the cancel cleanup.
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
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import com.callatra.videoeditor.utility.EffectCommand;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.utility.VideoCommand;
import com.callatra.videoeditor.widget.CircularSeekBar;
import com.callatra.videoeditor.widget.MyTextView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;
import com.google.android.gms.ads.AdView;
import com.moos.library.CircleProgressView;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class EffectProgressActivity extends AppCompatActivity {
    /**
     * Extras bundle captured once in onCreate; when it is null, no job is started and only the
     * click handlers are wired.
     */
    Bundle intentExtras;
    /**
     * inputPath and fileName come from the extras. outputPath and outputName are assigned by the
     * Start methods or ApplyEffect just before FFmpeg is launched, so every later reader
     * (callbacks, play, share, cancel and fail cleanup) sees the file the job is writing.
     */
    String inputPath,fromWhere,effectName,outputPath,outputName,fileName;
    /**
     * Filled from the int extra "video_duration" and treated as milliseconds: progress divides
     * elapsed milliseconds by it, and the display code divides it by 1000 to get seconds.
     */
    float videoDuration;
    LinearLayout progressLayout,songLayout,failLayout;
    CircleProgressView circleProgressView;
    CircularSeekBar mixingSeekBar;
    ProgressBar progressBar;
    /**
     * progressCountText and timeText change while a video job runs; the song, artist, path,
     * duration and format views are filled only when a job succeeds.
     */
    MyTextView progressCountText,songNameText, artistNameText, songPathText, durationText, formatText,timeText,titleText,warningText;
    ImageView playImage,backArrow;
    /**
     * playLayout's alpha doubles as a tap guard: a tap sets it to 0.5, and onResume sets it back
     * to 1.0.
     */
    RelativeLayout shareLayout,playLayout,adLayout;
    AdView adView;
    /**
     * Effect parameters read only by ApplyEffect. onCreate overwrites the one matching the chosen
     * image effect, and Bundle.getInt gives 0 for a missing key, so the 25 default is replaced by
     * 0 whenever the vignette extra is absent.
     */
    int blurAmount=0,vignetteAmount=25,noiseAmount=0,cannyProgress1=0,cannyProgress2=0,frameWidth=0,frameColor=0;

    /**
     * Registers a finished video with the media store, then asks the media scanner to index it.
     * The title comes from the outputName field, while the file location comes from the path
     * argument.
     */
    public void AddVideoToLibrary(String path, float durationTime) {
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.Video.Media.TITLE, outputName);
        // System time is in milliseconds, but DATE_ADDED takes seconds, so the value is divided by
        // 1000 and narrowed to int.
        values.put(MediaStore.Video.Media.DATE_ADDED, (int) (current / 1000));
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DURATION, durationTime);
        // The insert has to run first, because the Uri it returns for the new row is the data of
        // the scan broadcast.
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)));
    }

    /**
     * Binds every view the callbacks and click handlers use. It must run after setContentView and
     * before any job starts, since completion and progress callbacks write to these fields.
     */
    private void Initialize() {
        // Fills the native ad frame through Ad_class before the other views are bound.
        Ad_class.refreshAd((FrameLayout) findViewById(R.id.native_frame),EffectProgressActivity.this);
        playImage=(ImageView)findViewById(R.id.play_image);
        backArrow=(ImageView)findViewById(R.id.back_arrow);
        titleText=(MyTextView) findViewById(R.id.title);
        progressLayout=(LinearLayout)findViewById(R.id.progress_layout);
        songLayout=(LinearLayout)findViewById(R.id.song_layout);
        mixingSeekBar=(CircularSeekBar)findViewById(R.id.seekbarMixing);
        circleProgressView = (CircleProgressView) findViewById(R.id.progressView_horizontal);
        songNameText = (MyTextView) findViewById(R.id.song_name);
        artistNameText = (MyTextView) findViewById(R.id.artist_name);
        songPathText = (MyTextView) findViewById(R.id.song_path);
        durationText = (MyTextView) findViewById(R.id.duration_text);
        formatText = (MyTextView) findViewById(R.id.formate_text);
        shareLayout =(RelativeLayout)findViewById(R.id.share_layout);
        playLayout=(RelativeLayout)findViewById(R.id.play_layout);
        progressCountText=(MyTextView)findViewById(R.id.ProgressCountTextView);
        timeText=(MyTextView)findViewById(R.id.time_text);
        progressBar=(ProgressBar)findViewById(R.id.progressbar);
        warningText=(MyTextView)findViewById(R.id.warningtext);
        failLayout=(LinearLayout)findViewById(R.id.fail_layout);
        // The banner is loaded last, after the content views are bound.
        LoadAdd();
    }

    /**
     * Adds a banner only when AppApplication reports a network connection. The add_linear
     * container stays at its layout default unless a banner view is actually produced.
     */
    private void LoadAdd() {
        adLayout=(RelativeLayout)findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(EffectProgressActivity.this)) {
            adView = AppApplication.GetSmartBannerView(EffectProgressActivity.this);
            // GetSmartBannerView may return null; in that case nothing is added and adView stays
            // null, which the lifecycle methods check for.
            if (adView!=null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    /**
     * Opens the finished output. "image" goes to PlayGIFActivity and "video" goes to
     * PlayNowActivity, except for avi or flv outputs, which are handed to any external viewer
     * through ACTION_VIEW. Any other value of from does nothing. The fromWhere parameter hides the
     * field of the same name.
     */
    public void NextScreen(String from,String fromWhere){
        if (from.equals("image")){
            Intent intent = new Intent(EffectProgressActivity.this, PlayGIFActivity.class);
            intent.putExtra("play_path", outputPath);
            intent.putExtra("from_where", fromWhere);
            startActivity(intent);
        }else if (from.equals("video")){
            String name=Utils.getFileExtension(outputPath);
            // Only these two extensions take the external-viewer route; every other extension
            // stays inside the app.
            if (name.equals("avi")||name.equals("flv")){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri;
                // Below Android N a plain file Uri is used. From N on, exposing file Uris to other
                // apps throws, so a FileProvider content Uri under this app's provider authority
                // is built instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(new File(outputPath));
                } else {
                    uri = FileProvider.getUriForFile(EffectProgressActivity.this, "com.callatra.videoeditor.provider", new File(outputPath));
                }
                intent.setDataAndType(uri, "video/*");
                // Without this flag the receiving app could not read the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }else {
                Intent intent = new Intent(EffectProgressActivity.this, PlayNowActivity.class);
                // In this branch the extra carries from ("video"), not the fromWhere argument.
                intent.putExtra("from_where", from);
                intent.putExtra("play_path", outputPath);
                startActivity(intent);
            }
        }
    }

    /**
     * Wires the play, back and share controls. Both the play and share handlers do nothing until
     * outputPath is set, and both catch any exception, so a failure only writes a log line.
     */
    private void Onclick() {
        playLayout.setOnClickListener(v -> {
            try {
                if (outputPath == null) {
                    return;
                }
                // A tap dims the button to 0.5, so a second tap before onResume restores 1.0 does
                // not open the player twice. 0.5 is exact as a float, so this comparison against a
                // double literal holds.
                if (playLayout.getAlpha() != 0.5){
                    playLayout.setAlpha(0.5f);
                    // A fromWhere value other than these two leaves the button dimmed without
                    // opening anything.
                    if (fromWhere.equals("video_effect")) {
                        NextScreen("video", "video");
                    }else if (fromWhere.equals("image_effect")){
                        NextScreen("image", "image_effect");
                    }
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });

        // Back uses the same path as the system back key, so a running job triggers the cancel
        // prompt.
        backArrow.setOnClickListener(v ->  onBackPressed());

        shareLayout.setOnClickListener(v -> {
            try {
                if (outputPath == null) {
                    return;
                }
                // The share method depends on the launch mode; any other fromWhere shares nothing.
                if (fromWhere.equals("video_effect")) {
                    Utils.shareVideoTrack(EffectProgressActivity.this, outputPath);
                }else if (fromWhere.equals("image_effect")){
                    Utils.ShareImage(EffectProgressActivity.this,outputPath);
                }
            } catch (Exception e) {
                Log.e("error", "Error");
            }
        });
    }

    /**
     * Switches the screen into its failure state, both on an FFmpeg error and when the command
     * cannot be started. FFmpeg is cancelled before the partial output file is deleted, and all
     * progress and result views are hidden before the fail layout is shown.
     */
    public void ShowFailDialog() {
        // Cancelling first means no running job is still writing the file when it is removed.
        FFmpeg.cancel();
        if (outputPath != null) {
            File file= new File(outputPath);
            if (file.exists()){
                file.delete();
            }
        }
        progressLayout.setVisibility(View.GONE);
        songLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        warningText.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Every video Start method follows this sequence: ensure the target folder exists, choose an
     * output name that does not overwrite an existing file, store it in outputPath and outputName,
     * then build the command and hand it to execProgressFFmpegBinary. This one writes to
     * BLACK_AND_WHITE_VIDEO_PATH instead of the shared effect folder.
     */
    private void StartBlackAndWhiteEffectProcess(){
        File folderFile = new File(AppApplication.BLACK_AND_WHITE_VIDEO_PATH);
        if (!folderFile.exists()) {
            // mkdirs also creates any missing parent folders; its result is not checked, so a
            // failure shows up only when FFmpeg fails to write.
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        // The output keeps the input's container, taking the extension from Utils.getFileExtension
        // on the input path.
        String getVideoFormat = Utils.getFileExtension(inputPath);
        // The base name is the first candidate; the loop below replaces it only when that file
        // already exists.
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        // Appends 1, 2, 3 … to the base name until a free file is found. Example: base "clip",
        // extension "mp4", with clip.mp4 and clip1.mp4 present, gives clip2.mp4 and outputName
        // "clip2".
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        // Set before the job starts so the fail and cancel paths can delete the partial file.
        outputPath = videoFile.getAbsolutePath();
        // The input and output paths are passed straight to the builder.
        execProgressFFmpegBinary(VideoCommand.BlackAndWhiteEffectCommand(inputPath,outputPath));
    }

    /**
     * Writes to VIDEO_EFFECT_PATH with the same collision-free naming, then runs
     * Command.BlueNatureEffectCommand.
     */
    private void StartBlueNatureEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        // Same numbering as the other Start methods, so repeated runs on one input never overwrite
        // an earlier result.
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(Command.BlueNatureEffectCommand(inputPath,outputPath));
    }

    /**
     * Same flow as the other Start methods; the command comes from Command.BlueishEffectCommand.
     */
    private void StartBlueishEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(Command.BlueishEffectCommand(inputPath,outputPath));
    }

    /**
     * Same output naming as the other Start methods. The progress value from the "blur_amount"
     * extra is passed unchanged to EffectCommand.BlurEffectCommand, which decides how it is
     * scaled.
     */
    private void StartBlurEffectProcess(int progress){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        // progress sits between the input and output paths in this builder's argument order.
        execProgressFFmpegBinary(EffectCommand.BlurEffectCommand(inputPath,progress,outputPath));
    }

    /**
     * After choosing the output name, turns the two "canny_progress" extras into an edgedetect
     * filter string with a low and a high threshold and passes it to Command.CannyEffectCommand.
     */
    private void StartCannyEffectProcess(int progress1,int progress2){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        // Divides by 255, so a 0–255 slider value becomes a 0–1 fraction; for example, 51 gives
        // 0.20.
        float first = (float) progress1 / 255.0f;
        float second = (float) progress2 / 255.0f;
        // The high value is twice the second fraction: 102 gives 0.4, then 0.80, and 255 gives
        // 2.00.
        float result = second / 0.5f;

        // Locale.US makes %.2f always use a dot as the decimal separator, whatever the device
        // locale. Example: inputs 51 and 102 give "edgedetect=low=0.20:high=0.80".
        String cannyFilter = String.format(Locale.US,"edgedetect=low=%.2f:high=%.2f",first,result);
        execProgressFFmpegBinary(Command.CannyEffectCommand(inputPath,cannyFilter,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * VideoCommand.CoffeeEffectCommand.
     */
    private void StartCoffeEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(VideoCommand.CoffeeEffectCommand(inputPath,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * VideoCommand.ColdEffectCommand.
     */
    private void StartColdEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(VideoCommand.ColdEffectCommand(inputPath,outputPath));

    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * Command.DiamondEffectProcess.
     */
    private void StartDiamondEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(Command.DiamondEffectProcess(inputPath,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * EffectCommand.FallEffectCommand.
     */
    private void StartFallEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(EffectCommand.FallEffectCommand(inputPath,outputPath));

    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * Command.FoggyEffectCommand.
     */
    private void StartFoggyEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(Command.FoggyEffectCommand(inputPath,outputPath));
    }

    /**
     * After choosing the output name, builds a frame filter from the "frame_width" and
     * "frame_color" extras and runs it through EffectCommand.FrameEffectCommand.
     */
    private void StartFrameEffectProcess(int selectedLineSize,int selectedColor){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();

        double progressFrame=(double)selectedLineSize;
        // The width is halved, then truncated when formatted below: a width of 9 gives 4.5, which
        // becomes t=4.
        double finalFrameProgress=(progressFrame*0.5);

        // A color of 0 falls back to the app's colorPrimary. Masking with 0x00FFFFFF drops the
        // alpha byte so %06X prints exactly six hex digits; for example, 0xFFFF0000 prints
        // "#FF0000". The part of the filter before the color comes from
        // AppApplication.getvalue("frame_filter_complex").
        String frameFilter = String.format(Locale.US,AppApplication.getvalue("frame_filter_complex")+"#%06X:t=%d", (selectedColor == 0 ? getResources().getColor(R.color.colorPrimary) : selectedColor) & 0x00FFFFFF,(int) finalFrameProgress);
        execProgressFFmpegBinary(EffectCommand.FrameEffectCommand(inputPath,frameFilter,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * EffectCommand.GoldEffectCommand.
     */
    private void StartGoldEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(EffectCommand.GoldEffectCommand(inputPath,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * VideoCommand.GreneryEffectCommand.
     */
    private void StartGreneryEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(VideoCommand.GreneryEffectCommand(inputPath,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * EffectCommand.LumaEffectCommand.
     */
    private void StartLumaEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(EffectCommand.LumaEffectCommand(inputPath,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * VideoCommand.NegateEffectCommand.
     */
    private void StartNegateEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(VideoCommand.NegateEffectCommand(inputPath,outputPath));
    }

    /**
     * Same output naming as the other Start methods. The "noise_amount" extra is passed unscaled
     * to VideoCommand.NoiseEffectCommand.
     */
    private void StartNoiseEffectProcess(int noiseProgress){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(VideoCommand.NoiseEffectCommand(inputPath,noiseProgress,outputPath));
    }

    /**
     * Writes to OVERLAY_PATH rather than the effect folder. The "color" string and "opacity"
     * double from the extras go unchanged to Command.colorVideoCommand, which takes the output
     * path before them.
     */
    private void StartOverlayProcess(double opacityProgress,String color){
        File folderFile = new File(AppApplication.OVERLAY_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(Command.colorVideoCommand(inputPath,outputPath,color,opacityProgress));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * VideoCommand.PaintEffectProcess.
     */
    private void StartPaintEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(VideoCommand.PaintEffectProcess(inputPath,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * EffectCommand.PinkyEffectCommand.
     */
    private void StartPinkyEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(EffectCommand.PinkyEffectCommand(inputPath,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * VideoCommand.PurpleHazeEffectCommand.
     */
    private void StartPurpleHazeEffextProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(VideoCommand.PurpleHazeEffectCommand(inputPath,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * Command.RagingMistEffectCommand.
     */
    private void StartRagingMistEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(Command.RagingMistEffectCommand(inputPath,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * Command.RainyEffectCommand.
     */
    private void StartRainyEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(Command.RainyEffectCommand(inputPath,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * EffectCommand.VideoSepiaEffectCommand.
     */
    private void StartSepiaProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(EffectCommand.VideoSepiaEffectCommand(inputPath,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * EffectCommand.SharpenEffectCommand.
     */
    private void StartSharpenEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(EffectCommand.SharpenEffectCommand(inputPath,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * Command.ShinyEffectCommand.
     */
    private void StartShinyEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(Command.ShinyEffectCommand(inputPath,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * EffectCommand.SkyEffectCommand.
     */
    private void StartSkyEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(EffectCommand.SkyEffectCommand(inputPath,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * Command.SoftEffectCommand.
     */
    private void StartSoftEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(Command.SoftEffectCommand(inputPath,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * VideoCommand.SwapUVCommand.
     */
    private void StartSwapUVEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(VideoCommand.SwapUVCommand(inputPath,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * EffectCommand.ThermoEffectCommand.
     */
    private void StartThermoEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(EffectCommand.ThermoEffectCommand(inputPath,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * Command.UnderWaterEffectCommand.
     */
    private void StartUnderWaterEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(Command.UnderWaterEffectCommand(inputPath,outputPath));
    }

    /**
     * After choosing the output name, turns the "vignetee_amount" extra into a vignette angle.
     * When isFlickering is set, the fixed-angle filter is replaced by one whose angle varies on
     * every frame.
     */
    private void StartVignetteEffectProcess(int selectedVignetteAmount,boolean isFlickering){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();

        // 0.01570796326794897 is pi/200, so the amount is scaled by pi/100. Example: an amount of
        // 25 gives about 0.785 (pi/4), and 50 gives about 1.571.
        double vignetteAmount = (double) selectedVignetteAmount * 0.01570796326794897 * 2;
        // One eighth of the angle is the most the flicker adds; for an amount of 25 that is about
        // 0.098.
        double vignettePropertyAngle = vignetteAmount / 8.0d;

        // The pattern prefix comes from AppApplication.getvalue("vignette_filter_complex") with
        // "%.2f" appended. Both numbers are supplied, but how many are printed depends on the
        // placeholders in that prefix.
        String vignetteImageFilterComplex = String.format(Locale.US,AppApplication.getvalue("vignette_filter_complex")+"%.2f", vignetteAmount,vignettePropertyAngle);
        String vignetteFilterComplex=vignetteImageFilterComplex;

        // ffmpeg's vignette filter with eval=frame re-evaluates the expression on every frame, and
        // random(1) yields a value from 0 up to 1. For an amount of 25 this gives
        // "vignette=0.79+random(1)*0.10:eval=frame", so the angle wanders between about 0.79 and
        // 0.89.
        if (isFlickering)
            vignetteFilterComplex = String.format(Locale.US,"vignette=%.2f+random(1)*%.2f:eval=frame", vignetteAmount, vignettePropertyAngle);

        execProgressFFmpegBinary(Command.VideoVignetteCommand(inputPath,vignetteFilterComplex,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * Command.VintageEffectCommand.
     */
    private void StartVintageEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(Command.VintageEffectCommand(inputPath,outputPath));
    }

    /**
     * Same naming flow as the other Start methods; the command comes from
     * Command.WarmEffectCommand.
     */
    private void StartWarmEffectProcess(){
        File folderFile = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileName;
        int getVideoNumber = 0;
        String getVideoFormat = Utils.getFileExtension(inputPath);
        outputName = getFileName;
        getFileName = getFileName + "." + getVideoFormat;

        File videoFile = new File(folderFile, getFileName);
        while (videoFile.exists()) {
            getVideoNumber = getVideoNumber + 1;
            videoFile = new File(folderFile, fileName + getVideoNumber + "." + getVideoFormat);
            outputName = fileName + getVideoNumber;
        }
        outputPath = videoFile.getAbsolutePath();
        execProgressFFmpegBinary(Command.WarmEffectCommand(inputPath,outputPath));
    }

    /**
     * Registers the global mobile-ffmpeg statistics callback that drives the circular progress,
     * the seek bar, the percent label and the elapsed/total time label. onDestroy removes it
     * again.
     */
    private void calculateTime() {
        Config.enableStatisticsCallback(newStatistics -> {
            int time = (int) newStatistics.getTime();
            // Statistics with no elapsed time yet are ignored, so the views keep their initial
            // state.
            if (time > 0) {
                // Statistics time is in milliseconds. Multiplying by 100 before dividing gives a
                // whole percent and stays within int range for times below 21,474,836 ms.
                int progress = time * 100;
                try {
                    // Integer division. Example: 5,000 ms into a 20,000 ms video gives 500,000 /
                    // 20,000 = 25. A videoDuration below 1 ms truncates to 0, which throws
                    // ArithmeticException; the catch below then skips that update.
                    int progres = progress / (int) videoDuration;
                    // Readings past the full length are dropped, so the views never show more than
                    // 100%.
                    if (progres <= 100) {
                        // Splits elapsed seconds into hours, minutes and seconds. Example: 3,725 s
                        // gives 1 hour, then 125 % 60 = 5 seconds and 125 / 60 = 2 minutes, so
                        // 1:02:05 under the durationformatprogress pattern.
                        int secon = time / 1000;
                        int second = secon % 3600;
                        String message = String.format(getResources().getString(R.string.durationformatprogress), (long) (secon / 3600), (long) (second / 60), second % 60);
                        // Statistics arrive off the UI thread, so view updates are posted to it.
                        runOnUiThread(() -> {
                            mixingSeekBar.setProgress((int) progres);
                            circleProgressView.setProgress((int) progres);
                            progressCountText.setText(progres + "%");
                            // Shows elapsed time against the total, where the total is
                            // videoDuration converted to seconds for Utils.GetDuration_process.
                            timeText.setText(message + "/" + Utils.GetDuration_process(EffectProgressActivity.this, (long) (videoDuration / 1000.0f)));
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs an image effect command without progress statistics. On success it fills the result
     * card with name, path and format and leaves the duration hidden; unlike the video path, it
     * does not add the file to the media store. The outputPath parameter hides the field, but
     * ApplyEffect passes the same path.
     */
    private void execImageFFmpegBinary(final String[] command, String outputPath) {
        try {
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                // Only a success return code reveals the result layout; cancel and every other
                // code go to the fail view.
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    songNameText.setText(outputName);
                    songPathText.setText(outputPath);
                    durationText.setVisibility(View.GONE);
                    formatText.setText(Utils.getFileExtension(outputPath));
                    artistNameText.setText(getResources().getString(R.string.app_name));
                    progressLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    warningText.setVisibility(View.GONE);
                    songLayout.setVisibility(View.VISIBLE);
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    ShowFailDialog();
                } else {
                   ShowFailDialog();
                }
            });

            // Installs a log callback that ignores every message, so FFmpeg log lines are not
            // handled here.
            Config.enableLogCallback(message -> {

            });
        } catch (Exception ignored) {
            ShowFailDialog();
        }
    }

    /**
     * Starts a video effect job asynchronously. When it finishes it either fills and shows the
     * result card and registers the file with the media store, removes the partial file on cancel,
     * or switches to the fail view.
     */
    private void execProgressFFmpegBinary(final String[] command) {
        try {
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    songNameText.setText(outputName);
                    songPathText.setText(outputPath);
                    // The float duration is cast to long before dividing by 1000, so 20,500 ms
                    // shows as 20 seconds.
                    durationText.setText(Utils.GetDuration(EffectProgressActivity.this, (long) videoDuration / 1000));
                    formatText.setText(Utils.getFileExtension(outputPath));
                    artistNameText.setText(getResources().getString(R.string.app_name));
                    // Only successful video jobs reach the media store; passing videoDuration
                    // stores the length in milliseconds.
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
            });
            // Same discarding log callback as the image path.
            Config.enableLogCallback(message -> {

            });
            // The statistics callback is registered after the job has been queued; early readings
            // may be missed, but later readings keep updating the views.
            calculateTime();
        } catch (Exception ignored) {
            ShowFailDialog();
        }
    }

    /**
     * Deletes the output file when a video job reports cancellation. It is a no-op when outputPath
     * is null or the file does not exist, and it does not touch any views.
     */
    public void userCancelProcess() {
        if (outputPath!=null){
            File file=new File(outputPath);
            if (file.exists()){
                file.delete();
            }
        }
    }

    /**
     * Asks whether to stop the running job. Choosing no, or the close icon, just dismisses the
     * dialog and leaves the job running; choosing yes cancels FFmpeg, deletes the partial output
     * and closes the activity.
     */
    public void ShowRunningDialog(String message) {
        Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        // Touches outside do not dismiss the dialog, so only an explicit choice closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        MyTextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        MyTextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(v -> dialog.dismiss());
        okText.setText(getResources().getString(R.string.yes));
        cancelText.setText(getResources().getString(R.string.no));
        cancelText.setVisibility(View.VISIBLE);
        MyTextView messageText = (MyTextView) dialog.findViewById(R.id.message_text);
        messageText.setText(message);
        cancelText.setOnClickListener(v -> dialog.dismiss());
        okText.setOnClickListener(v -> {
            dialog.dismiss();
            // Cancel comes before the delete so the job is not still writing the file while it is
            // removed. The completion callback may then report cancel as well, which repeats the
            // same delete harmlessly.
            FFmpeg.cancel();
            if (outputPath != null) {
                File file= new File(outputPath);
                if (file.exists()){
                    file.delete();
                }
            }
            // The activity closes even if the cancelled job has not reported back yet.
            finish();
        });
        dialog.show();
    }

    /**
     * Goes back immediately only when mobile-ffmpeg lists no running executions; otherwise the
     * user is asked to confirm cancelling the job first.
     */
    @Override
    public void onBackPressed() {
        List<FFmpegExecution> list = FFmpeg.listExecutions();
        // A null list is treated like an empty one.
        if (list == null || list.size() == 0) {
            // Drops the keep-screen-on flag set in onCreate before leaving.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        } else {
            ShowRunningDialog(getResources().getString(R.string.cancel_process_alert));
        }
    }

    /**
     * Keeps the screen on, binds the views and then dispatches on from_where and effect_name. Each
     * video branch copies the input path, duration and file name before calling its Start method.
     * Each image branch copies the image path, file name and any effect parameter before calling
     * ApplyEffect. An effect_name that matches no key starts nothing. The click handlers are wired
     * at the end in every case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on for the whole job; the flag is cleared only on the back path with no
        // running execution.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_show_progress);
        // The views must be bound before any branch below starts a job whose callbacks write to
        // them.
        Initialize();
        intentExtras=getIntent().getExtras();
        if (intentExtras!=null) {
            fromWhere = intentExtras.getString("from_where");
            effectName=intentExtras.getString("effect_name");
            // Keys such as "t_1" are looked up through AppApplication.getvalue and compared with
            // effect_name. Only the first matching branch runs.
            if (fromWhere.equals("video_effect")) {
                titleText.setText(getResources().getString(R.string.video_effect));
                playImage.setImageResource(R.drawable.ic_play_button);
                if (effectName.equals(AppApplication.getvalue("t_1"))) {
                    inputPath=intentExtras.getString("video_path");
                    // The duration extra is read as an int and widened into the float field.
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartSepiaProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_2"))) {
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartVignetteEffectProcess(intentExtras.getInt("vignetee_amount"),intentExtras.getBoolean("is_flickering"));
                }else if (effectName.equals(AppApplication.getvalue("t_3"))) {
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartLumaEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_4"))) {
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartNegateEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_5"))) {
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartVintageEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_6"))) {
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartSharpenEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_7"))) {
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartCannyEffectProcess(intentExtras.getInt("canny_progress1"),intentExtras.getInt("canny_progress2"));
                }else if (effectName.equals(AppApplication.getvalue("t_8"))) {
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartPinkyEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_9"))) {
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartGoldEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_10"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartBlurEffectProcess(intentExtras.getInt("blur_amount"));
                }else if (effectName.equals(AppApplication.getvalue("t_11"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartSwapUVEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_12"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartThermoEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_13"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartSkyEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_14"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartFrameEffectProcess(intentExtras.getInt("frame_width"),intentExtras.getInt("frame_color"));
                }else if (effectName.equals(AppApplication.getvalue("t_15"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartRainyEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_16"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartFoggyEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_17"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartRagingMistEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_18"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartPaintEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_19"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartBlueNatureEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_20"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartNoiseEffectProcess(intentExtras.getInt("noise_amount"));
                }else if (effectName.equals(AppApplication.getvalue("t_21"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartWarmEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_22"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartBlueishEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_23"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartPurpleHazeEffextProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_24"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartShinyEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_25"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartCoffeEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_26"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartFallEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_27"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartColdEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_28"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartDiamondEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_29"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartGreneryEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_30"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartSoftEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_last"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartUnderWaterEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("t_black"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartBlackAndWhiteEffectProcess();
                }else if (effectName.equals(AppApplication.getvalue("color_overlay"))){
                    inputPath=intentExtras.getString("video_path");
                    videoDuration=intentExtras.getInt("video_duration");
                    fileName=intentExtras.getString("file_name");
                    StartOverlayProcess(intentExtras.getDouble("opacity"),intentExtras.getString("color"));
                }
            }else if (fromWhere.equals("image_effect")){
                titleText.setText(getResources().getString(R.string.image_effect));
                progressLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                warningText.setVisibility(View.VISIBLE);
                playImage.setImageResource(R.drawable.ic_extract_frame);
                if (effectName.equals(AppApplication.getvalue("t_1"))) {
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_2"))) {
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    // Image parameters go into fields instead of arguments, because ApplyEffect
                    // reads them from there.
                    vignetteAmount=intentExtras.getInt("vignetee_amount");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_3"))) {
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_4"))) {
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_5"))) {
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_6"))) {
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_7"))) {
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    cannyProgress1=intentExtras.getInt("canny_progress1");
                    cannyProgress2=intentExtras.getInt("canny_progress2");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_8"))) {
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_9"))) {
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_10"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    blurAmount=intentExtras.getInt("blur_amount");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_11"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_12"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_13"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_14"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    frameWidth=intentExtras.getInt("frame_width");
                    frameColor=intentExtras.getInt("frame_color");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_15"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_16"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_17"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_18"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_19"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_20"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    noiseAmount=intentExtras.getInt("noise_amount");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_21"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_22"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_23"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_24"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_25"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_26"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_27"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_28"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_29"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_30"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }else if (effectName.equals(AppApplication.getvalue("t_last"))){
                    inputPath=intentExtras.getString("image_path");
                    fileName=intentExtras.getString("file_name");
                    ApplyEffect(inputPath,effectName,fileName);
                }
            }
        }
        // Runs whether or not a job was started, so the back arrow always works.
        Onclick();
    }

    /**
     * Builds and runs the image version of the selected effect. The output is always
     * IMAGE_EFFECT_PATH/<fileNameReceive>.jpg; unlike the video Start methods, an existing file
     * with that name is deleted and replaced instead of getting a numbered name. The effect name
     * picks the builder, and parameter effects also read the matching field.
     */
    private void ApplyEffect(String path,String name,String fileNameReceive){
        // Starts as an empty array; each branch below replaces it with the command its builder
        // returns.
        String[] command = new String[0];
        File folderFile = new File(AppApplication.IMAGE_EFFECT_PATH);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String getFileName = fileNameReceive;
        outputName = getFileName;
        // Image results are always written as .jpg, whatever format the input has.
        getFileName = getFileName + ".jpg";
        File videoFile = new File(folderFile, getFileName);
        // The old file is removed first, so a rerun with the same file name replaces the earlier
        // result.
        if (videoFile.exists()) {
            videoFile.delete();
        }
        // Stored before the job starts so that ShowFailDialog and the cancel prompt can delete
        // this file.
        outputPath = videoFile.getAbsolutePath();

        if (name.equals(AppApplication.getvalue("t_1"))){
            command=EffectCommand.SepiaImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_5"))) {
            command=Command.VintageImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_18"))) {
            command=Command.PaintImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_8"))) {
            command=VideoCommand.PinkyEffectProcess(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_23"))) {
            command=EffectCommand.PurpleHazeImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_17"))) {
            command=Command.RagingMistImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_15"))) {
            command=EffectCommand.RainyImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_6"))) {
            command=Command.SharpenImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_24"))) {
            command=VideoCommand.ShinyImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_13"))) {
            command=EffectCommand.SkyImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_30"))) {
            command=VideoCommand.SoftImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_11"))) {
            command=Command.SwapUVImage(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_12"))) {
            command=VideoCommand.TtermoImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_last"))) {
            command=EffectCommand.UnderwaterImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_21"))) {
            command=Command.WarmImageComand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_22"))) {
            command=EffectCommand.BlueishImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_25"))) {
            command=VideoCommand.CofeeImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_27"))) {
            command=Command.ColdImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_28"))) {
            command=VideoCommand.DiamondImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_26"))) {
            command=EffectCommand.FallImageEffect(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_16"))) {
            command=Command.FoggyImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_9"))) {
            command=VideoCommand.GoldImageEffect(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_gray"))) {
            command=Command.GrayImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_29"))) {
            command=EffectCommand.GreneryImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_3"))) {
            command=VideoCommand.LumaImageEffect(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_19"))) {
            command=EffectCommand.BlueNatureImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_4"))) {
            command=Command.NegateImageCommand(path,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_10"))){
            // blurAmount is the value copied from "blur_amount" in onCreate and is passed
            // unscaled.
            command=VideoCommand.BlurImageEffect(path,videoFile.getAbsolutePath(),blurAmount);
        }else if (name.equals(AppApplication.getvalue("t_7"))) {
            // Uses the same thresholds as the video canny effect: slider/255 for the low value and
            // twice (slider/255) for the high value, so 51 and 102 give 0.20 and 0.80.
            float first = (float) cannyProgress1 / 255.0f;
            float second = (float) cannyProgress2 / 255.0f;
            float result = second / 0.5f;

            // The text before the low value comes from
            // AppApplication.getvalue("canny_image_filter_complex"); the ":high=" part is appended
            // here.
            String cannyFilter = String.format(Locale.US,AppApplication.getvalue("canny_image_filter_complex")+"%.2f:high=%.2f",first,result);
            command=EffectCommand.CannyImageEffect(path,cannyFilter,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_2"))) {
            // Twice the video scale, so pi/50 per step: an amount of 25 gives about 1.571 (pi/2),
            // printed as "1.57".
            double vignetteValue = (double) vignetteAmount * 0.01570796326794897 * 4;
            String vignetteFilterComplex = String.format(Locale.US,AppApplication.getvalue("vignette_image_filter_complex")+"%.2f", vignetteValue);
            command=Command.VingetteimageCommand(path,vignetteFilterComplex,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_20"))) {
            command=VideoCommand.NoiseImageCommand(path,noiseAmount,videoFile.getAbsolutePath());
        }else if (name.equals(AppApplication.getvalue("t_14"))) {
            // Same frame math as the video frame effect: half the width truncated to an int
            // thickness, and a six-digit hex color with colorPrimary used when the color is 0.
            double progressFrame=(double)frameWidth;
            double finalFrameProgress=(progressFrame*0.5);
            String frameFilter = String.format(Locale.US,AppApplication.getvalue("frame_filter_complex")+"#%06X:t=%d", (frameColor == 0 ? getResources().getColor(R.color.colorPrimary) : frameColor) & 0x00FFFFFF,(int) finalFrameProgress);
            command=EffectCommand.FrameImageCommand(path,frameFilter,videoFile.getAbsolutePath());
        }
        // The command and its output path go to the image runner together; the runner's parameter
        // hides the outputPath field but carries the same value.
        execImageFFmpegBinary(command,videoFile.getAbsolutePath());
    }

    /**
     * Clears the static statistics callback before the activity goes away, so later FFmpeg
     * statistics no longer reach this activity's views. The banner is destroyed as well.
     */
    @Override
    protected void onDestroy() {
        Config.enableStatisticsCallback(null);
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
        // Called after super.onPause on every pause; what loadAd does is defined in Ad_class.
        Ad_class.loadAd(EffectProgressActivity.this);
    }

    @Override
    public void onResume() {
        // Restores full opacity so the play button accepts taps again after returning from the
        // player.
        playLayout.setAlpha(1.0f);
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
