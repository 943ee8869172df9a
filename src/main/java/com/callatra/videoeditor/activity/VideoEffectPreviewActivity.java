/*
 * Lets the user pick one of 31 image effects for a video, previews the choice on a still frame,
 * and then hands the effect and its settings to EffectProgressActivity for the full video. A tap
 * in the effect list arrives at OnDashAudioItemClick, which goes to StartImageProecess. That grabs
 * a thumbnail of the video, SaveImage writes it as a JPEG, ApplyEffect builds an FFmpeg command
 * for that effect, and execImageFFmpegBinary runs it in the background and swaps the result into
 * previewImage. Vignette, canny, blur, frame and noise each have a sliding settings panel, and
 * their seek bars re-render the preview when released. Those same seek bar values are read again
 * by the confirm check and by GotoNext, so the preview and the final job always use one shared
 * source of settings. The activity needs a "video" Parcelable extra; Initialize dereferences it
 * without a null check.
 */
package com.callatra.videoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.EffectAdapter;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.DashboardClickInterface;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Command;
import com.callatra.videoeditor.utility.EffectCommand;
import com.callatra.videoeditor.utility.VideoCommand;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.callatra.videoeditor.widget.SelectableRoundedImageView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Effect positions are hard-coded integers shared by onCreate's effectNames, Onclick, GotoNext,
 * OnDashAudioItemClick and StartImageProecess: 2 is vignette, 7 canny, 10 blur, 14 frame and 20
 * noise, the five that own a settings panel. Adding or reordering an effect means changing every
 * one of these chains together.
 */
public class VideoEffectPreviewActivity extends AppCompatActivity implements DashboardClickInterface {
    /**
     * Extras of the launching intent; kept only long enough to read the "video" Parcelable in
     * onCreate.
     */
    Bundle intentExtras;
    /**
     * Source video whose path, title, duration and path field are read for thumbnails, the default
     * file name and the intent extras of GotoNext. It stays null if the intent carried no extras,
     * and Initialize would then fail.
     */
    Video video;
    RecyclerView effectRecycler;

    /**
     * Created in SetEffectAdapter after Initialize, so the confirm listener checks it for null
     * before asking for the selected position.
     */
    EffectAdapter effectAdapter;
    /**
     * Labels for the horizontal effect list; the array position of each label is the index passed
     * around the rest of the class.
     */
    String[] effectNames;
    Toolbar toolbar;

    ImageView backArrow, confirmImage;
    RelativeLayout bottomLayout;
    /**
     * Shown only when no thumbnail could be made from the video at start-up; it is never hidden
     * again by this class.
     */
    RelativeLayout noPreviewLayout;
    SelectableRoundedImageView previewImage;
    /**
     * Its checked state is read only when the vignette job is launched and is sent as
     * "is_flickering"; it does not affect the preview command.
     */
    CheckBox vignetteCheckBox;

    RelativeLayout blurSettingLayout;
    SeekBar blurSeekBar;
    ImageView confirmBlur, cancelBlur;
    ImageView confirmVignette, cancelVignette;
    ImageView confirmCanny, cancelCanny;
    ImageView confirmNoise, cancelNoise;
    /**
     * Scratch copies of the canny seek bars, written in ApplyEffect just before the canny filter
     * string is built. The blur branch also stores its seek bar value in cannyProgress1.
     */
    int cannyProgress1 = 0, cannyProgress2 = 0;
    // Counts preview runs. Only the latest run may replace the preview.
    long previewRun = 0;
    // Execution id of the latest preview run, 0 before the first one.
    long previewExecutionId = 0;
    /**
     * Last vignette value used for a preview. It starts at 25, the same default
     * SlideFromRightToLeftAnimation gives the vignette seek bar.
     */
    int vignetteAmount = 25;
    /**
     * Last noise value used for a preview, refreshed from noiseSeekBar each time the noise command
     * is built.
     */
    int noiseAmount = 0;
    AdView adView;
    RelativeLayout addLayout;


    //seekbar
    SeekBar cannySeekBar1, cannySeekBar2;
    SeekBar vignetteSeekBar, noiseSeekBar;

    //setting seekbar
    RelativeLayout vignetteSettingLayout, cannySettingLayout, noiseSettingLayout;
    RelativeLayout frameSettingLayout;
    SeekBar frameSeekBar;

    ImageView frameColorImage, confirmFrame, cancelFrame;
    /**
     * Request code for ChooseColorActivity, matched in onActivityResult to recognise the returned
     * colour.
     */
    final int colorRequestCode = 4152;
    /**
     * Colour returned from ChooseColorActivity, 0 until one arrives. ApplyEffect treats 0 as "not
     * chosen" and falls back to the colorPrimary resource for the preview.
     */
    int frameColor;
    /**
     * Frame thickness in seek bar units as last read by ApplyEffect; the preview draws half of it
     * as pixels.
     */
    int frameWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_effect_preview);
        // The order here fixes the indices: 0 is the plain original, 1 to 31 are effects, and
        // every index checked elsewhere in the class refers to a position in this array.
        effectNames = new String[]{
                getResources().getString(R.string.original),
                getResources().getString(R.string.sepia_effect),
                getResources().getString(R.string.vignette_effect),
                getResources().getString(R.string.luma_effect),
                getResources().getString(R.string.negate_effect),
                getResources().getString(R.string.vintage_effect),
                getResources().getString(R.string.sharpen_effect),
                getResources().getString(R.string.canny_effect),
                getResources().getString(R.string.pinky_effect),
                getResources().getString(R.string.gold_effect),
                getResources().getString(R.string.blur_effect),
                getResources().getString(R.string.swapuv_effect),
                getResources().getString(R.string.thermo_effect),
                getResources().getString(R.string.sky_effect),
                getResources().getString(R.string.frame_effect),
                getResources().getString(R.string.rainy_effect),
                getResources().getString(R.string.foggy_effect),
                getResources().getString(R.string.raging_effect),
                getResources().getString(R.string.paint_effect),
                getResources().getString(R.string.blue_nature_effect),
                getResources().getString(R.string.noise_effect),
                getResources().getString(R.string.warm_effect),
                getResources().getString(R.string.blueish_effect),
                getResources().getString(R.string.purple_effect),
                getResources().getString(R.string.shiny_effect),
                getResources().getString(R.string.coffee_effect),
                getResources().getString(R.string.fall_effect),
                getResources().getString(R.string.cold_effect),
                getResources().getString(R.string.diamond_effect),
                getResources().getString(R.string.grenery_effect),
                getResources().getString(R.string.soft_effect),
                getResources().getString(R.string.under_water_effect)
        };


        // A missing extras bundle leaves video null, which Initialize does not guard against.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            video = intentExtras.getParcelable("video");
        }
        // Order matters: Initialize finds the views, SetEffectAdapter builds the list and sets
        // effectAdapter, and Onclick then attaches listeners to those views.
        Initialize();
        SetEffectAdapter();
        Onclick();
    }

    /**
     * Looks up every view the rest of the class uses, shows the first thumbnail and starts the
     * banner. It must run before Onclick, whose listeners are attached to these fields.
     */
    private void Initialize() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        backArrow = findViewById(R.id.back_arrow);
        effectRecycler = findViewById(R.id.effect_recycler);
        previewImage = findViewById(R.id.preview_image);
        vignetteSettingLayout = findViewById(R.id.vignete_setting_relative);
        confirmVignette = findViewById(R.id.confirm_vignette);
        cancelVignette = findViewById(R.id.cancel_vignette);
        vignetteSeekBar = findViewById(R.id.vignetteseekbar);
        vignetteCheckBox = findViewById(R.id.vignette_checkbox);

        cannySettingLayout = findViewById(R.id.canny_setting_relative);
        confirmCanny = findViewById(R.id.confirm_canny);
        cancelCanny = findViewById(R.id.cancel_canny);
        cannySeekBar1 = findViewById(R.id.cannyseekbar1);
        cannySeekBar2 = findViewById(R.id.cannyseekbar2);


        blurSettingLayout = findViewById(R.id.blur_setting_relative);
        confirmBlur = findViewById(R.id.confirm_blur);
        cancelBlur = findViewById(R.id.cancel_blur);
        blurSeekBar = findViewById(R.id.blurseekbar);

        noiseSettingLayout = findViewById(R.id.noise_setting_relative);
        noiseSeekBar = findViewById(R.id.noiseseekbar);
        confirmNoise = findViewById(R.id.confirm_noise);
        cancelNoise = findViewById(R.id.cancel_noise);

        noPreviewLayout = findViewById(R.id.no_preview_relative);

        frameSettingLayout = findViewById(R.id.frame_setting_relative);
        cancelFrame = findViewById(R.id.cancel_frame);
        confirmFrame = findViewById(R.id.confirm_frame);
        frameColorImage = findViewById(R.id.frame_color_image);
        frameSeekBar = findViewById(R.id.frameseekbar);

        confirmImage = findViewById(R.id.confirm_image);
        bottomLayout = findViewById(R.id.bottom_relative);
        // createVideoThumbnail returns null when no frame can be read; in that case the no-preview
        // layout is shown instead of an image.
        Bitmap bitmap = getvideothumbnail(video.getVideopath());
        if (bitmap != null) {
            previewImage.setImageBitmap(bitmap);
        } else {
            noPreviewLayout.setVisibility(View.VISIBLE);
        }
        // The banner is set up last, after all views are bound, so a missing ad leaves the editor
        // fully usable.
        LoadAdd();
    }


    /**
     * Adds a banner ad only when the network is available and AppApplication hands back a view.
     * Otherwise adView stays null, and the lifecycle methods at the end of the class check for
     * that before using it.
     */
    private void LoadAdd() {
        addLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            // Returning here leaves the add_linear container in its layout-defined visibility; it
            // is made visible only once a banner view exists.
            if (adView == null) return;
            findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
            addLayout.addView(adView);
        }
    }


    /**
     * Wires the confirm button, back arrow, colour picker, the confirm and cancel buttons of each
     * settings panel, and the seek bars. Each seek bar re-renders its preview only in
     * onStopTrackingTouch, so a drag starts a single FFmpeg run when the finger lifts rather than
     * one per step.
     */
    private void Onclick() {
        confirmImage.setOnClickListener(view -> {
            if (effectAdapter != null) {
                // The adapter's selected position is an index into effectNames, so it lines up
                // with the numbers tested below and in GotoNext.
                int position = effectAdapter.GetSelectedposition();
                // Position 0 is the unmodified original, so there is nothing to export and the
                // user is asked to pick an effect.
                if (position == 0) {
                    AppApplication.ShowCustomToast(VideoEffectPreviewActivity.this, getResources().getString(R.string.select_any_effect));
                } else if (position == 2) {
                    if (vignetteSeekBar.getProgress() == 0)
                        AppApplication.ShowCustomToast(VideoEffectPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
                    else
                        ShowFileNameDialog(position);
                } else if (position == 7) {
                    // Canny needs both thresholds non-zero; either one at 0 shows the same alert.
                    if (cannySeekBar1.getProgress() == 0) {
                        AppApplication.ShowCustomToast(VideoEffectPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
                    } else if (cannySeekBar2.getProgress() == 0) {
                        AppApplication.ShowCustomToast(VideoEffectPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
                    } else
                        ShowFileNameDialog(position);

                } else if (position == 10) {
                    if (blurSeekBar.getProgress() == 0)
                        AppApplication.ShowCustomToast(VideoEffectPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
                    else
                        ShowFileNameDialog(position);
                } else if (position == 14) {
                    if (frameSeekBar.getProgress() == 0)
                        AppApplication.ShowCustomToast(VideoEffectPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
                    else
                        ShowFileNameDialog(position);
                } else if (position == 20) {
                    if (noiseSeekBar.getProgress() == 0)
                        AppApplication.ShowCustomToast(VideoEffectPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
                    else
                        ShowFileNameDialog(position);
                } else {
                    // Effects without settings go straight to the file-name dialog.
                    ShowFileNameDialog(position);
                }

            }
        });

        // Uses the normal back handling, so this activity simply finishes and returns to the
        // previous screen.
        backArrow.setOnClickListener(view -> onBackPressed());
        // The picked colour comes back through onActivityResult, which stores it in frameColor and
        // redraws the frame preview.
        frameColorImage.setOnClickListener(view -> startActivityForResult(new Intent(VideoEffectPreviewActivity.this, ChooseColorActivity.class), colorRequestCode));
        // Confirm and cancel both only slide the panel away. Neither resets the seek bar, so the
        // last value stays and is what the confirm button and GotoNext read later.
        cancelVignette.setOnClickListener(view -> SlideFromLeftToRight(vignetteSettingLayout));
        confirmVignette.setOnClickListener(view -> SlideFromLeftToRight(vignetteSettingLayout));

        cancelCanny.setOnClickListener(view -> SlideFromLeftToRight(cannySettingLayout));
        confirmCanny.setOnClickListener(view -> SlideFromLeftToRight(cannySettingLayout));

        cancelBlur.setOnClickListener(view -> SlideFromLeftToRight(blurSettingLayout));
        confirmBlur.setOnClickListener(view -> SlideFromLeftToRight(blurSettingLayout));

        cancelNoise.setOnClickListener(view -> SlideFromLeftToRight(noiseSettingLayout));
        confirmNoise.setOnClickListener(view -> SlideFromLeftToRight(noiseSettingLayout));

        cancelFrame.setOnClickListener(view -> SlideFromLeftToRight(frameSettingLayout));
        confirmFrame.setOnClickListener(view -> SlideFromLeftToRight(frameSettingLayout));

        // The frame, noise, blur, vignette and both canny seek bars all follow one pattern:
        // onProgressChanged and onStartTrackingTouch are empty, and the preview is rebuilt on
        // release.
        frameSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Renders the frame preview from the current seek bar value and the current
                // frameColor.
                StartFrameBackgroundProcess();
            }
        });

        noiseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StartNoiseBackgroundProcess();
            }
        });

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StartBlurBackgroundEffect();
            }
        });

        vignetteSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StartBackgroundVignetteEffect();
            }
        });


        // Both canny seek bars share StartCannyImageEffect, which reads both bars, so moving
        // either one rebuilds the preview with the pair.
        cannySeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StartCannyImageEffect();
            }
        });

        cannySeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StartCannyImageEffect();
            }
        });


    }

    /**
     * Writes a bitmap as a JPEG named name.jpg in the effect thumbnail folder and returns the
     * file, or null if writing fails. An existing file of that name is replaced. A null bitmap
     * makes compress throw inside the try, so the partly created file is deleted and null is
     * returned; every caller skips ApplyEffect on null.
     */
    private File SaveImage(Bitmap finalBitmap, String name) {
        File dir_image = new File(AppApplication.VIDEO_EFFECT_THUMBNAIL_PATH);
        // mkdirs creates any missing parent folders; its result is not checked, so a folder that
        // cannot be created shows up later as an exception from FileOutputStream.
        if (!dir_image.exists())
            dir_image.mkdirs();
        // The input name is the effect's own label from AppApplication.getvalue, while ApplyEffect
        // writes its output under a separate "applied_..." name. The FFmpeg input and output are
        // therefore two distinct files in the same folder.
        File myFile = new File(dir_image, name + ".jpg");
        if (myFile.exists())
            myFile.delete();
        // Quality 90 of 100 for the JPEG; this file is only FFmpeg's input for the preview, not
        // the exported video.
        try (FileOutputStream out = new FileOutputStream(myFile)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            return myFile;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a half-written file so a later run never reads a truncated image.
            myFile.delete();
        }
        return null;
    }

    /**
     * Builds the horizontal effect list and registers this activity as the adapter's callback,
     * which is how taps reach OnDashAudioItemClick.
     */
    private void SetEffectAdapter() {
        effectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        effectRecycler.setHasFixedSize(true);
        // The adapter gets the same effectNames array, so its positions match the indices this
        // class tests.
        effectAdapter = new EffectAdapter(this, effectNames);
        effectAdapter.setinterface(this);
        effectRecycler.setAdapter(effectAdapter);
    }


    /**
     * Asks for an output file name and, once the user enters a non-empty one, passes it with the
     * effect index to GotoNext. The dialog cannot be closed by touching outside it, only by the
     * cross, Cancel or a valid OK.
     */
    public void ShowFileNameDialog(int index) {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        // Stops an accidental outside tap from dismissing the dialog and losing the typed name.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        MyTextView okTexet = dialog.findViewById(R.id.ok_text);
        MyTextView cancelText = dialog.findViewById(R.id.cancel_text);
        MyTextView errortxt = dialog.findViewById(R.id.error_message_text);
        MyEditText myEditText = dialog.findViewById(R.id.filename_edittext);
        View crossIMage = dialog.findViewById(R.id.cancel_image);
        crossIMage.setOnClickListener(view -> dialog.dismiss());
        // The field is prefilled from the video's title through
        // AppApplication.getAutoGenerateName, so OK works without typing.
        myEditText.setText(AppApplication.getAutoGenerateName(video.getVideotitle()));
        okTexet.setOnClickListener(view -> {
            String text = myEditText.getText().toString();
            // Only an empty string is rejected. Spaces or any other characters pass through
            // unchanged as the file name.
            if (text.isEmpty()) {
                errortxt.setVisibility(View.VISIBLE);
                // Shows the error and attaches AppApplication's text listener to the field, which
                // reacts while the user edits the name.
                AppApplication.textchangeListnerOnEdittext(myEditText, errortxt);
            } else {
                // The dialog is dismissed before GotoNext starts the next activity, so it does not
                // stay attached to this window.
                dialog.dismiss();
                GotoNext(index, text);
            }
        });
        cancelText.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Starts EffectProgressActivity for the chosen effect. Every branch sends "from_where" as
     * "video_effect", the effect label from AppApplication.getvalue, the video path and duration,
     * and the file name. Vignette, canny, blur, frame and noise add their current seek bar values;
     * indices outside 1 to 31 start nothing.
     */
    public void GotoNext(int index, String text) {
        // Each index maps to the getvalue key "t_" plus the index, except 31, which uses "t_last".
        // The same keys are used by StartImageProecess and ApplyEffect.
        if (index == 1) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_1"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 2) {
            // The flicker checkbox is read only here, when the full job is launched.
            boolean isimageflickr = vignetteCheckBox.isChecked();
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_2"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            // The vignette amount is the raw seek bar progress; the conversion seen in
            // ApplyEffect's preview filter is not applied to this extra.
            intent.putExtra("vignetee_amount", vignetteSeekBar.getProgress());
            intent.putExtra("is_flickering", isimageflickr);
            startActivity(intent);

        } else if (index == 3) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_3"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 4) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_4"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 5) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_5"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 6) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_6"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 7) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_7"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            // Both thresholds are sent as raw seek bar progress; ApplyEffect's divisions by 255
            // are for the preview filter only.
            intent.putExtra("canny_progress1", cannySeekBar1.getProgress());
            intent.putExtra("canny_progress2", cannySeekBar2.getProgress());
            startActivity(intent);
        } else if (index == 8) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_8"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 9) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_9"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 10) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_10"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            // Raw blur seek bar progress, the same number ApplyEffect passes to BlurImageEffect
            // for the preview.
            intent.putExtra("blur_amount", blurSeekBar.getProgress());
            startActivity(intent);
        } else if (index == 11) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_11"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 12) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_12"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 13) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_13"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 14) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_14"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            // The raw seek bar value is sent. The preview draws half of it, so a setting of 5 is
            // previewed as a 2 pixel border.
            intent.putExtra("frame_width", frameSeekBar.getProgress());
            // frameColor as stored, which is 0 when no colour has been picked; the colorPrimary
            // fallback is applied only in ApplyEffect's preview filter.
            intent.putExtra("frame_color", frameColor);

            startActivity(intent);

        } else if (index == 15) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_15"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 16) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_16"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 17) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_17"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 18) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_18"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 19) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_19"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 20) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_20"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            // Raw noise seek bar progress, the same value ApplyEffect passes to NoiseImageCommand
            // for the preview.
            intent.putExtra("noise_amount", noiseSeekBar.getProgress());
            startActivity(intent);
        } else if (index == 21) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_21"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 22) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_22"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 23) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_23"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 24) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_24"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 25) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_25"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 26) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_26"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 27) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_27"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 28) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_28"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 29) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_29"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 30) {
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_30"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        } else if (index == 31) {
            // The last effect uses the key "t_last" rather than "t_31", matching
            // StartImageProecess and ApplyEffect.
            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_last"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", text);
            startActivity(intent);
        }
    }

    /**
     * Slides a settings panel right by the width of bottomLayout over 700 ms and sets it GONE when
     * the animation ends. Without that last step the panel would jump back after the animation,
     * because a view animation does not move the view itself.
     */
    public void SlideFromLeftToRight(RelativeLayout showRelative) {
        // Using bottomLayout's width as the distance moves the panel fully off its row, assuming
        // the panel is no wider than that layout.
        TranslateAnimation transAnimUp = new TranslateAnimation(0f, bottomLayout.getWidth(), 0f, 0f);
        transAnimUp.setDuration(700);
        showRelative.startAnimation(transAnimUp);
        // The listener is added after startAnimation is called; the animation only begins on a
        // later frame, so onAnimationEnd still fires.
        transAnimUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting GONE here is what OnDashAudioItemClick and StartImageProecess later
                // test, so a panel counts as closed only once its slide-out has finished.
                showRelative.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Makes a settings panel visible, slides it in from the right over 700 ms, and resets the seek
     * bar of the effect named by name to its starting value. Callers run the preview right after,
     * so the preview always begins from these defaults.
     */
    private void SlideFromRightToLeftAnimation(RelativeLayout showRelative, String name) {
        // Starting the panel one bottomLayout width to the right and ending at 0 mirrors
        // SlideFromLeftToRight.
        TranslateAnimation transAnimUp = new TranslateAnimation(bottomLayout.getWidth(), 0, 0, 0);
        transAnimUp.setDuration(700);
        showRelative.startAnimation(transAnimUp);
        // Visibility is set at once rather than at animation end, so the visibility check in
        // StartImageProecess sees the panel as open straight away and a second tap does not start
        // another slide.
        showRelative.setVisibility(View.VISIBLE);
        // Defaults per effect: vignette 25, canny 2 and 10, blur 1, noise 80, frame 5. setProgress
        // called from code does not trigger onStopTrackingTouch, so resetting a bar starts no
        // FFmpeg run of its own.
        if (name.equals(AppApplication.getvalue("t_2")))
            vignetteSeekBar.setProgress(25);
        else if (name.equals(AppApplication.getvalue("t_7"))) {
            cannySeekBar1.setProgress(2);
            cannySeekBar2.setProgress(10);
        } else if (name.equals(AppApplication.getvalue("t_10")))
            blurSeekBar.setProgress(1);
        else if (name.equals(AppApplication.getvalue("t_20")))
            noiseSeekBar.setProgress(80);
        else if (name.equals(AppApplication.getvalue("t_14")))
            frameSeekBar.setProgress(5);
    }

    /**
     * Re-renders the vignette preview after its seek bar is released. A fresh thumbnail is taken
     * from the video each time, so the effect is always applied to the untouched frame and never
     * stacked on an earlier preview.
     */
    public void StartBackgroundVignetteEffect() {
        Bitmap bitmap = getvideothumbnail(video.getVideopath());
        File file = SaveImage(bitmap, AppApplication.getvalue("t_2"));
        if (file != null)
            ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_2"));
    }

    /**
     * Re-renders the blur preview from a fresh thumbnail after the blur seek bar is released.
     */
    public void StartBlurBackgroundEffect() {
        Bitmap bitmap = getvideothumbnail(video.getVideopath());
        File file = SaveImage(bitmap, AppApplication.getvalue("t_10"));
        if (file != null)
            ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_10"));
    }

    /**
     * Re-renders the canny preview from a fresh thumbnail; called from the release of either canny
     * seek bar.
     */
    public void StartCannyImageEffect() {
        Bitmap bitmap = getvideothumbnail(video.getVideopath());
        File file = SaveImage(bitmap, AppApplication.getvalue("t_7"));
        if (file != null)
            ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_7"));
    }

    /**
     * Re-renders the frame preview from a fresh thumbnail; called on frame seek bar release and
     * after a colour is picked.
     */
    public void StartFrameBackgroundProcess() {
        Bitmap bitmap = getvideothumbnail(video.getVideopath());
        File file = SaveImage(bitmap, AppApplication.getvalue("t_14"));
        if (file != null)
            ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_14"));
    }


    /**
     * Handles a tap on an effect in the list. First it slides away any open settings panel that
     * belongs to a different effect, then it either restores the plain thumbnail for index 0 or
     * hands the index to StartImageProecess.
     */
    @Override
    public void OnDashAudioItemClick(int index) {

        // Each panel is closed only if the tap is for another effect and the panel is showing.
        // Tapping the same effect keeps its panel open, and StartImageProecess then does nothing
        // for it.
        if (index != 2) {
            if (vignetteSettingLayout.getVisibility() == View.VISIBLE)
                SlideFromLeftToRight(vignetteSettingLayout);
        }

        if (index != 7) {
            if (cannySettingLayout.getVisibility() == View.VISIBLE)
                SlideFromLeftToRight(cannySettingLayout);
        }
        if (index != 10) {
            if (blurSettingLayout.getVisibility() == View.VISIBLE)
                SlideFromLeftToRight(blurSettingLayout);
        }
        if (index != 14) {
            if (frameSettingLayout.getVisibility() == View.VISIBLE)
                SlideFromLeftToRight(frameSettingLayout);
        }
        if (index != 20) {
            if (noiseSettingLayout.getVisibility() == View.VISIBLE)
                SlideFromLeftToRight(noiseSettingLayout);
        }
        // Index 0 puts the raw thumbnail straight into the preview without running FFmpeg.
        if (index == 0) {
            previewImage.setImageBitmap(getvideothumbnail(video.getVideopath()));
        } else
            StartImageProecess(index);
    }


    /**
     * Renders the preview for a tapped effect: thumbnail, then SaveImage, then ApplyEffect. For
     * the five effects with settings it first opens their panel, which also resets the seek bar,
     * and it does nothing if the panel is already open.
     */
    private void StartImageProecess(int index) {
        // The output file handle of SaveImage is null when the thumbnail could not be made or
        // written, and the effect is then skipped, leaving the previous preview in place.
        if (index == 1) {
            File file = null;
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            file = SaveImage(bitmap, AppApplication.getvalue("t_1"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_1"));
        } else if (index == 2) {
            // The panel slides in and resets the seek bar before ApplyEffect reads it, so the
            // first vignette preview uses the default of 25. Reversing these steps would render
            // with the old value.
            if (vignetteSettingLayout.getVisibility() != View.VISIBLE) {
                SlideFromRightToLeftAnimation(vignetteSettingLayout, AppApplication.getvalue("t_2"));
                // The canny, blur, frame and noise branches follow the same order: open the panel
                // and reset the seek bar, then save the thumbnail and apply the effect.
                Bitmap bitmap = getvideothumbnail(video.getVideopath());
                File file = SaveImage(bitmap, AppApplication.getvalue("t_2"));
                if (file != null)
                    ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_2"));
            }
        } else if (index == 3) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_3"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_3"));
        } else if (index == 4) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_4"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_4"));
        } else if (index == 5) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_5"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_5"));

        } else if (index == 6) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_6"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_6"));
        } else if (index == 7) {
            if (cannySettingLayout.getVisibility() != View.VISIBLE) {
                SlideFromRightToLeftAnimation(cannySettingLayout, AppApplication.getvalue("t_7"));
                Bitmap bitmap = getvideothumbnail(video.getVideopath());
                File file = SaveImage(bitmap, AppApplication.getvalue("t_7"));
                if (file != null)
                    ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_7"));
            }
        } else if (index == 8) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_8"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_8"));
        } else if (index == 9) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_9"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_9"));
        } else if (index == 10) {
            if (blurSettingLayout.getVisibility() != View.VISIBLE) {
                SlideFromRightToLeftAnimation(blurSettingLayout, AppApplication.getvalue("t_10"));
                Bitmap bitmap = getvideothumbnail(video.getVideopath());
                File file = SaveImage(bitmap, AppApplication.getvalue("t_10"));
                if (file != null)
                    ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_10"));
            }
        } else if (index == 11) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_11"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_11"));
        } else if (index == 12) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_12"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_12"));
        } else if (index == 13) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_13"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_13"));
        } else if (index == 14) {
            if (frameSettingLayout.getVisibility() != View.VISIBLE) {
                SlideFromRightToLeftAnimation(frameSettingLayout, AppApplication.getvalue("t_14"));
                Bitmap bitmap = getvideothumbnail(video.getVideopath());
                File file = SaveImage(bitmap, AppApplication.getvalue("t_14"));
                if (file != null)
                    ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_14"));
            }
        } else if (index == 15) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_15"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_15"));
        } else if (index == 16) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_16"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_16"));
        } else if (index == 17) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_17"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_17"));
        } else if (index == 18) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_18"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_18"));
        } else if (index == 19) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_19"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_19"));
        } else if (index == 20) {
            if (noiseSettingLayout.getVisibility() != View.VISIBLE) {
                SlideFromRightToLeftAnimation(noiseSettingLayout, AppApplication.getvalue("t_20"));
                Bitmap bitmap = getvideothumbnail(video.getVideopath());
                File file = SaveImage(bitmap, AppApplication.getvalue("t_20"));
                if (file != null)
                    ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_20"));

            }
        } else if (index == 21) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_21"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_21"));
        } else if (index == 22) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_22"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_22"));
        } else if (index == 23) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_23"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_23"));
        } else if (index == 24) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_24"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_24"));
        } else if (index == 25) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_25"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_25"));
        } else if (index == 26) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_26"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_26"));
        } else if (index == 27) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_27"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_27"));
        } else if (index == 28) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_28"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_28"));
        } else if (index == 29) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_29"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_29"));
        } else if (index == 30) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_30"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_30"));
        } else if (index == 31) {
            Bitmap bitmap = getvideothumbnail(video.getVideopath());
            File file = SaveImage(bitmap, AppApplication.getvalue("t_last"));
            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_last"));
        }
    }


    /**
     * Re-renders the noise preview from a fresh thumbnail after the noise seek bar is released.
     */
    public void StartNoiseBackgroundProcess() {
        Bitmap bitmap = getvideothumbnail(video.getVideopath());
        File file = SaveImage(bitmap, AppApplication.getvalue("t_20"));
        if (file != null)
            ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_20"));
    }


    /**
     * Builds and launches the FFmpeg command that applies the effect labelled name to the image at
     * path, writing to a fixed "applied_..." JPEG in the thumbnail folder. The first chain picks
     * the output file name and the second picks the command builder; both compare name with
     * AppApplication.getvalue keys, and the first key that matches wins.
     */
    private void ApplyEffect(String path, String name) {
        // Stays an empty array if name matches none of the keys, and is then passed to FFmpeg
        // unchanged.
        String[] command = new String[0];
        // SaveImage normally creates this folder already; checking again keeps this method usable
        // on its own.
        File mediaStorageDir = new File(AppApplication.VIDEO_EFFECT_THUMBNAIL_PATH);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // Stops the previous preview run so it no longer writes into the thumbnail folder.
        if (previewExecutionId != 0) {
            FFmpeg.cancel(previewExecutionId);
        }
        // If no key matches, the name stays empty and the output path becomes ".jpg" in the
        // thumbnail folder.
        String outputfilename = "";
        if (name.equals(AppApplication.getvalue("t_1")))
            outputfilename = "applied_sepia_effect";
        else if (name.equals(AppApplication.getvalue("t_5")))
            outputfilename = "applied_vintage_effect";
        else if (name.equals(AppApplication.getvalue("t_18")))
            outputfilename = "applied_paint_effect";
        else if (name.equals(AppApplication.getvalue("t_8")))
            outputfilename = "applied_pinky_effect";
        else if (name.equals(AppApplication.getvalue("t_23")))
            outputfilename = "applied_purple_effect";
        else if (name.equals(AppApplication.getvalue("t_17")))
            outputfilename = "applied_raging_mist_effect";
        else if (name.equals(AppApplication.getvalue("t_15")))
            outputfilename = "applied_rainy_effect";
        else if (name.equals(AppApplication.getvalue("t_6")))
            outputfilename = "applied_sharpen_effect";
        else if (name.equals(AppApplication.getvalue("t_24")))
            outputfilename = "applied_shiny_effect";
        else if (name.equals(AppApplication.getvalue("t_13")))
            outputfilename = "applied_sky_effect";
        else if (name.equals(AppApplication.getvalue("t_30")))
            outputfilename = "applied_soft_effect";
        else if (name.equals(AppApplication.getvalue("t_11")))
            outputfilename = "applied_swapuv_effect";
        else if (name.equals(AppApplication.getvalue("t_12")))
            outputfilename = "applied_thermo_effect";
        else if (name.equals(AppApplication.getvalue("t_last")))
            outputfilename = "applied_underwater_effect";
        else if (name.equals(AppApplication.getvalue("t_21")))
            outputfilename = "applied_warm_effect";
        else if (name.equals(AppApplication.getvalue("t_22")))
            outputfilename = "applied_blueish_effect";
        else if (name.equals(AppApplication.getvalue("t_25")))
            outputfilename = "applied_cofee_effect";
        else if (name.equals(AppApplication.getvalue("t_27")))
            outputfilename = "applied_cold_effect";
        else if (name.equals(AppApplication.getvalue("t_28")))
            outputfilename = "applied_diamond_effect";
        else if (name.equals(AppApplication.getvalue("t_26")))
            outputfilename = "applied_fall_effect";
        else if (name.equals(AppApplication.getvalue("t_16")))
            outputfilename = "applied_foggy_effect";
        else if (name.equals(AppApplication.getvalue("t_9")))
            outputfilename = "applied_gold_effect";
        else if (name.equals(AppApplication.getvalue("t_gray")))
            outputfilename = "applied_gray_effect";
        else if (name.equals(AppApplication.getvalue("t_29")))
            outputfilename = "applied_grenery_effect";
        else if (name.equals(AppApplication.getvalue("t_3")))
            outputfilename = "applied_luma_effect";
        else if (name.equals(AppApplication.getvalue("t_19")))
            outputfilename = "applied_blue_nature_effect";
        else if (name.equals(AppApplication.getvalue("t_4")))
            outputfilename = "applied_negate_effect";
        else if (name.equals(AppApplication.getvalue("t_10")))
            outputfilename = "applied_blur_effect";
        else if (name.equals(AppApplication.getvalue("t_7")))
            outputfilename = "applied_canny_effect";
        else if (name.equals(AppApplication.getvalue("t_2")))
            outputfilename = "applied_vignette_effect";
        else if (name.equals(AppApplication.getvalue("t_20")))
            outputfilename = "applied_noise_effect";
        else if (name.equals(AppApplication.getvalue("t_14")))
            outputfilename = "applied_frame_effect";

        // Each effect always writes to the same file name, so repeated previews of one effect
        // overwrite a single file instead of piling up.
        File mediaFile = new File(mediaStorageDir, outputfilename + ".jpg");
        // The old output is deleted before the new run is started, after the previous run was
        // cancelled above.
        if (mediaFile.exists())
            mediaFile.delete();
        // Effects without settings take only the input and output paths; the five parameterised
        // ones below read their seek bars here, at the moment the command is built.
        if (name.equals(AppApplication.getvalue("t_1")))
            command = EffectCommand.SepiaImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_5")))
            command = Command.VintageImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_18")))
            command = Command.PaintImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_8")))
            command = VideoCommand.PinkyEffectProcess(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_23")))
            command = EffectCommand.PurpleHazeImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_17")))
            command = Command.RagingMistImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_15")))
            command = EffectCommand.RainyImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_6")))
            command = Command.SharpenImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_24")))
            command = VideoCommand.ShinyImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_13")))
            command = EffectCommand.SkyImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_30")))
            command = VideoCommand.SoftImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_11")))
            command = Command.SwapUVImage(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_12")))
            command = VideoCommand.TtermoImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_last")))
            command = EffectCommand.UnderwaterImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_21")))
            command = Command.WarmImageComand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_22")))
            command = EffectCommand.BlueishImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_25")))
            command = VideoCommand.CofeeImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_27")))
            command = Command.ColdImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_28")))
            command = VideoCommand.DiamondImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_26")))
            command = EffectCommand.FallImageEffect(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_16")))
            command = Command.FoggyImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_9")))
            command = VideoCommand.GoldImageEffect(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_gray")))
            command = Command.GrayImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_29")))
            command = EffectCommand.GreneryImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_3")))
            command = VideoCommand.LumaImageEffect(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_19")))
            command = EffectCommand.BlueNatureImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_4")))
            command = Command.NegateImageCommand(path, mediaFile.getAbsolutePath());
        else if (name.equals(AppApplication.getvalue("t_10"))) {
            // The blur amount is passed to BlurImageEffect as the raw seek bar progress.
            cannyProgress1 = blurSeekBar.getProgress();
            command = VideoCommand.BlurImageEffect(path, mediaFile.getAbsolutePath(), cannyProgress1);
        } else if (name.equals(AppApplication.getvalue("t_7"))) {
            cannyProgress1 = cannySeekBar1.getProgress();
            cannyProgress2 = cannySeekBar2.getProgress();
            // Both values are formatted with two decimals in Locale.US, so a comma is never used
            // as the decimal mark. With the defaults 2 and 10, the low value is 2 / 255 = 0.0078,
            // printed as "0.01", and the high value is (10 / 255) / 0.5 = 0.078, printed as
            // "0.08", giving the prefix followed by "0.01:high=0.08".
            String filterCom = String.format(Locale.US, AppApplication.getvalue("canny_image_filter_complex") + "%.2f:high=%.2f", (float) cannyProgress1 / 255f, ((float) cannyProgress2 / 255) / 0.5f);
            command = EffectCommand.CannyImageEffect(path, filterCom, mediaFile.getAbsolutePath());
        } else if (name.equals(AppApplication.getvalue("t_2"))) {
            // The amount is the seek bar progress times 0.01570796326794897 times 4, printed with
            // two decimals. The default 25 gives 25 × 0.0157 × 4 = 1.5708, printed as "1.57"; a
            // progress of 0 gives "0.00".
            vignetteAmount = vignetteSeekBar.getProgress();
            int multi = 4;
            // Locale.US keeps the decimal point a dot, whatever the device language.
            String filterCom = String.format(Locale.US, AppApplication.getvalue("vignette_filter_complex") + "%.2f", (vignetteAmount * 0.01570796326794897) * multi);
            command = Command.VingetteimageCommand(path, filterCom, mediaFile.getAbsolutePath());
        } else if (name.equals(AppApplication.getvalue("t_20"))) {
            // The noise level goes to NoiseImageCommand as the raw seek bar progress.
            noiseAmount = noiseSeekBar.getProgress();
            command = VideoCommand.NoiseImageCommand(path, noiseAmount, mediaFile.getAbsolutePath());
        } else if (name.equals(AppApplication.getvalue("t_14"))) {
            // The border is half the seek bar value and is cast to int, so it is truncated. The
            // default 5 gives 2.5, drawn as t=2, and a value of 1 gives t=0.
            frameWidth = frameSeekBar.getProgress();
            String framefilter;
            double increase = 0.5;
            // increase stays 0.5 for every frame width; only frameWidth changes the result.
            double result = frameWidth * increase;
            // frameColor 0 means no colour has been picked, so the colorPrimary resource is used
            // instead. In both cases the mask 0xFFFFFF drops the alpha byte and %06X prints six
            // hex digits, so 0xFF336699 becomes color=#336699.
            if (frameColor == 0)
                framefilter = String.format(Locale.US, "drawbox=x=0:y=0:w=iw:h=ih:color=#%06X:t=%d", 0xFFFFFF & getResources().getColor(R.color.colorPrimary), (int) result);
            else
                framefilter = String.format(Locale.US, "drawbox=x=0:y=0:w=iw:h=ih:color=#%06X:t=%d", 0xFFFFFF & frameColor, (int) result);
            // The drawbox filter covers the whole image (x=0, y=0, w=iw, h=ih), so t sets how
            // thick the border is along every edge.
            command = EffectCommand.FrameImageCommand(path, framefilter, mediaFile.getAbsolutePath());
        }
        // The output path is passed on so that the completion callback can decode exactly the file
        // this command writes.
        execImageFFmpegBinary(command, mediaFile.getAbsolutePath());
    }

    /**
     * Runs an FFmpeg command in the background and, when it completes, decodes outPutImage into
     * previewImage. The run number is taken before executeAsync and captured in the callback,
     * which uses it to check whether a newer preview has been started since.
     */
    private void execImageFFmpegBinary(final String[] command, String outPutImage) {
        try {
            // executeAsync returns at once and the preview only changes when the callback fires.
            // Each seek bar release or effect tap starts its own run and stops the one before, and
            // only the latest run replaces the preview. A nonzero return code leaves the previous
            // preview in place.
            final long run = ++previewRun;
            // The returned id is stored so the next ApplyEffect call can cancel this run before
            // starting its own.
            previewExecutionId = FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                // Success alone is not enough: a run finishing after a newer one was started also
                // fails the run == previewRun test and is ignored.
                if (returnCode == Config.RETURN_CODE_SUCCESS && run == previewRun) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Default decode options, so the whole output image is loaded at full size.
                    Bitmap bmp = BitmapFactory.decodeFile(outPutImage, options);
                    previewImage.setImageBitmap(bmp);

                }
            });
        } catch (Exception e) {
            // Any exception thrown while starting the run is logged with a fixed message and
            // otherwise dropped; previewRun has already been increased at that point.
            Log.e("error", "error");
        }
    }

    /**
     * Static helper used for the start-up image, for restoring index 0, and as input to every
     * preview run. It decodes a new frame on each call, so every preview starts from an unmodified
     * image.
     */
    public static Bitmap getvideothumbnail(String path) {
        // MINI_KIND asks for the reduced thumbnail size; the result is null when no frame can be
        // extracted.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        return bitmap;
    }

    @Override
    public void OnDashMoreItemClick(int index) {
    }

    @Override
    public void OnDashVideoItemClick(int index) {
    }

    /**
     * Receives the colour picked in ChooseColorActivity. The request code must match, the result
     * must be RESULT_OK and data must be non-null, otherwise frameColor keeps its old value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == colorRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // A missing "color_code" extra gives 0, which ApplyEffect then treats as "not
                    // chosen" and replaces with colorPrimary.
                    frameColor = data.getIntExtra("color_code", 0);
                    // The swatch shows the stored value, so with 0 it shows a fully transparent
                    // background while the preview uses colorPrimary.
                    frameColorImage.setBackgroundColor(frameColor);
                    // The frame preview is rebuilt at once with the current frame seek bar value
                    // and the new colour, without waiting for a seek bar release.
                    StartFrameBackgroundProcess();
                }
            }
        }
    }

    /**
     * adView exists only if LoadAdd found a network and received a view, hence the null check
     * before destroying it.
     */
    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
    /**
     * The banner is paused before the activity pauses, and only if it was created.
     */
    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    /**
     * The banner is resumed before super.onResume, again only if LoadAdd created it.
     */
    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }



}
