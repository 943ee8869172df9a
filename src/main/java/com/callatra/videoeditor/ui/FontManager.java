package com.callatra.videoeditor.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from assets, each loaded once and kept by its asset file name.
 */
public class FontManager {

    private static final Map<String, Typeface> fontCache = new HashMap<>();

    // The asset must exist, otherwise createFromAsset throws.
    public static Typeface get(String assetName, Context context) {
        Typeface typeface = fontCache.get(assetName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetName);
            fontCache.put(assetName, typeface);
        }
        return typeface;
    }
}
