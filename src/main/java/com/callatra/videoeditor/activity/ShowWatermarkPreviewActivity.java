/*
 * Lets the user choose a time range of a video and place either an image or a text sticker over a
 * looping preview, then exports the sticker layer as a PNG and hands it to
 * NewAddedProgressActivity. onCreate reads the "video" extra, and initialize dereferences it
 * without a null check, so the launching intent must supply it. The mode field records which
 * watermark was started (1 image, 2 text), and the watermark button validates according to it.
 * rangeMin and rangeMax hold the last committed range and are shared by the seekbar listeners and
 * setMaxMinText to decide when to seek the preview. showFileNameDialog calls saveImage, which
 * scales the rendered stickers to the thumbnail's pixel size before writing the file.
 */
package com.callatra.videoeditor.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.CrystalRangeSeekbar;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShowWatermarkPreviewActivity extends AppCompatActivity
{
    /**
     * Range labels; values are in milliseconds and are divided by 1000 before formatting.
     */
    MyTextView minValueText,maxValueText;
    CrystalRangeSeekbar rangeSeekBar;
    ImageView refreshEndImage,refreshStartImage,plusEndImage,plusStartImage,minusStartImage,minusEndImage,backArrow,cancelImage,confirmImage,alignLeftImage,alignCenterImage,alignRightImage;
    VideoView videoView;
    RelativeLayout noPreviewRelative,mainFrame,bottomRelative,addLayout,bottomParentRelative;
    Bundle extras;
    AdView adView;
    Video video;
    LinearLayout watermarkButton,addImageButton,addTextButton;
    /**
     * Starts empty and is set from the picker result; it becomes null when the picked file cannot
     * be decoded, and the watermark button rejects both null and empty.
     */
    String imagePath="";
    /**
     * Matched in onActivityResult through this.requestCode, because the method parameter of the
     * same name shadows this field.
     */
    final int requestCode = 5487;
    StickerView stickerView;
    /**
     * A frame from MediaMetadataRetriever, or null if the video could not be read. Non-null
     * enables the preview, sizes the preview frame and sets the export size in saveImage.
     */
    Bitmap thumbnail;
    TextSticker textSticker;
    Spinner fontSpinner;
    SeekBar opacitySeekBar;
    ArrayList<Typeface> typefaces;
    MyEditText editText;
    CardView alignLeftCard,alignCenterCard,alignRightCard,chooseColorCard;
    /**
     * mode is 0 until a button is pressed, 1 for image and 2 for text. A textColor of 0 means "not
     * chosen" and falls back to colorPrimary, so a picked colour whose int value is exactly 0 is
     * treated the same way.
     */
    int mode=0,textColor=0;
    /**
     * One of "left", "center" or "right"; mapped to a Layout.Alignment in SetStickerData.
     */
    String alignment="left";
    /**
     * Last committed range in milliseconds. rangeMax stays 0 until the first commit, and while it
     * is 0 the max-side seek is skipped.
     */
    long rangeMin=0,rangeMax=0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_watermark_preview);
        extras = getIntent().getExtras();
        if (extras != null)
        {
            video = extras.getParcelable("video");
        }
        // initialize must run before SetAdapter and onClick, because it binds fontSpinner and the
        // other views they use.
        initialize();
        SetAdapter();
        onClick();
    }

    @Override
    protected void onDestroy() {
        // adView is null when LoadAdd found no network or got no banner, so each lifecycle forward
        // is guarded.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    private void LoadAdd() {
        addLayout = (RelativeLayout)findViewById(R.id.addlayout);
        // The banner is only requested when the network is available, and its container is shown
        // only if a view was actually returned.
        if (AppApplication.isNetworkAvailable(ShowWatermarkPreviewActivity.this)) {
            adView = AppApplication.GetSmartBannerView(ShowWatermarkPreviewActivity.this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }
    private void  initialize()
    {
        refreshEndImage = findViewById(R.id.refresh_image_end_point);
        plusEndImage = findViewById(R.id.plus_image_end_point);
        minusEndImage = findViewById(R.id.minus_image_end_point);
        refreshStartImage = findViewById(R.id.refresh_image_start_point);
        plusStartImage = findViewById(R.id.plus_image_start_point);
        minusStartImage = findViewById(R.id.minus_image_start_point);

        MyTextView toolbarTitle = (MyTextView)findViewById(R.id.toolbar_title);
        backArrow = (ImageView)findViewById(R.id.back_arrow);
        addImageButton = (LinearLayout)findViewById(R.id.add_image);
        watermarkButton = (LinearLayout)findViewById(R.id.watermark);

        rangeSeekBar = (CrystalRangeSeekbar)findViewById(R.id.ranageseekbar);
        maxValueText = (MyTextView)findViewById(R.id.max_value);
        minValueText = (MyTextView)findViewById(R.id.min_value);
        RelativeLayout parentRelative = (RelativeLayout)findViewById(R.id.parent_relative);
        mainFrame = (RelativeLayout)findViewById(R.id.main_frame);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        addTextButton = (LinearLayout)findViewById(R.id.add_text);
        fontSpinner = (Spinner) findViewById(R.id.spinner);
        alignLeftCard = (CardView)findViewById(R.id.align_left_card);
        alignCenterCard = (CardView)findViewById(R.id.align_center_card);
        alignRightCard = (CardView)findViewById(R.id.align_right_card);
        bottomRelative = (RelativeLayout)findViewById(R.id.bottom_relative);
        opacitySeekBar = (SeekBar)findViewById(R.id.opacityseekbar);
        chooseColorCard = (CardView)findViewById(R.id.choose_clr_card);
        editText = (MyEditText)findViewById(R.id.add_edittext);
        confirmImage = (ImageView)findViewById(R.id.confirm_image);
        cancelImage = (ImageView)findViewById(R.id.cancel_image);
        videoView = (VideoView)findViewById(R.id.videoView1);
        noPreviewRelative = (RelativeLayout)findViewById(R.id.no_preview_relative);
        bottomParentRelative= (RelativeLayout)findViewById(R.id.bottom_parent_relative);
        alignLeftImage = (ImageView)findViewById(R.id.align_left_image);
        alignCenterImage = (ImageView)findViewById(R.id.align_center_image);
        alignRightImage = (ImageView)findViewById(R.id.align_right_image);

        // The path is used twice: parsed as a URI for playback and passed as-is to the metadata
        // retriever for the thumbnail.
        Uri uri = Uri.parse(video.getVideopath());
        thumbnail = getvideothumbnail(video.getVideopath());

        // A readable thumbnail serves as the test for whether the video can be previewed;
        // otherwise the placeholder replaces the frame.
        if(thumbnail != null)
        {
            videoView.setVideoURI(uri);
            videoView.setMediaController(null);
            // Playback starts only once the player is prepared, and it loops so the preview keeps
            // running while the user edits.
            videoView.setOnPreparedListener(mediaPlayer -> {
                mediaPlayer.setLooping(true);
                videoView.start();
            });
        }else
        {
            noPreviewRelative.setVisibility(View.VISIBLE);
            mainFrame.setVisibility(View.GONE);
        }

        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        Handler handler = new Handler();
        // After 500 ms the preview frame is given the thumbnail's pixel size, e.g. a 1280x720
        // frame gives a 1280x720 layout. The new LayoutParams replace the old ones entirely,
        // dropping any rules they carried.
        handler.postDelayed(() -> {
            if(thumbnail!= null) {
                RelativeLayout.LayoutParams parms = ((new RelativeLayout.LayoutParams(thumbnail.getWidth(), thumbnail.getHeight())));
                mainFrame.setLayoutParams(parms);
            }
        },500);

        // The bar spans 0 to the video duration in milliseconds, the same unit seekTo uses.
        rangeSeekBar.setMinStartValue(0);
        rangeSeekBar.setMaxValue(video.getDuration());
        LoadAdd();

    }

    private void onClick() {
        // Resets only the end thumb to the full duration and keeps the current start.
        refreshEndImage.setOnClickListener(view -> {
            rangeSeekBar.setMinStartValue(rangeSeekBar.getSelectedMinValue().longValue()).setMaxStartValue(video.getDuration()).apply();
            setMaxMinText(rangeSeekBar.getSelectedMinValue(), rangeSeekBar.getSelectedMaxValue());
        });
        // Resets only the start thumb to 0 and keeps the current end.
        refreshStartImage.setOnClickListener(view -> {
            rangeSeekBar.setMinStartValue(0).setMaxStartValue(rangeSeekBar.getSelectedMaxValue().longValue()).apply();
            setMaxMinText(rangeSeekBar.getSelectedMinValue(), rangeSeekBar.getSelectedMaxValue());
        });
        // Steps the start back by 1000 ms while it is above 0, e.g. 5000..20000 becomes
        // 4000..20000. Any parse or cast failure is caught and only logged, so the range stays as
        // it was.
        minusStartImage.setOnClickListener(view -> {
            try
            {
                String minValue = String.valueOf(rangeSeekBar.getSelectedMinValue());
                String maxValue = String.valueOf(rangeSeekBar.getSelectedMaxValue());
                if (!minValue.isEmpty() && !maxValue.isEmpty()) {
                    long minRange = Long.parseLong(minValue);
                    long maxRange = Long.parseLong(maxValue);
                    if (minRange > 0) {
                        rangeSeekBar.setMinStartValue(minRange - 1000).setMaxStartValue(maxRange).apply();
                        setMaxMinText(rangeSeekBar.getSelectedMinValue(), rangeSeekBar.getSelectedMaxValue());
                    }
                }
            }catch (Exception e)
            {
                Log.e("error","Error");
            }

        });

        plusStartImage.setOnClickListener(view -> {
            try
            {
                String minValue = String.valueOf(rangeSeekBar.getSelectedMinValue());
                String maxValue = String.valueOf(rangeSeekBar.getSelectedMaxValue());
                if (!minValue.isEmpty() && !maxValue.isEmpty()) {
                    long minRange = Long.parseLong(minValue);
                    long maxRange = Long.parseLong(maxValue);
                    // Keeps the gap above 1000 ms after the step. With max 10000, a min of 7999
                    // moves to 8999, but a min of 8000 is refused.
                    if (minRange < maxRange- 2000) {
                        rangeSeekBar.setMinStartValue(minRange + 1000).setMaxStartValue(maxRange).apply();
                        setMaxMinText(rangeSeekBar.getSelectedMinValue(), rangeSeekBar.getSelectedMaxValue());
                    }
                }
            }catch (Exception e)
            {
                Log.e("error","Error");
            }
        });

        plusEndImage.setOnClickListener(view -> {
            try
            {
                String minValue = String.valueOf(rangeSeekBar.getSelectedMinValue());
                String maxValue = String.valueOf(rangeSeekBar.getSelectedMaxValue());
                if (!minValue.isEmpty() && !maxValue.isEmpty()) {
                    long minRange = Long.parseLong(minValue);
                    long maxRange = Long.parseLong(maxValue);
                    // Steps the end forward by 1000 ms while the current end is at most the video
                    // duration; the start is reapplied unchanged.
                    if (maxRange <= video.getDuration()) {
                        rangeSeekBar.setMaxStartValue(maxRange + 1000).setMinStartValue(minRange).apply();
                        setMaxMinText(rangeSeekBar.getSelectedMinValue(), rangeSeekBar.getSelectedMaxValue());
                    }
                }
            }catch (Exception e)
            {
                Log.e("error","Error");
            }
        });

        minusEndImage.setOnClickListener(view -> {
            try
            {
                String minValue = String.valueOf(rangeSeekBar.getSelectedMinValue());
                String maxValue = String.valueOf(rangeSeekBar.getSelectedMaxValue());
                if (!minValue.isEmpty() && !maxValue.isEmpty()) {
                    long minRange = Long.parseLong(minValue);
                    long maxRange = Long.parseLong(maxValue);
                    // Mirror of the start-side guard. With min 3000, an end of 5001 moves to 4001,
                    // but an end of 5000 is refused.
                    if (maxRange > minRange + 2000) {
                        rangeSeekBar.setMaxStartValue(maxRange - 1000).setMinStartValue(minRange).apply();
                        setMaxMinText(rangeSeekBar.getSelectedMinValue(), rangeSeekBar.getSelectedMaxValue());
                    }
                }
            }catch (Exception e)
            {
                Log.e("error","Error");
            }
        });

        // Fires while dragging. rangeMin and rangeMax change only in the final-value listener, so
        // every move of a thumb away from its committed value seeks the preview to that thumb. If
        // both thumbs differ, the max seek runs last and wins.
        rangeSeekBar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
            try {
                long MineVal = (long) minValue;
                long MaxeVal = (long) maxValue;
                minValueText.setText(Utils.GetDuration(ShowWatermarkPreviewActivity.this, MineVal / 1000));
                maxValueText.setText(Utils.GetDuration(ShowWatermarkPreviewActivity.this, MaxeVal / 1000));
                if(rangeMin != MineVal)
                {
                    videoView.seekTo(minValue.intValue());
                }

                if(rangeMax != 0 && rangeMax != MaxeVal)
                {
                    videoView.seekTo(maxValue.intValue());
                }
            }catch (Exception e)
            {
                Log.e("error","Error");
            }
        });

        // Commits the range once the drag ends; later drags compare against these values.
        rangeSeekBar.setOnRangeSeekbarFinalValueListener((minValue, maxValue) -> {
           rangeMin  = (long)minValue;
           rangeMax = (long)maxValue;
        });

        // Only the positive button stores the colour, and the card background previews it. The
        // live selection listener is empty, so browsing colours changes nothing.
        chooseColorCard.setOnClickListener(view -> ColorPickerDialogBuilder.with(ShowWatermarkPreviewActivity.this)
                .setTitle(getResources().getString(R.string.choose_clr_txt))
                .initialColor(getResources().getColor(R.color.white))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12).setOnColorSelectedListener(selectedColor -> {

                })
                .setPositiveButton(getResources().getString(R.string.ok_text), (dialog, selectedColor, allColors) -> {
                    chooseColorCard.setCardBackgroundColor(selectedColor);
                    textColor = selectedColor;
                }).setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {

        })
                .build()
                .show());

        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner positions match typefaces indices because SetAdapter builds both lists
                // in the same order.
                if (!(typefaces.size() == 0)) {
                    editText.setTypeface(typefaces.get(i));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Hides the text panel without touching the stickers already placed.
        cancelImage.setOnClickListener(view -> SlideFromLeftToRight());

        confirmImage.setOnClickListener(view -> {
            String text = editText.getText().toString();
            // Empty text keeps the panel open. Otherwise the panel slides out and any existing
            // sticker is replaced by the new text sticker.
            if(text.isEmpty())
            {
                AppApplication.ShowCustomToast(ShowWatermarkPreviewActivity.this,getResources().getString(R.string.add_text_alert));
            }
            else
            {
                SlideFromLeftToRight();
                SetStickerData();
            }

        });

        // Each alignment card sets the field and the edit text gravity, and tints its own icon
        // colorPrimary and the other two black with MULTIPLY.
        alignLeftCard.setOnClickListener(view -> {
            alignment="left";
            editText.setGravity(Gravity.LEFT);
            alignCenterImage.setColorFilter(ContextCompat.getColor(ShowWatermarkPreviewActivity.this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
            alignRightImage.setColorFilter(ContextCompat.getColor(ShowWatermarkPreviewActivity.this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
            alignLeftImage.setColorFilter(ContextCompat.getColor(ShowWatermarkPreviewActivity.this, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        });

        alignCenterCard.setOnClickListener(view -> {
            alignment="center";
            editText.setGravity(Gravity.CENTER);
            alignCenterImage.setColorFilter(ContextCompat.getColor(ShowWatermarkPreviewActivity.this, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
            alignRightImage.setColorFilter(ContextCompat.getColor(ShowWatermarkPreviewActivity.this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
            alignLeftImage.setColorFilter(ContextCompat.getColor(ShowWatermarkPreviewActivity.this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
        });

        alignRightCard.setOnClickListener(view -> {
            alignment="right";
            editText.setGravity(Gravity.RIGHT);
            alignCenterImage.setColorFilter(ContextCompat.getColor(ShowWatermarkPreviewActivity.this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
            alignRightImage.setColorFilter(ContextCompat.getColor(ShowWatermarkPreviewActivity.this, R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
            alignLeftImage.setColorFilter(ContextCompat.getColor(ShowWatermarkPreviewActivity.this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
        });

        // Only opens the text panel; no sticker exists until confirm calls SetStickerData.
        addTextButton.setOnClickListener(view -> {
            mode = 2;
            SlideFromRightToLeftAnimation();
        });

        backArrow.setOnClickListener(view -> onBackPressed());

        // mode is set before the picker opens, and the chosen image comes back through
        // onActivityResult with the same request code.
        addImageButton.setOnClickListener(view -> {
            mode = 1;
            Intent intent = new Intent(ShowWatermarkPreviewActivity.this, SelectImageActivity.class);
            intent.putExtra("from_where","watermark");
            startActivityForResult(intent,requestCode);
        });

        // The preview is paused before any dialog appears. Mode 1 needs a non-null, non-empty
        // imagePath. Mode 2 checks the edit text contents rather than whether a sticker was
        // confirmed. With mode 0 the button only pauses.
        watermarkButton.setOnClickListener(view -> {
            videoView.pause();
            if(mode == 1)
            {
               if(imagePath == null)
               {
                   AppApplication.ShowCustomToast(ShowWatermarkPreviewActivity.this,getResources().getString(R.string.watermark_image_alert_txt));
               }else
               {
                   if(!imagePath.isEmpty())
                   {
                       showFileNameDialog();
                   }
                   else
                   {
                       AppApplication.ShowCustomToast(ShowWatermarkPreviewActivity.this,getResources().getString(R.string.watermark_image_alert_txt));
                   }
               }
            }
            else if(mode == 2)
            {
                String text = editText.getText().toString();
                if(text.isEmpty())
                {
                    AppApplication.ShowCustomToast(ShowWatermarkPreviewActivity.this,getResources().getString(R.string.add_text_alert));
                }
                else
                {
                    showFileNameDialog();
                }
            }
        });
    }

    /**
     * Returns the frame, or null for any exception from setting the source or grabbing the frame.
     * The retriever is released in finally on both paths, and a failure while releasing is only
     * logged.
     */
    static public Bitmap getvideothumbnail(String video) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(video);
            return media.getFrameAtTime();
        } catch (Exception e) {
            return  null;
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                Log.e("error","Error");
            }
        }
    }

    /**
     * Decodes the file through the Compressor library. An IOException yields null, which
     * onActivityResult turns into a null imagePath; other exceptions are not caught here.
     */
    public Bitmap getimagebitmap(String image) {
        Compressor compressor = null;
        try {
            compressor = new Compressor(ShowWatermarkPreviewActivity.this);
            return compressor.compressToBitmap(new File(image));
        } catch (IOException e) {
            return null;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes, cancelled picks and missing data are ignored, and in
        // those cases imagePath keeps its earlier value.
        if(requestCode == this.requestCode)
        {
            if(resultCode == RESULT_OK && data != null)
            {
                imagePath = data.getStringExtra("image_path");
                // The extra can be absent, leaving imagePath null, which the watermark button
                // reports with the image alert.
                if(imagePath != null)
                {
                    Bitmap bitmap = getimagebitmap(imagePath);
                    if (bitmap == null) {
                        imagePath = null;
                    } else {
                        // Only one image watermark is kept: every sticker is removed before the
                        // new one is added.
                        Drawable drawable = new BitmapDrawable(bitmap);
                        stickerView.removeCurrentSticker();
                        stickerView.removeAllStickers();
                        stickerView.addSticker(new DrawableSticker(drawable));
                    }
                }

            }
        }
    }

    /**
     * Renders the whole sticker layer from the view's drawing cache. It returns the PNG file, or
     * null when no bitmap was produced or writing failed.
     */
    public File saveImage()
    {
        stickerView.setDrawingCacheEnabled(false);
        stickerView.buildDrawingCache();
        Bitmap finalmap = stickerView.getDrawingCache();
        // Scaling to the thumbnail makes the overlay match the video frame in pixels, e.g. a
        // 1080x608 view becomes 1920x1080 for a 1920x1080 video. Without a thumbnail the view size
        // is kept.
        if(thumbnail != null && finalmap != null) {
            if (thumbnail.getWidth() > 0 && thumbnail.getHeight() > 0) {
                finalmap = Bitmap.createScaledBitmap(finalmap, thumbnail.getWidth(), thumbnail.getHeight(), true);
            }
        }
        if(finalmap != null) {
            File outputFile;
            File filePath = new File(AppApplication.WATERMARK_PATH_TEMP);
            // Have the object build the directory structure, if needed.
            if(!filePath.exists())
            {
                filePath.mkdirs();
            }
            // A fixed name is used, so each export overwrites the previous temporary image.
            outputFile = new File(filePath,"temp_watermark_image.png");
            if(outputFile.exists())
            {
                outputFile.delete();
            }

            // Create the ouput stream to the file.
            try {
                FileOutputStream fos = new FileOutputStream(outputFile);
                try {
                    // Use the compress method on the BitMap object to write image to the output stream
                    finalmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                // The cache is released only after a successful write, and the caller receives the
                // file it points at.
                stickerView.destroyDrawingCache();
                return outputFile;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }else
        {
            return null;
        }
    }

    /**
     * Rebuilds the text watermark from the current panel state. Every sticker is removed first, so
     * a text watermark also replaces an image one.
     */
    public void SetStickerData() {
        String text = editText.getText().toString();
        // The raw seekbar progress is passed unchanged as the sticker alpha.
        int opacity = opacitySeekBar.getProgress();
        stickerView.removeCurrentSticker();
        stickerView.removeAllStickers();

        textSticker = new TextSticker(ShowWatermarkPreviewActivity.this);
        // The transparent drawable gives the text sticker its bounds, and resizeText fits the text
        // into them.
        textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        textSticker.setText(text);
        // Reads the font by spinner position, relying on the same ordering of typefaces and the
        // spinner items.
        textSticker.setTypeface(typefaces.get(fontSpinner.getSelectedItemPosition()));
        textSticker.setAlpha(opacity);
        if (textColor == 0) {
            textSticker.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            textSticker.setTextColor(textColor);
        }
        textSticker.setMaxTextSize(400f);
        // "right" maps to ALIGN_OPPOSITE and anything unrecognised falls back to ALIGN_NORMAL,
        // like "left".
        switch (alignment) {
            case "center":
                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                break;
            case "right":
                textSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
                break;
            case "left":
                textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
                break;
            default:
                textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
                break;

        }
        // Called after text, typeface, colour, size limit and alignment are set, so the fit uses
        // all of them.
        textSticker.resizeText();
        stickerView.addSticker(textSticker);
    }

    public void SlideFromLeftToRight() {
        // A TranslateAnimation moves only the drawing, not the view, so the listener hides the
        // panel at the end; without it the panel would jump back into place.
        TranslateAnimation slide = new TranslateAnimation(0, bottomParentRelative.getWidth(), 0, 0);
        slide.setDuration(700);
        bottomRelative.startAnimation(slide);
        slide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomRelative.setVisibility(View.GONE);

            }
        });
    }


    /**
     * The panel is made visible at once and slides in from one parent width to the right over 700
     * ms.
     */
    public void SlideFromRightToLeftAnimation() {
        TranslateAnimation slide = new TranslateAnimation(bottomParentRelative.getWidth(), 0, 0, 0);
        slide.setDuration(700);
        bottomRelative.startAnimation(slide);
        bottomRelative.setVisibility(View.VISIBLE);
    }

    /**
     * Builds two parallel lists of 15 entries in the same order. Index i of fonts names index i of
     * typefaces, and the spinner listener, rowview and SetStickerData all depend on this, so a new
     * font must go into both lists at the same position. createFromAsset throws if an asset file
     * is missing.
     */
    private void SetAdapter() {
        typefaces = new ArrayList<>();
        Typeface typeface_roboto_regular = Typeface.createFromAsset(getAssets(), "roboto-regular.ttf");
        Typeface typeface_roboto_bold = Typeface.createFromAsset(getAssets(), "roboto-bold.ttf");
        Typeface typeface_roboto_light = Typeface.createFromAsset(getAssets(), "roboto-light.ttf");
        Typeface typeface_roboto_med = Typeface.createFromAsset(getAssets(), "roboto_medium.ttf");
        Typeface typeface_halvetica = Typeface.createFromAsset(getAssets(), "helvetica_regular.ttf");
        Typeface typeface_halvetica_bold = Typeface.createFromAsset(getAssets(), "helvetica_bold.ttf");
        Typeface typeface_halvetica_light = Typeface.createFromAsset(getAssets(), "helvetica_light.ttf");
        Typeface typeface_halvetica_thin = Typeface.createFromAsset(getAssets(), "helvetica_thin.ttf");
        Typeface typeface_abeezee = Typeface.createFromAsset(getAssets(), "abeezee_regular.ttf");
        Typeface typeface_abeezee_italic = Typeface.createFromAsset(getAssets(), "abeezee_italic.ttf");
        Typeface typeface_amatic = Typeface.createFromAsset(getAssets(), "amatic_regular.ttf");
        Typeface typeface_amatic_bold = Typeface.createFromAsset(getAssets(), "amatic_bold.ttf");
        Typeface typeface_blackjack = Typeface.createFromAsset(getAssets(), "blackjack.otf");
        Typeface typeface_montserrat = Typeface.createFromAsset(getAssets(), "montserrat_regular.otf");
        Typeface typeface_montserrat_light = Typeface.createFromAsset(getAssets(), "montserrat_light.otf");

        typefaces.add(typeface_roboto_regular);
        typefaces.add(typeface_roboto_bold);
        typefaces.add(typeface_roboto_light);
        typefaces.add(typeface_roboto_med);
        typefaces.add(typeface_halvetica);
        typefaces.add(typeface_halvetica_bold);
        typefaces.add(typeface_halvetica_light);
        typefaces.add(typeface_halvetica_thin);
        typefaces.add(typeface_abeezee);
        typefaces.add(typeface_abeezee_italic);
        typefaces.add(typeface_amatic);
        typefaces.add(typeface_amatic_bold);
        typefaces.add(typeface_blackjack);
        typefaces.add(typeface_montserrat);
        typefaces.add(typeface_montserrat_light);

        ArrayList<String> fonts = new ArrayList<String>();
        fonts.add(getResources().getString(R.string.roboto));
        fonts.add(getResources().getString(R.string.roboto_bold));
        fonts.add(getResources().getString(R.string.roboto_light));
        fonts.add(getResources().getString(R.string.roboto_medium));
        fonts.add(getResources().getString(R.string.halvetica));
        fonts.add(getResources().getString(R.string.halvetica_bold));
        fonts.add(getResources().getString(R.string.halvetica_light));
        fonts.add(getResources().getString(R.string.halvetica_thin));
        fonts.add(getResources().getString(R.string.abeezee));
        fonts.add(getResources().getString(R.string.abeezee_italic));
        fonts.add(getResources().getString(R.string.amatic));
        fonts.add(getResources().getString(R.string.amatic_bold));
        fonts.add(getResources().getString(R.string.blackjack));
        fonts.add(getResources().getString(R.string.montserrat));
        fonts.add(getResources().getString(R.string.montserrat_light));


        CustomAdapter adapter = new CustomAdapter(ShowWatermarkPreviewActivity.this, R.layout.list_item_drop_down, R.id.title_text, fonts);
        fontSpinner.setAdapter(adapter);

    }

    /**
     * An inner class, so it can read the activity's typefaces and resources. Each row shows the
     * font name in that font.
     */
    public class CustomAdapter extends ArrayAdapter<String> {
        LayoutInflater inflater;
        final ArrayList<String> items;
        /**
         * Caches the row's text view on the row tag so recycled rows skip findViewById.
         */
        private class viewHolder {
            MyTextView titleText;
        }

        /**
         * Both getView and getDropDownView are overridden to use rowview, so the layout and text
         * field ids passed to super do not drive rendering.
         */
        public CustomAdapter(Context context, int layoutId, int textfieldId, ArrayList<String> items) {
            super(context, layoutId, textfieldId, items);
            this.items = items;
        }

        @Override
        public View getDropDownView(final int position, final View convertView,final ViewGroup parent) {

            View view=rowview(convertView,position);
            return view;
        }

        @Override
        public View getView(final int position,final View convertView,final ViewGroup parent) {

            View view=rowview(convertView,position);
            return view;

        }

        /**
         * Inflates list_item_drop_down only when there is no row to reuse. Colour and size are set
         * once at creation because they do not vary by position.
         */
        private View rowview(final View convertView, final int position) {
            viewHolder holder;

            View row;
            if (convertView == null) {
                holder = new viewHolder();
                inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.list_item_drop_down, null, false);
                holder.titleText = (MyTextView) row.findViewById(R.id.text_title);
                holder.titleText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                holder.titleText.setTextSize(14);
                row.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
                row = convertView;
            }
            // Set per position so recycled rows show their own font
            holder.titleText.setTypeface(typefaces.get(position));
            holder.titleText.setText(items.get(position));
            return row;
        }
    }

    /**
     * Used by the step and reset buttons. The casts unbox through Long, so the seekbar values must
     * be Long instances. Unlike the drag listener, it also commits the range, so later calls seek
     * only for the bound that changed. For example, with 2000..9000 committed, stepping the start
     * to 3000 seeks to 3000 and stores 3000.
     */
    public final void setMaxMinText(Number minValue, Number maxValue) {
        minValueText.setText(Utils.GetDuration(ShowWatermarkPreviewActivity.this, (long)minValue / 1000));
        maxValueText.setText(Utils.GetDuration(ShowWatermarkPreviewActivity.this, (long)maxValue / 1000));
        long MinVal = (long)rangeSeekBar.getSelectedMinValue();
        long MaxVal = (long)rangeSeekBar.getSelectedMaxValue();
        if(rangeMin != MinVal)
        {
            videoView.seekTo((int) MinVal);
        }
        if(rangeMax != 0 && rangeMax != MaxVal)
        {
            videoView.seekTo((int) MaxVal);
        }
        rangeMin = MinVal;
        rangeMax = MaxVal;

    }

    /**
     * The local editText holds the file name and shadows the field of the same name that holds the
     * watermark text.
     */
    public void showFileNameDialog()
    {
        Dialog newDialog =new Dialog(ShowWatermarkPreviewActivity.this,R.style.NewDialog);
        newDialog.setContentView(R.layout.enter_file_name_dialog);
        newDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT);
        final MyEditText editText = newDialog.findViewById(R.id.filename_edittext);
        final MyTextView errorText = newDialog.findViewById(R.id.error_message_text);
        // The field is prefilled with a name AppApplication generates from the video title.
        editText.setText(AppApplication.getAutoGenerateName(video.getVideotitle()));
        newDialog.findViewById(R.id.cancel_image).setOnClickListener(view -> {
            newDialog.dismiss();
        });
        newDialog.findViewById(R.id.ok_text).setOnClickListener(view -> {
            // An empty name shows the error text and passes both views to
            // AppApplication.textchangeListnerOnEdittext. A non-empty name closes the dialog
            // before the export.
            if(!editText.getText().toString().isEmpty())
            {
                newDialog.dismiss();
                File imagepath = saveImage();
                // If saveImage returns null, nothing more happens and the user stays on this
                // screen with no message.
                if(imagepath !=null) {
                    Intent intent = new Intent(ShowWatermarkPreviewActivity.this, NewAddedProgressActivity.class);
                    intent.putExtra("file_name", editText.getText().toString());
                    intent.putExtra("video_path", video.getVideopath());
                    intent.putExtra("image_path", imagepath.getAbsolutePath());
                    intent.putExtra("video_duration", video.getDuration());
                    // The range is sent in milliseconds, narrowed to int, together with the full
                    // duration and the file paths.
                    intent.putExtra("min_range", rangeSeekBar.getSelectedMinValue().intValue());
                    intent.putExtra("max_range", rangeSeekBar.getSelectedMaxValue().intValue());
                    intent.putExtra("from_where", "add_watermark");
                    startActivity(intent);
                }
            }
            else
            {
                errorText.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(editText,errorText);
            }
        });
        // The close icon and the cancel text both just dismiss the dialog without exporting.
        newDialog.findViewById(R.id.cancel_text).setOnClickListener(view -> {
            newDialog.dismiss();
        });
        newDialog.show();
    }

}
