/*
 * Lets the user pick a rectangle on a still frame of a video, then asks for an output file name
 * and passes the crop size and offset to NewAddedProgressActivity. The frame comes from
 * MediaMetadataRetriever; if that yields nothing, FFmpeg writes the frame at 3 seconds to a temp
 * JPEG, which is decoded when the async command finishes. onCreate reads the video, then
 * Initialize binds views before Onclick attaches listeners to them. A banner ad, if loaded, is
 * paused, resumed and destroyed with the activity.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

public class CropPreviewActivity extends AppCompatActivity {
    /**
     * Read from the "video" extra in onCreate; the path, title and duration used later all come
     * from it.
     */
    Video video;
    ImageView backArrow;
    RelativeLayout addLayout;
    AdView adView;
    CropImageView cropImageView;
    RelativeLayout progressLayout, cutNowLayout, cancelLayout;
    Bundle extras;

    /**
     * Must run before Onclick, which sets listeners on the views found here. The fast retriever
     * thumbnail is tried first, and FFmpeg extraction only runs when it returns null.
     */
    private void Initialize() {
        String videopath = video.videopath;
        cutNowLayout = findViewById(R.id.cut_now_layout);
        progressLayout = findViewById(R.id.progresslayout);
        ImageView iconImage = findViewById(R.id.icon_image);
        backArrow = findViewById(R.id.back_arrow);
        cropImageView = findViewById(R.id.album_image);
        cancelLayout = findViewById(R.id.cancel_layout);


        Bitmap myBitmap = CropPreviewActivity.getvideothumbnail(video.getVideopath());
        if (myBitmap != null) {
            cropImageView.setImageBitmap(myBitmap);
        } else {
            StartExtractFrameProcess();
        }
        LoadAdd();
    }

    /**
     * The ad container is made visible only when the network is available and a banner view was
     * actually created; otherwise the layout is left as inflated.
     */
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

    private void Onclick() {
        cancelLayout.setOnClickListener(view -> {
            onBackPressed();
        });
        backArrow.setOnClickListener(view -> {
            onBackPressed();
        });
        cutNowLayout.setOnClickListener(v -> {
            // The cropped bitmap's height and width become the output size, and the crop
            // rectangle's top-left corner becomes the offset. For example, a 300×200 selection
            // starting at (40, 60) passes height 200, width 300, left 40, top 60. Nothing happens
            // when getCroppedImage returns null.
            Bitmap croppedImage = cropImageView.getCroppedImage();
            if (croppedImage != null) {
                ShowFileNameDialog(croppedImage.getHeight(), croppedImage.getWidth(), cropImageView.getCropRect().left, cropImageView.getCropRect().top);
            }
        });
    }

    /**
     * The name field is prefilled from the video title. OK with an empty name shows the error text
     * and attaches a text-change listener to the field. A non-empty name closes the dialog and
     * starts processing with the crop values as extras.
     */
    public void ShowFileNameDialog(int outputHeight, int outputWidth, int cropLeft, int cropTop) {
        Dialog dialog = new Dialog(this, R.style.NewDialog);

        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog spans the full width and its height wraps the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView okText = dialog.findViewById(R.id.ok_text);
        MyTextView cancelText = dialog.findViewById(R.id.cancel_text);
        MyTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        MyEditText fileNameEdit = dialog.findViewById(R.id.filename_edittext);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(view -> dialog.dismiss());
        fileNameEdit.setText(AppApplication.getAutoGenerateName(video.videotitle));
        okText.setOnClickListener(view -> {
            String TrimFileName = fileNameEdit.getText().toString();
            // Only an empty string is rejected; a name of spaces passes.
            if (TrimFileName.isEmpty()) {
                errorMessageText.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(fileNameEdit, errorMessageText);
            } else {
                dialog.dismiss();
                Intent startCropProcess = new Intent(CropPreviewActivity.this, NewAddedProgressActivity.class);
                startCropProcess.putExtra("from_where", "crop_video");
                startCropProcess.putExtra("file_name", TrimFileName);
                startCropProcess.putExtra("video_path", video.videopath);
                startCropProcess.putExtra("video_duration", video.duration);
                startCropProcess.putExtra("output_height", outputHeight);
                startCropProcess.putExtra("output_width", outputWidth);
                startCropProcess.putExtra("left_point", cropLeft);
                // The top offset is sent under the key right_point.
                startCropProcess.putExtra("right_point", cropTop);
                startActivity(startCropProcess);
            }
        });

        cancelText.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Shows the progress overlay, creates the temp folder if needed and builds a command that
     * seeks to 3 seconds and writes one frame. -y overwrites any video_image.jpg left from an
     * earlier run.
     */
    private void StartExtractFrameProcess() {
        progressLayout.setVisibility(View.VISIBLE);
        File rootpath = new File(AppApplication.CROP_VIDEO_PATH_TEMP);
        if (!rootpath.exists()) {
            rootpath.mkdirs();
        }
        String outputpath = new File(rootpath, "video_image.jpg").getAbsolutePath();
        String[] command = {
                "-y",
                "-i",
                video.videopath,
                "-ss",
                "00:00:03",
                "-vframes",
                "1",
                "-preset",
                "ultrafast",
                outputpath};
        execExtractFrameFFmpegBinary(command, outputpath);
    }

    /**
     * Executing ffmpeg binary
     */
    private void execExtractFrameFFmpegBinary(final String[] command, final String imagepath) {
        try {
            // Every outcome hides the overlay; only a success return code loads the image into the
            // crop view.
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    if (imagepath != null) {
                        // If the file cannot be decoded, decodeFile returns null and the crop view
                        // is given no image.
                        Bitmap MyBitmap = BitmapFactory.decodeFile(imagepath, new BitmapFactory.Options());
                        cropImageView.setImageBitmap(MyBitmap);
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        progressLayout.setVisibility(View.GONE);
                    }
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    progressLayout.setVisibility(View.GONE);
                } else {
                    progressLayout.setVisibility(View.GONE);
                }
            });
            // The empty log callback is cleared in onDestroy, so the library stops holding this
            // anonymous class and the activity it references.
            Config.enableLogCallback(new LogCallback() {
                public void apply(LogMessage logMessage) {
                }
            });
        } catch (Exception e) {
            // If starting the command throws, the overlay is hidden so the screen does not stay in
            // the loading state.
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null on any failure, such as a bad path or an unreadable format, and Initialize uses
     * that null to trigger FFmpeg extraction. The retriever is released in finally, and errors
     * from release are ignored so they cannot replace the result.
     */
    public static Bitmap getvideothumbnail(String videopath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videopath);
            return mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_preview);
        // Initialize reads from video, so this screen expects the "video" extra to be present.
        extras = getIntent().getExtras();
        if (extras != null) {
            video = extras.getParcelable("video");
        }
        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // Clearing the global FFmpeg log callback here matches its registration in
        // execExtractFrameFFmpegBinary.
        Config.enableLogCallback(null);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused only if LoadAdd created it; adView stays null without a network
        // connection.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes the banner paused in onPause before the activity itself resumes.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
