/*
 * An ImageView subclass that adds nothing; both constructors pass straight to ImageView, the
 * second allowing inflation from layout XML.
 */
package com.callatra.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView for thumbnails and album art.
 */
public class SelectableRoundedImageView extends ImageView {

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
