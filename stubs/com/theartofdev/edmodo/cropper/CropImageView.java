// Stand-in for the Android-Image-Cropper library's CropImageView: shows a bitmap scaled to fit and
// a crop rectangle over it (the centred 80%, in even pixel sizes) that the user moves by touch.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    private final Rect cropRect = new Rect();
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private float downX;
    private float downY;
    private int downLeft;
    private int downTop;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap == null) {
            cropRect.setEmpty();
        } else {
            int width = bitmap.getWidth() * 4 / 5 & ~1;
            int height = bitmap.getHeight() * 4 / 5 & ~1;
            int left = (bitmap.getWidth() - width) / 2;
            int top = (bitmap.getHeight() - height) / 2;
            cropRect.set(left, top, left + width, top + height);
        }
        invalidate();
    }

    /** The part of the bitmap inside the crop rectangle, or null when there is no bitmap. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    /** The crop rectangle in the bitmap's pixels. */
    public Rect getCropRect() {
        return new Rect(cropRect);
    }

    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float scale = scale();
        canvas.save();
        canvas.translate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawRect(0, 0, bitmap.getWidth(), cropRect.top, shadePaint);
        canvas.drawRect(0, cropRect.bottom, bitmap.getWidth(), bitmap.getHeight(), shadePaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, bitmap.getWidth(), cropRect.bottom, shadePaint);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density / scale);
        canvas.drawRect(cropRect, borderPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downLeft = cropRect.left;
                downTop = cropRect.top;
                return true;
            // Dragging only moves the rectangle and its size stays fixed, while the library also
            // lets the user resize it by its edges and corners.
            case MotionEvent.ACTION_MOVE:
                float scale = scale();
                int left = downLeft + Math.round((event.getX() - downX) / scale);
                int top = downTop + Math.round((event.getY() - downY) / scale);
                left = Math.max(0, Math.min(left, bitmap.getWidth() - cropRect.width()));
                top = Math.max(0, Math.min(top, bitmap.getHeight() - cropRect.height()));
                cropRect.offsetTo(left, top);
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
