/*
 * Previews a color overlay on a video's thumbnail and, on confirm, hands the full render to
 * EffectProgressActivity. Choosing a color, or releasing the opacity slider once a color is set,
 * starts one preview request. The request saves a fresh thumbnail JPEG, builds an FFmpeg command
 * from EffectCommand with the color as "#RRGGBB" and the opacity as a 0 to 1 fraction, and runs it
 * asynchronously. The previewRequest counter is shared by file naming and the completion callback,
 * so stale results are dropped and each request's temp files are deleted. The Video parcel from
 * the "video" extra must be read before initialize, which uses its path.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.AdapterForOverlay;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.ImageClickInterface;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.EffectCommand;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.callatra.videoeditor.widget.SelectableRoundedImageView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

public class VideoColorEffectActivity extends AppCompatActivity implements ImageClickInterface {
    Toolbar toolbar;
    ImageView backArrow,confirmImage;
    RecyclerView effectRecyclerView;
    Video video;
    Bundle extras;
    AdView adView;
    RelativeLayout addLayout,noPreviewLayout;
    SelectableRoundedImageView previewImage;
    SeekBar opacitySeekBar;
    AdapterForOverlay adapter;
    int[] colors;
    /**
     * The color chosen from the palette; 0 means none chosen yet. The slider and the confirm
     * button both check it.
     */
    int selectedColor=0;
    /**
     * Number of the latest preview request. Temporary file names carry it so that overlapping
     * renders never share files, and only the latest result is shown.
     */
    private int previewRequest=0;
    /**
     * Writes to an output name numbered for the current preview request. An old file of that
     * name is removed first.
     */
    private void ApplyEffect(String imagepath, int color)
    {
        File outputImageFile;
        File OutputDirectory = new File(AppApplication.OVERLAY_PATH_TEMP);
        if (!OutputDirectory.exists())
            OutputDirectory.mkdirs();
        outputImageFile=new File(OutputDirectory,"applied_color_effect_"+previewRequest+".jpg");
        if(outputImageFile.exists())
            outputImageFile.delete();

        // Only the RGB bits are kept, e.g. 0xFF2196F3 becomes "#2196F3". A color of 0 falls back
        // to the theme's primary color.
        String colorcode;
        if(color!=0)
            colorcode = String.format("#%06X", (0xFFFFFF & color));
        else
            colorcode = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.colorPrimary)));
        // Slider progress runs from 0 to 100 and becomes a fraction, e.g. 45 becomes 0.45.
        double opacityvalue=opacitySeekBar.getProgress();
        opacityvalue=opacityvalue/100;
        execImageFFmpegBinary( EffectCommand.colorImageCommand(imagepath,outputImageFile.getAbsolutePath(),colorcode,opacityvalue),outputImageFile.getAbsolutePath());
    }
    private void LoadAdd()
    {
        addLayout= findViewById(R.id.addlayout);
        if(AppApplication.isNetworkAvailable(this))
        {
            adView=AppApplication.GetSmartBannerView(this);
            if(adView!=null)
            {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(this.adView);
            }
        }
    }
    /**
     * Writes the thumbnail as JPEG quality 90 to color_effect_ numbered for the current preview
     * request. Returns null if the write fails, and callers then skip the effect.
     */
    private File SaveImage(Bitmap finalBitmap)
    {
        File myDir = new File(AppApplication.OVERLAY_PATH_TEMP);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File file = new File (myDir, "color_effect_"+previewRequest+".jpg");
        if (file.exists())
            file.delete();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    public void ShowFileNameDialog()
    {
        final Dialog dialog= new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final MyTextView errorMsg= dialog.findViewById(R.id.error_message_text);
        final MyEditText editText= dialog.findViewById(R.id.filename_edittext);
        dialog.findViewById(R.id.cancel_image).setOnClickListener(v ->
                dialog.dismiss()
        );
        // Pre-fills a name generated from the video title. An empty entry keeps the dialog open
        // and shows the error text.
        editText.setText(AppApplication.getAutoGenerateName(video.videotitle));
        dialog.findViewById(R.id.ok_text).setOnClickListener(v -> {
            String name = editText.getText().toString();
            if (name.isEmpty()) {
                errorMsg.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(editText,errorMsg);
            } else {
                dialog.dismiss();
                // Same opacity and hex conversion as the preview. selectedColor is nonzero here
                // because the confirm button checks it before opening this dialog.
                double opacityvalue=opacitySeekBar.getProgress();
                opacityvalue=opacityvalue/100;
                String colorcode = String.format("#%06X", (0xFFFFFF & selectedColor));
                Intent intent=new Intent( VideoColorEffectActivity.this, EffectProgressActivity.class);
                intent.putExtra("from_where","video_effect");
                intent.putExtra("effect_name",AppApplication.getvalue("color_overlay"));
                intent.putExtra("video_path",video.videopath);
                intent.putExtra("video_duration",video.duration);
                intent.putExtra("file_name",name);
                intent.putExtra("opacity",opacityvalue);
                intent.putExtra("color",colorcode);
                startActivity(intent);
            }
        });
        dialog.findViewById(R.id.cancel_text).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }
    /**
     * Runs asynchronously. Only a successful return of the latest request replaces the preview,
     * and a failure leaves the previous image shown.
     */
    private void execImageFFmpegBinary(final String []command,final String outputPath) {
        try {
            // Captures the request number when the command starts. If a newer pick has since
            // raised previewRequest (say 4 while this one is 3), the finished image is not shown.
            final int request = previewRequest;
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                if (returnCode == Config.RETURN_CODE_SUCCESS && request == previewRequest) {
                    previewImage.setImageBitmap(BitmapFactory.decodeFile(outputPath, new BitmapFactory.Options()));
                }
                // Both the output JPEG and the source thumbnail for this request are deleted
                // whatever the result, so each request cleans up only its own numbered files.
                new File(outputPath).delete();
                new File(AppApplication.OVERLAY_PATH_TEMP, "color_effect_"+request+".jpg").delete();
            });
        } catch (Exception e) {
            Log.e("error","error");
        }
    }
    public static Bitmap getvideothumbnail(String url)
    {
        // MINI_KIND asks for a small thumbnail; ThumbnailUtils returns null when no frame can be
        // read, which callers check.
        return ThumbnailUtils.createVideoThumbnail(url,MediaStore.Video.Thumbnails.MINI_KIND);
    }
    private void initialize()
    {
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backArrow=(ImageView)findViewById(R.id.back_arrow);
        effectRecyclerView=(RecyclerView) findViewById(R.id.effect_recycler);
        previewImage=(SelectableRoundedImageView)findViewById(R.id.preview_image);
        confirmImage=(ImageView)findViewById(R.id.confirm_image);
        noPreviewLayout=  findViewById(R.id.no_preview_relative);
        confirmImage.setVisibility(View.VISIBLE);
        Bitmap bitmap = getvideothumbnail(video.getVideopath());
        // With no thumbnail the no-preview layout is shown instead. Later preview requests also
        // stop early, because they extract the thumbnail again.
        if (bitmap != null)
            previewImage.setImageBitmap(bitmap);
        else
            noPreviewLayout.setVisibility(View.VISIBLE);
        opacitySeekBar=(SeekBar)findViewById(R.id.opacityseekbar);
        // A maximum of 100 matches the division by 100 that turns progress into a fraction.
        opacitySeekBar.setMax(100);
        LoadAdd();
    }
    private void onClick()
    {
        backArrow.setOnClickListener(v -> onBackPressed());
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Rendering happens on release rather than on every progress tick, so one drag
                // starts a single FFmpeg run, and only once a color exists.
                if(selectedColor!=0)
                    startSaveBackgroundProcess();
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        });
        confirmImage.setOnClickListener(v -> {
            // Confirm requires a color and a nonzero opacity, checked in that order, before asking
            // for a file name.
            if(selectedColor==0)
                AppApplication.ShowCustomToast(this,getResources().getString(R.string.select_any_color));
            else if(opacitySeekBar.getProgress()==0)
                AppApplication.ShowCustomToast(this,getResources().getString(R.string.opacity_alert));
            else
                ShowFileNameDialog();
        });
    }
    private void setColorAdapter()
    {
         // The palette comes from a resource array; the adapter's click position indexes this same
         // array in OnImageItemClick.
         colors= getResources().getIntArray(R.array.color_effect_array);
        effectRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        effectRecyclerView.setHasFixedSize(true);
        adapter=new AdapterForOverlay(this,colors);
        adapter.setinterface(this);
        effectRecyclerView.setAdapter(adapter);
    }
    public void startSaveBackgroundProcess()
    {
        // Raised before any file is written, so SaveImage, ApplyEffect and the callback all use
        // the new number and results of earlier requests are ignored.
        previewRequest++;
        Bitmap bitmap = getvideothumbnail(video.getVideopath());
        if(bitmap!=null)
        {
            File file=SaveImage(bitmap);
            if(file!=null)
                ApplyEffect(file.getAbsolutePath(),selectedColor);
        }
    }

    @Override
    public void OnImageItemClick(String value,int position) {
        selectedColor=colors[position];
        startSaveBackgroundProcess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_color_effect);
        extras=getIntent().getExtras();
        if(extras!=null)
        {
            // Stays null when no extras arrive; initialize then reads its path.
            video= (Video)extras.getParcelable("video");
        }
        initialize();
        setColorAdapter();
        onClick();
    }
    @Override
    protected void onDestroy(){
        // adView is null when no ad was added, so each lifecycle forward checks it first.
        if(this.adView !=null)
            this.adView.destroy();
        super.onDestroy();
    }
    @Override
    public void onPause()
    {
        if(this.adView !=null)
            this.adView.pause();
        super.onPause();
    }
    @Override
    public void onResume()
    {
        if(this.adView !=null)
            this.adView.resume();
        super.onResume();
    }
}
