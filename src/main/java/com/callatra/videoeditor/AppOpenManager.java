/*
 * Loads and shows a full-screen app-open ad, and tracks the foreground activity through activity
 * lifecycle callbacks. fetchAd loads an ad into appOpenAd unless one is already held, and when
 * strictShow is true it shows the ad as soon as it arrives. showAdIfAvailable shows the held ad,
 * or starts a fetch when none is ready. When the ad is dismissed, the held ad is cleared, a new
 * one is fetched without showing it, and the banner and app-name views are restored. isShowingAd
 * is static, so every instance shares it.
 */
package com.callatra.videoeditor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String AD_UNIT_ID = BuildConfig.GOOGLE_APPOPEN;
    private AppOpenAd appOpenAd = null;
    private Activity currentActivity;
    private final Application app;
    /**
     * Set to true when an ad appears and back to false on dismissal; any instance of this class
     * sees the same value.
     */
    private static boolean isShowingAd = false;

    /**
     * Registers with the application for activity callbacks and with the process lifecycle as an
     * observer, so the app instance must outlive this object.
     */
    public AppOpenManager(Application app, Activity currentActivity) {
        this.app = app;
        this.app.registerActivityLifecycleCallbacks(this);
        this.currentActivity = currentActivity;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(AppOpenManager.this);
    }

    public void fetchAd(boolean strictShow, AppCompatActivity activity, AdView bannerAdView, LinearLayout adAppName, RelativeLayout adsView) {
        // Returns early while an ad is held, so at most one loaded ad is kept at a time.
        if (isAdAvailable()) return;

        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                // showAdIfAvailable passes true when it has no ad, so the ad is shown once it
                // arrives; the post-dismissal fetch passes false and only preloads.
                if (strictShow)
                    showAdIfAvailable(activity, bannerAdView, adAppName, adsView);
            }

            // A failed load leaves appOpenAd null, so the next showAdIfAvailable call starts
            // another fetch.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        };
        AdRequest request = getAdRequest();
        // The load uses the application context and portrait orientation, and the result comes
        // back later through loadCallback.
        AppOpenAd.load(app, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder()
                .addKeyword("insurance")
                .addKeyword("loans")
                .addKeyword("gas")
                .addKeyword("electricity")
                .addKeyword("mortgage")
                .addKeyword("attorney")
                .addKeyword("credit")
                .addKeyword("lawyer")
                .addKeyword("donate")
                .addKeyword("conference call")
                .addKeyword("degree")
                .addKeyword("education")
                .addKeyword("digital marketing")
                .addKeyword("telecom")
                .addKeyword("web hosting")
                .addKeyword("healthcare")
                .addKeyword("game")
                .addKeyword("games")
                .build();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The created, started and resumed callbacks each record the activity as the current one.
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The reference is cleared whenever any activity is destroyed, not only the current one.
        currentActivity = null;
    }

    public void showAdIfAvailable(AppCompatActivity activity, AdView bannerAdView, LinearLayout adAppName, RelativeLayout adsView) {
        // If an ad is showing, the ad is still held, so fetchAd(false) returns at once. If no ad
        // is held, fetchAd(true) loads one and shows it on arrival.
        if (isShowingAd || !isAdAvailable()) {
            fetchAd(!isAdAvailable(), activity, bannerAdView, adAppName, adsView);
            return;
        }

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The field must be cleared before fetchAd, or fetchAd's availability
                        // check would return without loading.
                        appOpenAd = null;
                        isShowingAd = false;
                        fetchAd(false, activity, bannerAdView, adAppName, adsView);
                        adAppName.setVisibility(View.VISIBLE);
                        // bannerAdView must have no parent at this point, because a view can be
                        // added to only one parent.
                        adsView.addView(bannerAdView);
                    }

                    // A failed show leaves the ad held and isShowingAd unchanged.
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                    }
                };
        // The callback is attached before show so that the showed and dismissed events reach it.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(activity);
    }
}
