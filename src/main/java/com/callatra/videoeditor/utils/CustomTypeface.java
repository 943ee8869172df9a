package com.callatra.videoeditor.utils;

import android.text.TextPaint;
import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

/**
 * A span that draws its text in the given Typeface (a font from assets), not in a family by name.
 */
public class CustomTypeface extends TypefaceSpan {

    private final Typeface newType;

    public CustomTypeface(String family, Typeface type) {
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(newType);
    }
}
