/*
 * Previews FFmpeg image filters on one picture, given as the image_path extra, and hands the
 * chosen filter to EffectProgressActivity to produce the saved result. onCreate builds the effect
 * labels, then binds the views and banner, attaches the list adapter and sets the listeners. An
 * effect position goes through StartImageProecess to ApplyEffect, which builds an argument array
 * and runs it asynchronously through execImageFFmpegBinary. Positions 2, 7, 10, 14 and 20 also
 * slide in a settings panel; its seek bars rerun the preview when released, and their values go
 * with the final request. previewRun and previewExecutionId let only the newest run update the
 * preview.
 */
package com.callatra.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.callatra.videoeditor.utility.Command;
import com.callatra.videoeditor.utility.EffectCommand;
import com.callatra.videoeditor.utility.VideoCommand;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.callatra.videoeditor.widget.SelectableRoundedImageView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Acts as its own effect-list callback. The adapter gets this activity through setinterface, and
 * of the interface methods implemented here only OnDashAudioItemClick does any work.
 */
public class ImageEffectPreviewActivity extends AppCompatActivity implements DashboardClickInterface {
    Toolbar toolbar;
    MyTextView titleText;

    RecyclerView effectRecycler;
    SelectableRoundedImageView previewImage;
    EffectAdapter effectAdapter;
    /**
     * Labels for the effect list, filled in onCreate. Index 0 is the unfiltered image and index n
     * lines up with the key t_n used by StartImageProecess, ApplyEffect and GotoNext, except index
     * 31, which uses t_last.
     */
    String[] effectNames;
    /**
     * Slide-in settings panels, one per adjustable effect: vignette for position 2, canny 7, blur
     * 10, frame 14 and noise 20. OnDashAudioItemClick and StartImageProecess test their visibility
     * to decide whether a panel is open.
     */
    RelativeLayout checkboxLayout,vignetteSettingLayout,cannySettingLayout,blurSettingLayout,noiseSettingLayout,frameSettingLayout;

    //Add Layout
    RelativeLayout addLayout;
    /**
     * Stays null when there is no network or no banner comes back, so each lifecycle method checks
     * it before use.
     */
    AdView adView;

    //vignette part
    ImageView cancelVignetteButton,confirmVignetteButton;
    /**
     * ApplyEffect and GotoNext read these bars directly each time they build a command or a
     * request.
     */
    SeekBar vignetteSeekBar,cannySeekBar1,cannySeekBar2,blurSeekBar,noiseSeekBar,frameSeekBar;
    /**
     * Copies of the last progress values ApplyEffect read, overwritten on every matching run.
     * GotoNext reads the bars again instead of these. The blur branch also writes into
     * cannyProgress0.
     */
    int cannyProgress0 = 0, cannyProgress2Value = 0, vignetteAmount = 25,noiseAmount=0,frameWidth=0;
    //canny part
    ImageView cancelCannyButton,confirmCannyButton;
    //Frame Part
    ImageView frameColorImage,cancelFrameButton,confirmFrameButton;
    /**
     * ARGB color returned by ChooseColorActivity. 0 means nothing has been picked, and the frame
     * preview then falls back to the colorPrimary resource.
     */
    int frameColor;

    ImageView backArrowButton,confirmImageButton;
    RelativeLayout bottomLayout;

    Bundle intentExtras;
    /**
     * Read from the launch extras before Initialize runs. If it stays null, every preview call is
     * skipped and the placeholder logo is shown.
     */
    String imagePath;

    //Color Request code
    final int colorRequestCode = 4152;

    // Counts preview runs. Only the latest run may replace the preview.
    long previewRun = 0;
    // Execution id of the latest preview run, 0 before the first one.
    long previewExecutionId = 0;
    
    //methods
    void Initialize(){
        // Expects setContentView and imagePath to be set already, as onCreate does. Every view
        // that Onclick and the adapter use later is looked up here, including the blur and noise
        // buttons declared further down.
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        titleText = findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.image_effect));

        backArrowButton = findViewById(R.id.back_arrow);
        effectRecycler = findViewById(R.id.effect_recycler);
        previewImage = findViewById(R.id.preview_image);


        //vignette Part
        vignetteSettingLayout = findViewById(R.id.vignete_setting_relative);

        //canny part
        cannySettingLayout = findViewById(R.id.canny_setting_relative);

        //blur effect
        blurSettingLayout = findViewById(R.id.blur_setting_relative);

        //Noise Effect
        noiseSettingLayout = findViewById(R.id.noise_setting_relative);

        //frame Setting Layout
        frameSettingLayout = findViewById(R.id.frame_setting_relative);



        // The checkbox row is hidden from the start, and nothing else in this class shows it
        // again.
        checkboxLayout = findViewById(R.id.checkbox_relative);
        checkboxLayout.setVisibility(View.GONE);

        //vignetee part
        confirmVignetteButton = findViewById(R.id.confirm_vignette);
        cancelVignetteButton = findViewById(R.id.cancel_vignette);
        vignetteSeekBar = findViewById(R.id.vignetteseekbar);
        CheckBox vignetCheckBox = findViewById(R.id.vignette_checkbox);


        //canny part
        confirmCannyButton = findViewById(R.id.confirm_canny);
        cancelCannyButton = findViewById(R.id.cancel_canny);
        cannySeekBar1 = findViewById(R.id.cannyseekbar1);
        cannySeekBar2 = findViewById(R.id.cannyseekbar2);

        //blur effect
        confirmBlurButton = findViewById(R.id.confirm_blur);
        cancelBlurButton = findViewById(R.id.cancel_blur);
        blurSeekBar = findViewById(R.id.blurseekbar);

        //noise effect
        noiseSeekBar = findViewById(R.id.noiseseekbar);
        confirmNoiseButton = findViewById(R.id.confirm_noise);
        cancelNoiseButton = findViewById(R.id.cancel_noise);

        //frame part
        cancelFrameButton = findViewById(R.id.cancel_frame);
        confirmFrameButton = findViewById(R.id.confirm_frame);
        frameColorImage = findViewById(R.id.frame_color_image);
        frameSeekBar = findViewById(R.id.frameseekbar);



        confirmImageButton = findViewById(R.id.confirm_image);
        bottomLayout = findViewById(R.id.bottom_relative);




        // The first preview is the compressed source image. A null result, from a missing path or
        // an IOException, shows the small logo instead.
        Bitmap image = getimagebitmap(imagePath);

        if (image != null)
            previewImage.setImageBitmap(image);
        else
            previewImage.setImageResource(R.drawable.ic_small_logo);

        LoadAdd();
    }

    /**
     * Adds a banner only when AppApplication reports a network. The add_linear container is made
     * visible only once a banner view has actually been returned.
     */
    private void LoadAdd() {
        addLayout = findViewById(R.id.addlayout);
        if(AppApplication.isNetworkAvailable(this)){
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    /**
     * Wires every listener. It relies on Initialize having bound each view first; calling it
     * earlier would hit null fields.
     */
    void Onclick() {

        backArrowButton.setOnClickListener(view -> onBackPressed());

        // Checks the selected effect before asking for a file name. Position 0 is the unfiltered
        // image and is refused. The adjustable effects are refused while a controlling bar sits at
        // 0, and every other position goes straight to the dialog.
        confirmImageButton.setOnClickListener(view -> {
            if (effectAdapter != null) {
                int position = effectAdapter.GetSelectedposition();
                if (position == 0) {
                    AppApplication.ShowCustomToast(this, getResources().getString(R.string.select_any_effect));
                } else if (position == 2) {
                    if(vignetteSeekBar.getProgress() == 0)
                        AppApplication.ShowCustomToast(this, getResources().getString(R.string.effect_start_alert));
                    else
                        ShowFileNameDialog(position);
                } else if (position == 7) {
                    // Canny needs both thresholds above 0, and either bar at 0 shows the same
                    // alert.
                    if (cannySeekBar1.getProgress() == 0)
                        AppApplication.ShowCustomToast(this, getResources().getString(R.string.effect_start_alert));
                    else if (cannySeekBar2.getProgress() == 0)
                        AppApplication.ShowCustomToast(this, getResources().getString(R.string.effect_start_alert));
                    else
                        ShowFileNameDialog(position);
                } else if (position == 10) {
                    if(blurSeekBar.getProgress() == 0)
                        AppApplication.ShowCustomToast(this, getResources().getString(R.string.effect_start_alert));
                    else
                        ShowFileNameDialog(position);
                } else if(position == 14){
                    if(frameSeekBar.getProgress() == 0)
                        AppApplication.ShowCustomToast(this, getResources().getString(R.string.effect_start_alert));
                    else
                        ShowFileNameDialog(position);
                } else if(position == 20){
                    if(noiseSeekBar.getProgress() == 0)
                        AppApplication.ShowCustomToast(this, getResources().getString(R.string.effect_start_alert));
                    else
                        ShowFileNameDialog(position);
                }else {
                    ShowFileNameDialog(position);
                }
            }
        });


        //Frame Part
        frameColorImage.setOnClickListener(view -> {
            // Opens the color chooser for a result. onActivityResult matches the reply by
            // colorRequestCode and reruns the frame preview.
            Intent intent=new Intent(ImageEffectPreviewActivity.this,ChooseColorActivity.class);
            startActivityForResult(intent, colorRequestCode);
        });


        // Cancel and confirm both only slide the panel out. Neither resets nor applies anything,
        // so the bar values remain and are what GotoNext later sends.
        cancelVignetteButton.setOnClickListener(view -> {
            SlideFromLeftToRight(vignetteSettingLayout);
        });
        confirmVignetteButton.setOnClickListener(view -> {
            SlideFromLeftToRight(vignetteSettingLayout);
        });


        cancelCannyButton.setOnClickListener(view -> {
            SlideFromLeftToRight(cannySettingLayout);
        });
        confirmCannyButton.setOnClickListener(view -> {
            SlideFromLeftToRight(cannySettingLayout);
        });


        cancelBlurButton.setOnClickListener(view -> {
            SlideFromLeftToRight(blurSettingLayout);
        });
        confirmBlurButton.setOnClickListener(view -> {
            SlideFromLeftToRight(blurSettingLayout);
        });

        cancelNoiseButton.setOnClickListener(view -> {
            SlideFromLeftToRight(noiseSettingLayout);
        });
        confirmNoiseButton.setOnClickListener(view -> {
            SlideFromLeftToRight(noiseSettingLayout);
        });

        cancelFrameButton.setOnClickListener(view -> {
            SlideFromLeftToRight(frameSettingLayout);
        });
        confirmFrameButton.setOnClickListener(view -> {
            SlideFromLeftToRight(frameSettingLayout);
        });

        // Only releasing the bar starts a preview, so a drag from 0 to 40 costs one FFmpeg run
        // instead of forty. setProgress calls from code do not reach onStopTrackingTouch, so the
        // defaults set when a panel opens start no extra run.
        frameSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StartFrameBackgroundProcess();
            }
        });


        noiseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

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
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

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
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StartBackgroundVignetteEffect();
            }
        });

        // Both canny bars call the same method, which reads both thresholds each time.
        cannySeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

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
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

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
     * Blur and noise panel buttons, bound in Initialize like the panel buttons declared above.
     */
    ImageView confirmBlurButton, cancelBlurButton, confirmNoiseButton, cancelNoiseButton;

    /**
     * Builds a horizontal list over effectNames and registers this activity for its callbacks;
     * effectRecycler must already be bound.
     */
    private void SetEffectAdapter() {
        effectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The list's own size does not depend on its items, so RecyclerView may skip a relayout
        // when items change.
        effectRecycler.setHasFixedSize(true);
        effectAdapter = new EffectAdapter(this, effectNames);
        effectAdapter.setinterface(this);
        effectRecycler.setAdapter(effectAdapter);
    }

    /**
     * Returns null when there is no path or compression throws IOException. Callers must handle a
     * null bitmap.
     */
    public Bitmap getimagebitmap(String imagepath) {
        Bitmap bitmap = null;
        try {
            if (imagepath != null)
                bitmap = new Compressor(this).compressToBitmap(new File(imagepath));
        } catch (IOException e) {
            // falls back to null
        }
        return bitmap;
    }

    /**
     * Takes a position in the effect list. It first slides out every open panel that does not
     * belong to that position, then either restores the source image for position 0 or starts the
     * preview for the new effect. A panel that belongs to the new position stays in place.
     */
    @Override
    public void OnDashAudioItemClick(int positon) {


        // A panel keeps VISIBLE during its 700 ms slide-out, so for that time these checks still
        // treat it as open.
        if(positon!=2){
            if(vignetteSettingLayout.getVisibility()==View.VISIBLE){
                SlideFromLeftToRight(vignetteSettingLayout);
            }
        }

        if(positon!=7){
            if(cannySettingLayout.getVisibility()==View.VISIBLE){
                SlideFromLeftToRight(cannySettingLayout);
            }
        }

        if(positon!=10){
            if(blurSettingLayout.getVisibility()==View.VISIBLE){
                SlideFromLeftToRight(blurSettingLayout);
            }
        }

        if(positon!=14){
            if(frameSettingLayout.getVisibility()==View.VISIBLE){
                SlideFromLeftToRight(frameSettingLayout);
            }
        }

        if(positon!=20){
            if(noiseSettingLayout.getVisibility()==View.VISIBLE){
                SlideFromLeftToRight(noiseSettingLayout);
            }
        }


        // Position 0 starts no FFmpeg run. It decodes and compresses the source again instead of
        // reusing the bitmap from Initialize.
        if (positon == 0) {
            Bitmap image = getimagebitmap(imagePath);
            if (image != null)
                previewImage.setImageBitmap(image);
            else
                previewImage.setImageResource(R.drawable.ic_small_logo);
        } else {
           StartImageProecess(positon);
        }

    }

    /**
     * Maps a list position to its effect key and starts the preview. Positions without a panel
     * always run. The five panel positions run only while their panel is closed, so tapping them
     * again while the panel is open does nothing. Positions above 31 do nothing.
     */
    private void StartImageProecess(int position) {
        if (position == 1) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_1"));

        } else if (position == 2) {
            if(vignetteSettingLayout.getVisibility()!=View.VISIBLE){
                // The panel is opened before ApplyEffect so its bars already hold their defaults
                // when the command reads them. If the order were swapped, the first preview would
                // use the previous values.
                SlideFromRightToLeftAnimation(vignetteSettingLayout,AppApplication.getvalue("t_2"));
                if (imagePath != null)
                    ApplyEffect(imagePath,AppApplication.getvalue("t_2"));
            }

        } else if (position == 3) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_3"));

        } else if (position == 4) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_4"));

        } else if (position == 5) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_5"));

        } else if (position == 6) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_6"));
        } else if (position == 7) {
            if(cannySettingLayout.getVisibility()!=View.VISIBLE){
                SlideFromRightToLeftAnimation(cannySettingLayout,AppApplication.getvalue("t_7"));
                if (imagePath != null)
                    ApplyEffect(imagePath,AppApplication.getvalue("t_7"));
            }

        } else if (position == 8) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_8"));

        } else if (position == 9) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_9"));

        } else if (position == 10) {
            if(blurSettingLayout.getVisibility()!=View.VISIBLE){
                SlideFromRightToLeftAnimation(blurSettingLayout,AppApplication.getvalue("t_10"));
                if (imagePath != null)
                    ApplyEffect(imagePath,AppApplication.getvalue("t_10"));
            }
        } else if (position == 11) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_11"));

        } else if (position == 12) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_12"));

        } else if (position == 13) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_13"));

        } else if (position == 14) {
            if(frameSettingLayout.getVisibility()!=View.VISIBLE){
                SlideFromRightToLeftAnimation(frameSettingLayout,AppApplication.getvalue("t_14"));
                if (imagePath != null)
                    ApplyEffect(imagePath,AppApplication.getvalue("t_14"));
            }
        } else if (position == 15) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_15"));

        } else if (position == 16) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_16"));

        } else if (position == 17) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_17"));

        } else if (position == 18) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_18"));
        } else if (position == 19) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_19"));

        } else if (position == 20) {
            if (noiseSettingLayout.getVisibility() != View.VISIBLE) {
                SlideFromRightToLeftAnimation(noiseSettingLayout, AppApplication.getvalue("t_20"));
                if (imagePath != null)
                    ApplyEffect(imagePath, AppApplication.getvalue("t_20"));
            }
        } else if (position == 21) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_21"));

        } else if (position == 22) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_22"));

        } else if (position == 23) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_23"));

        } else if (position == 24) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_24"));

        } else if (position == 25) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_25"));

        } else if (position == 26) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_26"));

        } else if (position == 27) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_27"));

        } else if (position == 28) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_28"));

        } else if (position == 29) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_29"));

        } else if (position == 30) {
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_30"));

        } else if (position == 31) {
            // The last position is keyed by t_last instead of t_31.
            if (imagePath != null)
                ApplyEffect(imagePath, AppApplication.getvalue("t_last"));

        }
    }

    /**
     * The other interface callbacks have empty bodies because this screen only uses the
     * effect-list one.
     */
    @Override
    public void OnDashMoreItemClick(int positon) {

    }

    @Override
    public void OnDashVideoItemClick(int positon) {

    }


    /**
     * Reruns the preview for one adjustable effect from its panel's current bar values. The seek
     * bar listeners call these when a bar is released, and onActivityResult calls the frame one
     * after a color pick.
     */
    public void StartCannyImageEffect(){
        if (imagePath != null)
            ApplyEffect(imagePath,AppApplication.getvalue("t_7"));
    }

    public void StartBlurBackgroundEffect(){
        if (imagePath != null)
            ApplyEffect(imagePath,AppApplication.getvalue("t_10"));
    }

    public void StartNoiseBackgroundProcess(){
        if (imagePath != null)
            ApplyEffect(imagePath,AppApplication.getvalue("t_20"));
    }

    public void StartFrameBackgroundProcess(){
        if (imagePath != null)
            ApplyEffect(imagePath,AppApplication.getvalue("t_14"));
    }

    public void StartBackgroundVignetteEffect(){
        if (imagePath != null)
            ApplyEffect(imagePath,AppApplication.getvalue("t_2"));
    }

    /**
     * Builds the FFmpeg argument array for one effect key and starts it. The key is compared with
     * each AppApplication.getvalue lookup in turn. Plain effects need only the input and output
     * paths; canny, vignette and frame also build a filter string from their bars, while blur and
     * noise pass raw progress. The result goes to a per-effect JPEG in the temp folder.
     */
    private void ApplyEffect(String image_path,String text) {

        // Stays empty if text matches none of the keys below.
        String[] complexCommand = new String[]{};

        // Filter text used only by the canny, vignette and frame branches; it stays empty for
        // every other effect.
        String command = "";
        // Creates the temp folder, with any missing parents, the first time a preview runs.
        File imageEffectTempDir = new File(AppApplication.IMAGE_EFFECT_TEMP_PATH);
        if (!imageEffectTempDir.exists()) {
            imageEffectTempDir.mkdirs();
        }
        // Stops the previous preview run so it no longer writes into the temp folder.
        if (previewExecutionId != 0) {
            FFmpeg.cancel(previewExecutionId);
        }
        // Picks a fixed file name for each effect key, so repeated previews of one effect reuse
        // one file and separate effects write separate files. The chain is tested in order and the
        // first equal key wins.
        String name = text.equals(AppApplication.getvalue("t_1")) ? "applied_sepia_effect" : text.equals(AppApplication.getvalue("t_5")) ? "applied_vintage_effect" :
                text.equals(AppApplication.getvalue("t_18")) ? "applied_paint_effect" : text.equals(AppApplication.getvalue("t_8")) ? "applied_pinky_effect" :
                        text.equals(AppApplication.getvalue("t_23")) ? "applied_purple_effect" : text.equals(AppApplication.getvalue("t_17")) ? "applied_raging_mist_effect" :
                                text.equals(AppApplication.getvalue("t_15")) ? "applied_rainy_effect" : text.equals(AppApplication.getvalue("t_6")) ? "applied_sharpen_effect" :
                                        text.equals(AppApplication.getvalue("t_24")) ? "applied_shiny_effect" : text.equals(AppApplication.getvalue("t_13")) ? "applied_sky_effect" :
                                                text.equals(AppApplication.getvalue("t_30")) ? "applied_soft_effect" : text.equals(AppApplication.getvalue("t_11")) ? "applied_swapuv_effect" :
                                                        text.equals(AppApplication.getvalue("t_12")) ? "applied_thermo_effect" : text.equals(AppApplication.getvalue("t_last")) ? "applied_underwater_effect" :
                                                                text.equals(AppApplication.getvalue("t_21")) ? "applied_warm_effect" : text.equals(AppApplication.getvalue("t_22")) ? "applied_blueish_effect" :
                                                                        text.equals(AppApplication.getvalue("t_25")) ? "applied_cofee_effect" : text.equals(AppApplication.getvalue("t_27")) ? "applied_cold_effect" :
                                                                                text.equals(AppApplication.getvalue("t_28")) ? "applied_diamond_effect" : text.equals(AppApplication.getvalue("t_26")) ? "applied_fall_effect" :
                                                                                        text.equals(AppApplication.getvalue("t_16")) ? "applied_foggy_effect" : text.equals(AppApplication.getvalue("t_9")) ? "applied_gold_effect" :
                                                                                                text.equals(AppApplication.getvalue("t_gray")) ? "applied_gray_effect" : text.equals(AppApplication.getvalue("t_29")) ? "applied_grenery_effect" :
                                                                                                        text.equals(AppApplication.getvalue("t_3")) ? "applied_luma_effect" : text.equals(AppApplication.getvalue("t_19")) ? "applied_blue_nature_effect" :
                                                                                                                text.equals(AppApplication.getvalue("t_4")) ? "applied_negate_effect" : text.equals(AppApplication.getvalue("t_10")) ? "applied_blur_effect" :
                                                                                                                        text.equals(AppApplication.getvalue("t_7")) ? "applied_canny_effect" : text.equals(AppApplication.getvalue("t_2")) ? "applied_vignette_effect" :
                                                                                                                                text.equals(AppApplication.getvalue("t_20")) ? "applied_noise_effect" : text.equals(AppApplication.getvalue("t_14")) ? "applied_frame_effect" : "";

        // Removes the earlier result for this effect before the new run writes it. The cancel
        // above has already been issued for the previous run by this point.
        File applied_image = new File(imageEffectTempDir, name + ".jpg");
        if (applied_image.exists()) {
            applied_image.delete();
        }
        String outputPath = applied_image.getAbsolutePath();

        // Uses the same first-match test as the name chain to choose which helper, spread over
        // EffectCommand, Command and VideoCommand, builds the arguments.
        if (text.equals(AppApplication.getvalue("t_1"))) {
            complexCommand =EffectCommand.SepiaImageCommand(image_path,outputPath );
        } else if (text.equals(AppApplication.getvalue("t_5"))) {
            complexCommand = Command.VintageImageCommand(image_path, outputPath);
        } else if (text.equals(AppApplication.getvalue("t_18"))) {
            complexCommand =Command.PaintImageCommand(image_path,outputPath );
        } else if (text.equals(AppApplication.getvalue("t_8"))) {
            complexCommand = VideoCommand.PinkyEffectProcess(image_path, outputPath);
        } else if (text.equals(AppApplication.getvalue("t_23"))) {
            complexCommand = EffectCommand.PurpleHazeImageCommand(image_path,outputPath);
        } else if (text.equals(AppApplication.getvalue("t_17"))) {
            complexCommand = Command.RagingMistImageCommand(image_path,outputPath);
        } else if (text.equals(AppApplication.getvalue("t_15"))) {
            complexCommand = EffectCommand.RainyImageCommand(image_path,outputPath);
        } else if (text.equals(AppApplication.getvalue("t_6"))) {
            complexCommand = Command.SharpenImageCommand(image_path,outputPath);
        } else if (text.equals(AppApplication.getvalue("t_24"))) {
            complexCommand = VideoCommand.ShinyImageCommand(image_path, outputPath);
        } else if (text.equals(AppApplication.getvalue("t_13"))) {
            complexCommand = EffectCommand.SkyImageCommand(image_path, outputPath);
        } else if (text.equals(AppApplication.getvalue("t_30"))) {
            complexCommand = VideoCommand.SoftImageCommand(image_path, outputPath);
        } else if (text.equals(AppApplication.getvalue("t_11"))) {
            complexCommand = Command.SwapUVImage(image_path,outputPath);
        } else if (text.equals(AppApplication.getvalue("t_12"))) {
            complexCommand = VideoCommand.TtermoImageCommand(image_path, outputPath);
        } else if (text.equals(AppApplication.getvalue("t_last"))) {
            complexCommand = EffectCommand.UnderwaterImageCommand(image_path, outputPath);
        } else if (text.equals(AppApplication.getvalue("t_21"))) {
            complexCommand = Command.WarmImageComand(image_path, outputPath);
        } else if (text.equals(AppApplication.getvalue("t_22"))) {
            complexCommand = EffectCommand.BlueishImageCommand(image_path, outputPath);
        } else if (text.equals(AppApplication.getvalue("t_25"))) {
            complexCommand = VideoCommand.CofeeImageCommand(image_path, outputPath);
        } else if (text.equals(AppApplication.getvalue("t_27"))) {
            complexCommand =Command.ColdImageCommand(image_path,outputPath);
        } else if (text.equals(AppApplication.getvalue("t_28"))) {
            complexCommand =VideoCommand.DiamondImageCommand(image_path,outputPath);
        } else if (text.equals(AppApplication.getvalue("t_26"))) {
            complexCommand =EffectCommand.FallImageEffect(image_path,outputPath);
        } else if (text.equals(AppApplication.getvalue("t_16"))) {
            complexCommand =Command.FoggyImageCommand(image_path,outputPath);
        } else if (text.equals(AppApplication.getvalue("t_9"))) {
            complexCommand =VideoCommand.GoldImageEffect(image_path,outputPath);
        } else if (text.equals(AppApplication.getvalue("t_gray"))) {
            complexCommand =Command.GrayImageCommand(image_path,outputPath);
        } else if (text.equals(AppApplication.getvalue("t_29"))) {
            complexCommand =EffectCommand.GreneryImageCommand(image_path,outputPath);
        } else if (text.equals(AppApplication.getvalue("t_3"))) {
            complexCommand =VideoCommand.LumaImageEffect(image_path,outputPath);
        } else if (text.equals(AppApplication.getvalue("t_19"))) {
            complexCommand =EffectCommand.BlueNatureImageCommand(image_path,outputPath);
        } else if (text.equals(AppApplication.getvalue("t_4"))) {
            complexCommand =Command.NegateImageCommand(image_path,outputPath);
        } else if (text.equals(AppApplication.getvalue("t_10"))) {
            // Blur passes the raw bar value; the default set when its panel opens is 1.
            cannyProgress0 = blurSeekBar.getProgress();
            complexCommand =VideoCommand.BlurImageEffect(image_path,outputPath, cannyProgress0);

        } else if (text.equals(AppApplication.getvalue("t_7"))) {
            // Each threshold is scaled from the bar into a fraction, and the second is also
            // doubled by the division by 0.5. With the opening defaults 2 and 10, 2/255 = 0.0078
            // prints 0.01 and 10/255/0.5 = 0.078 prints 0.08, giving the looked-up prefix followed
            // by 0.01:high=0.08.
            cannyProgress0 = cannySeekBar1.getProgress();
            cannyProgress2Value = cannySeekBar2.getProgress();
            double value0 = cannyProgress0 / 255f;
            double value2 = cannyProgress2Value / 255f / 0.5f;
            // Locale.US keeps the decimal separator a dot whatever the device language, so no
            // locale can turn 0.01 into 0,01.
            command = String.format(Locale.US, AppApplication.getvalue("canny_image_filter_complex") + "%.2f:high=%.2f", value0, value2);

            complexCommand = EffectCommand.CannyImageEffect(image_path,command,outputPath);
        } else if (text.equals(AppApplication.getvalue("t_2"))) {
            // The bar value is multiplied by the fixed factor and by 4. At the default 25 this is
            // 0.0157 × 25 × 4 = 1.5708, printed as 1.57. At 50 it prints 3.14, and at 0 it prints
            // 0.00.
            vignetteAmount = vignetteSeekBar.getProgress();
            double y = 0.01570796326794897 * vignetteAmount * 4;
            command = String.format(Locale.US, AppApplication.getvalue("vignette_filter_complex") + "%.2f", y);

            complexCommand =Command.VingetteimageCommand(image_path,command,outputPath);
        } else if (text.equals(AppApplication.getvalue("t_20"))) {

            // Noise passes the raw bar value, which is 80 right after its panel opens.
            noiseAmount= noiseSeekBar.getProgress();
            complexCommand = VideoCommand.NoiseImageCommand(image_path, noiseAmount, outputPath);
        } else if (text.equals(AppApplication.getvalue("t_14"))) {
            // Thickness is half the bar value, truncated by the int cast: the default 5 gives 2.5
            // and prints t=2, and a value of 1 prints t=0.
            frameWidth = frameSeekBar.getProgress();
            double y = 0.5 * (double) frameWidth;
            // frameColor 0 means no pick yet, so the colorPrimary resource is used instead.
            int color = frameColor== 0 ? getResources().getColor(R.color.colorPrimary): frameColor;
            // Masks off the alpha byte so %06X prints exactly six hex digits: 0xFF3366CC becomes
            // 0x3366CC and prints #3366CC. Without the mask, an opaque color is a negative int and
            // would print eight digits.
            color = color & 0xffffff;
            command=String.format(Locale.US, AppApplication.getvalue("frame_filter_complex") + "#%06X:t=%d",color, (int) y);

            complexCommand =EffectCommand.FrameImageCommand(image_path,command,outputPath);
        }

        // Passes the arguments and the expected output path, which the runner decodes if the run
        // succeeds.
        execImageFFmpegBinary(complexCommand,outputPath);
    }

    /**
     * Runs the command off the calling thread. Only a return code of 0 of the latest run replaces
     * the preview, so a failed run leaves the previous image showing.
     */
    private void execImageFFmpegBinary(final String[] command, final String outputPath) {
        try {
            // Each call takes a new run number before starting. Say runs 1 and 2 start in quick
            // succession and run 1 finishes after run 2 has begun. Its callback then compares run
            // 1 with previewRun 2 and leaves the preview alone, so an older effect cannot
            // overwrite a newer one.
            final long run = ++previewRun;
            // The returned id is kept so the next ApplyEffect can cancel this run.
            previewExecutionId = FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                // A run stopped by FFmpeg.cancel from a newer ApplyEffect does not report success,
                // so it cannot touch the preview either.
                if (returnCode == Config.RETURN_CODE_SUCCESS && run == previewRun) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes the output with default options, at full size.
                    Bitmap image = BitmapFactory.decodeFile(outputPath, options);
                    previewImage.setImageBitmap(image);
                }

            });

            // Installs, on every run, a log callback that discards each FFmpeg message.
            Config.enableLogCallback(message -> {
            });



        } catch (Exception e) {
            // If executeAsync throws, previewRun has already moved on, so any earlier run still
            // pending can no longer update the preview.
            Log.e("error", "error");
        }

    }

    /**
     * Asks for the output name before leaving this screen. The field is prefilled from
     * AppApplication.getAutoGenerateName. Only OK with a non-empty name moves on; cancel, the
     * close icon or the back key only dismiss the dialog.
     */
    public void ShowFileNameDialog(int pos) {
        Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        // Touching outside the dialog does not close it, so a stray tap cannot lose the typed
        // name.
        dialog.setCanceledOnTouchOutside(false);
        // Set after setContentView so the dialog spans the screen width and is only as tall as its
        // content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView okText = dialog.findViewById(R.id.ok_text);
        MyTextView cancelText = dialog.findViewById(R.id.cancel_text);
        MyTextView error_message = dialog.findViewById(R.id.error_message_text);
        MyEditText filenameTxt = dialog.findViewById(R.id.filename_edittext);
        View cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(v -> dialog.dismiss());
        filenameTxt.setText(AppApplication.getAutoGenerateName(getResources().getString(R.string.app_name)));
        okText.setOnClickListener(v -> {

            String fileName = filenameTxt.getText().toString();
            // An empty name shows the error text and passes the field and that text to
            // AppApplication.textchangeListnerOnEdittext. The dialog stays open.
            if (fileName.isEmpty()) {
                error_message.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(filenameTxt, error_message);
            } else {
                // Closes the dialog before the next activity starts. pos is the position captured
                // when the dialog was shown.
                dialog.dismiss();
                GotoNext(pos, fileName);


            }


        });
        cancelText.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Starts EffectProgressActivity with the source path, the chosen file name, the marker
     * image_effect and the looked-up effect key for pos. The five adjustable effects add their
     * current bar values under their own extra names. A pos outside 1 to 31 starts nothing.
     */
    public void GotoNext(int pos, String filename) {
        if (pos == 1) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_1"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 2) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_2"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            // Sends the raw vignette bar value, not the formatted number the preview builds from
            // it.
            intent.putExtra("vignetee_amount",vignetteSeekBar.getProgress());
            startActivity(intent);
        } else if (pos == 3) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_3"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 4) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_4"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 5) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_5"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 6) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_6"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 7) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_7"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);

            // Both canny thresholds go out as raw bar values, not the scaled fractions from the
            // preview.
            intent.putExtra("canny_progress1", cannySeekBar1.getProgress());
            intent.putExtra("canny_progress2", cannySeekBar2.getProgress());
            startActivity(intent);
        } else if (pos == 8) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_8"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 9) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_9"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 10) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_10"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);

            // Sends the raw blur bar value, the same number the preview passes to its command
            // helper.
            intent.putExtra("blur_amount",blurSeekBar.getProgress());
            startActivity(intent);
        } else if (pos == 11) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_11"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 12) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_12"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 13) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_13"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 14) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_14"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            // frame_color can be 0 when no color was picked, because the colorPrimary fallback in
            // ApplyEffect is applied only to the preview command.
            intent.putExtra("frame_width", frameSeekBar.getProgress());
            intent.putExtra("frame_color", frameColor);
            startActivity(intent);
        } else if (pos == 15) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_15"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 16) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_16"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 17) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_17"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 18) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_18"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 19) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_19"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 20) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_20"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            // Sends the raw noise bar value, the same number the preview passes.
            intent.putExtra("noise_amount", noiseSeekBar.getProgress());
            startActivity(intent);
        } else if (pos == 21) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_21"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 22) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_22"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        }else if (pos == 23) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_23"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 24) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_24"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 25) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_25"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 26) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_26"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        }else if (pos == 27) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_27"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 28) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_28"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        }else if (pos == 29) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_29"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 30) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_30"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        } else if (pos == 31) {
            Intent intent = new Intent(this, EffectProgressActivity.class);
            intent.putExtra("from_where", "image_effect");
            // As in StartImageProecess, position 31 maps to t_last.
            intent.putExtra("effect_name",AppApplication.getvalue("t_last"));
            intent.putExtra("image_path", imagePath);
            intent.putExtra("file_name", filename);
            startActivity(intent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the color chooser's request is handled; any other request code only reaches the
        // super call.
        if(requestCode == colorRequestCode) {
            if(resultCode == Activity.RESULT_OK){
                if (data != null) {
                    // A missing color_code extra yields 0. The frame preview treats 0 as no pick
                    // and uses colorPrimary, while the swatch is drawn with 0 and so shows
                    // transparent.
                    frameColor = data.getIntExtra("color_code",0);
                    frameColorImage.setBackgroundColor(frameColor);
                    // Reruns the frame preview right away with the new color and the current width
                    // bar.
                    StartFrameBackgroundProcess();
                }
            }
        }
    }

    /**
     * Slides a panel right by the bottom bar's width over 700 ms and sets it to GONE only when the
     * animation ends. Until then the panel stays VISIBLE, and the visibility checks elsewhere
     * treat it as still open.
     */
    public void SlideFromLeftToRight(final RelativeLayout layout) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, bottomLayout.getWidth(),
                0, 0);
        translateAnimation.setDuration(700);
        layout.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Slides a panel in from the right and resets its bars to fixed defaults chosen by text. The
     * panel becomes VISIBLE at once, so StartImageProecess ignores a second tap on the same effect
     * even while the slide is still running.
     */
    private void SlideFromRightToLeftAnimation(final RelativeLayout relativeLayout,String text) {
        TranslateAnimation translateAnimation = new TranslateAnimation(bottomLayout.getWidth(), 0, 0, 0);
        translateAnimation.setDuration(700);
        relativeLayout.startAnimation(translateAnimation);
        relativeLayout.setVisibility(View.VISIBLE);
        // reset the opened settings panel to its default values
        if (text.equals(AppApplication.getvalue("t_2"))) {
            // Defaults are vignette 25, canny 2 and 10, blur 1, noise 80 and frame 5. All are
            // above 0, so a freshly opened panel passes the confirm checks in Onclick.
            vignetteSeekBar.setProgress(25);
        } else if (text.equals(AppApplication.getvalue("t_7"))) {
            cannySeekBar1.setProgress(2);
            cannySeekBar2.setProgress(10);
        } else if (text.equals(AppApplication.getvalue("t_10"))) {
            blurSeekBar.setProgress(1);
        } else if (text.equals(AppApplication.getvalue("t_20"))) {
            noiseSeekBar.setProgress(80);
        } else if (text.equals(AppApplication.getvalue("t_14"))) {
            frameSeekBar.setProgress(5);
        }
    }

    /**
     * Order matters: imagePath must be set before Initialize decodes the image, and effectNames
     * before SetEffectAdapter builds the list. Onclick needs the views that Initialize binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_effect_preview);

        // Holds 32 labels, indexes 0 to 31, matching the position checks used throughout this
        // class.
        effectNames = new String[]{getResources().getString(R.string.original), getResources().getString(R.string.sepia_effect), getResources().getString(R.string.vignette_effect), getResources().getString(R.string.luma_effect),
                getResources().getString(R.string.negate_effect), getResources().getString(R.string.vintage_effect), getResources().getString(R.string.sharpen_effect),
                getResources().getString(R.string.canny_effect), getResources().getString(R.string.pinky_effect), getResources().getString(R.string.gold_effect),
                getResources().getString(R.string.blur_effect), getResources().getString(R.string.swapuv_effect), getResources().getString(R.string.thermo_effect),
                getResources().getString(R.string.sky_effect), getResources().getString(R.string.frame_effect), getResources().getString(R.string.rainy_effect),
                getResources().getString(R.string.foggy_effect), getResources().getString(R.string.raging_effect), getResources().getString(R.string.paint_effect),
                getResources().getString(R.string.blue_nature_effect), getResources().getString(R.string.noise_effect),getResources().getString(R.string.warm_effect),
                getResources().getString(R.string.blueish_effect),getResources().getString(R.string.purple_effect),getResources().getString(R.string.shiny_effect),
                getResources().getString(R.string.coffee_effect),getResources().getString(R.string.fall_effect),getResources().getString(R.string.cold_effect),
                getResources().getString(R.string.diamond_effect),getResources().getString(R.string.grenery_effect),getResources().getString(R.string.soft_effect),
                getResources().getString(R.string.under_water_effect), };
        // Without extras imagePath stays null, and the screen shows only the logo and runs no
        // previews.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            imagePath = intentExtras.getString("image_path");
        }
        Initialize();
        SetEffectAdapter();
        Onclick();

    }
    /**
     * The three lifecycle overrides forward to the banner only when LoadAdd created one.
     */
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
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
