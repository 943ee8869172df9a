/*
 * Shows one media file whose path and source tag arrive as intent extras, with a banner ad added
 * when one is available. onCreate reads the extras into playPath and fromWhere before Initialize
 * runs, because Initialize picks the title and the loading method from fromWhere. Thumbnails and
 * image effects load through Glide, stitched images are decoded straight from the file, and any
 * other tag is treated as a GIF. The ad view is paused, resumed and destroyed along with the
 * activity.
 */
package com.callatra.videoeditor.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.utility.Ad_class;
import com.callatra.videoeditor.widget.MyTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.ads.AdView;

public class PlayGIFActivity extends AppCompatActivity
{
    MyTextView titleView;
    ImageView gifView,backArrow;
    String playPath,fromWhere;
    AdView adView;
    RelativeLayout addLayout;
    Bundle extras;

    private void Initialize()
    {
        titleView = (MyTextView) findViewById(R.id.title);
        gifView = (ImageView) findViewById(R.id.gifview);
        backArrow = (ImageView) findViewById(R.id.back_arrow);


        // fromWhere must not be null here, because a switch on a null String throws
        // NullPointerException; that happens when the intent carries no extras or no from_where
        // key.
        switch(fromWhere)
        {
            case "video_thumbnail":

                titleView.setText(getResources().getString(R.string.video_thumb));
                // dontAnimate skips Glide's transition, and the small logo is shown instead if the
                // path cannot be loaded.
                Glide.with(this)
                        .load(playPath)
                        .dontAnimate().error(R.drawable.ic_small_logo)
                        .into(gifView);
                break;

            case "image_effect":

                titleView.setText(getResources().getString(R.string.image_effect));
                Glide.with(this)
                        .load(playPath)
                        .dontAnimate().error(R.drawable.ic_small_logo)
                        .into(gifView);
                break;

            case "image_stitch":
                titleView.setText(getResources().getString(R.string.image_stitch));

                // The file is decoded on the main thread with default options; if it cannot be
                // decoded the result is null and the view shows nothing.
                Bitmap imageBitmap =BitmapFactory.decodeFile(playPath);
                gifView.setImageBitmap(imageBitmap);
                break;

            default:
                titleView.setText(getResources().getString(R.string.gif));
                // Wrapping the view in a drawable target lets an animated GIF play; this path sets
                // no error drawable.
                Glide.with(this).load(playPath).into(new GlideDrawableImageViewTarget(gifView));

                break;
        }



        LoadAdd();
    }

    private void LoadAdd()
    {
        addLayout = (RelativeLayout) this.findViewById(R.id.addlayout);
        // The banner is added only when the network is up and the helper returns a view; otherwise
        // the ad container keeps its layout state.
        if(AppApplication.isNetworkAvailable(this))
        {
            adView = AppApplication.GetSmartBannerView(this);
            if(adView!=null)
            {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);

            }
        }
    }

    private void Onclick()
    {
        backArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_gif);

        extras = getIntent().getExtras();
        if(extras!=null)
        {
            playPath = extras.getString("play_path");
            fromWhere = extras.getString("from_where");
        }

        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy()
    {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // Ad_class.loadAd runs on every pause, after the banner has been paused.
        Ad_class.loadAd(this);
    }

    @Override
    public void onResume()
    {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

}
