package com.callatra.videoeditor.utility;

import android.app.Activity;
import android.widget.FrameLayout;

import com.callatra.videoeditor.BuildConfig;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Interstitial and native ads. One interstitial is kept preloaded; showing it uses it up.
 */
public class Ad_class {

    private static InterstitialAd interstitialAd;

    /**
     * Runs when the interstitial is closed, or at once when there is none to show.
     */
    public interface AdCloseListener {
        void onAdClosed();
    }

    public static void loadAd(Activity activity) {
        InterstitialAd.load(activity, BuildConfig.GOOGLE_INTERSTITIAL, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    /**
     * Shows a native ad in the frame. No native ad is served, so the frame is left empty.
     */
    public static void refreshAd(FrameLayout frameLayout, Activity activity) {
        frameLayout.removeAllViews();
    }

    public static void showInterstitial(Activity activity, AdCloseListener listener) {
        if (interstitialAd == null) {
            listener.onAdClosed();
            return;
        }
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                listener.onAdClosed();
            }
        });
        ad.show(activity);
    }
}
