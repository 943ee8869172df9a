package com.callatra.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.callatra.videoeditor.AppOpenManager;
import com.callatra.videoeditor.GDPR;
import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.google.android.gms.ads.AdView;

/**
 * Launcher: offers the video, audio and image dashboards. On start it updates the consent status
 * and shows the app-open ad; once that ad is closed, AppOpenManager puts the banner into the ads
 * area and shows the app-name row above it.
 */
public class MainActivity extends BaseLanguageActivity
{
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        new GDPR(this).updateGDPRConsentStatus();

        findViewById(R.id.video_button).setOnClickListener(v -> startActivity(new Intent(this, VideoActivity.class)));
        findViewById(R.id.audio_button).setOnClickListener(v -> startActivity(new Intent(this, AudioActivity.class)));
        findViewById(R.id.image_button).setOnClickListener(v -> startActivity(new Intent(this, ImageActivity.class)));

        if (AppApplication.isNetworkAvailable(this))
        {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null)
                new AppOpenManager(getApplication(), this).showAdIfAvailable(this, adView, findViewById(R.id.ad_app_name), findViewById(R.id.ads_view));
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }
}
