package com.callatra.videoeditor;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.callatra.videoeditor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String GOOGLE_APPOPEN = "YOUR_APPOPEN_AD_UNIT_ID";
  public static final String GOOGLE_BANNER = "YOUR_BANNER_AD_UNIT_ID";
  public static final String GOOGLE_INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID";
  public static final String GOOGLE_NATIVE = "YOUR_NATIVE_AD_UNIT_ID";
  public static final String Store = "google";
}
