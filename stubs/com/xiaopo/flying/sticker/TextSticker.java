// Stand-in for the sticker library's TextSticker class: a sticker that draws its text over its
// drawable, in the drawable's bounds (300 x 100 dp when the drawable has no size of its own).
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker extends Sticker {

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int defaultWidth;
    private final int defaultHeight;
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private float maxTextSize;
    private int alpha = 255;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        defaultWidth = Math.round(300 * density);
        defaultHeight = Math.round(100 * density);
        maxTextSize = 32 * density;
        textPaint.setTextSize(maxTextSize);
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    /** 0 (invisible) to 255 (opaque), for the whole sticker. */
    public TextSticker setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    /**
     * The size is taken in pixels here, while the library takes it in sp and converts it to
     * pixels.
     */
    public TextSticker setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        textPaint.setTextSize(maxTextSize);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /** Shrinks the text from the maximum size until each of its lines fits the sticker's bounds. */
    public TextSticker resizeText() {
        float size = maxTextSize;
        textPaint.setTextSize(size);
        while (size > 8 && (Layout.getDesiredWidth(text, textPaint) > getWidth()
                || makeLayout().getHeight() > getHeight())) {
            size *= 0.95f;
            textPaint.setTextSize(size);
        }
        return this;
    }

    @Override
    public int getWidth() {
        return drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : defaultWidth;
    }

    @Override
    public int getHeight() {
        return drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : defaultHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), alpha);
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        StaticLayout layout = makeLayout();
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    private StaticLayout makeLayout() {
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, getWidth())
                .setAlignment(alignment)
                .build();
    }
}
