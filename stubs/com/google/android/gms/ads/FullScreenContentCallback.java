// Stand-in for the Google Mobile Ads FullScreenContentCallback class: told when a full-screen ad
// shows, fails to show or is dismissed (never, since no ad is ever served).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
