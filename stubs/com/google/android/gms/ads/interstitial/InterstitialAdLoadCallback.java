// Stand-in for the Google Mobile Ads InterstitialAdLoadCallback class: told how an interstitial
// load ended (always failed, since no ad is ever served).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
