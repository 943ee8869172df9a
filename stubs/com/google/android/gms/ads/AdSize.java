// Stand-in for the Google Mobile Ads AdSize class: the banner sizes an AdView can be given.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
