// Stand-in for the Google Mobile Ads LoadAdError class: why an ad could not be loaded (always,
// since no ad is ever served).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
