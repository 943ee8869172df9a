// Stand-in for the sticker library's StickerView class: draws its stickers over its children (so
// the drawing cache holds them) and lets the user drag one by touch. A new sticker is centred and,
// if larger, scaled to half the view; the last added or touched sticker is the current one.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker currentSticker;
    private boolean locked;
    private boolean constrained;
    private float lastX;
    private float lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A locked view ignores touches. */
    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    /** A constrained view keeps its stickers inside its bounds while they are dragged. */
    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    public StickerView addSticker(Sticker sticker) {
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
        return this;
    }

    /** Returns false when there is no current sticker. */
    public boolean removeCurrentSticker() {
        if (currentSticker == null) {
            return false;
        }
        stickers.remove(currentSticker);
        currentSticker = null;
        invalidate();
        return true;
    }

    public void removeAllStickers() {
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Only the stickers are drawn; the library also draws a border and control icons around
        // the current sticker.
        for (Sticker sticker : stickers) {
            if (!sticker.placed && getWidth() > 0 && getHeight() > 0) {
                place(sticker);
            }
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
    }

    private void place(Sticker sticker) {
        float scale = 1f;
        if (sticker.getWidth() > 0 && sticker.getHeight() > 0) {
            scale = Math.min(1f, Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight()));
        }
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                (getHeight() - sticker.getHeight() * scale) / 2f);
        sticker.placed = true;
    }

    /**
     * Only one-finger dragging is handled here, while the library also zooms and rotates stickers,
     * by two-finger gestures and by its icons.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Sticker touched = findStickerAt(x, y);
                if (touched == null) {
                    return super.onTouchEvent(event);
                }
                currentSticker = touched;
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker != null) {
                    currentSticker.matrix.postTranslate(x - lastX, y - lastY);
                    if (constrained) {
                        keepInside(currentSticker);
                    }
                    invalidate();
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** The topmost sticker under the point, or null. */
    private Sticker findStickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            Matrix inverse = new Matrix();
            if (sticker.matrix.invert(inverse)) {
                float[] point = {x, y};
                inverse.mapPoints(point);
                if (point[0] >= 0 && point[0] <= sticker.getWidth() && point[1] >= 0 && point[1] <= sticker.getHeight()) {
                    return sticker;
                }
            }
        }
        return null;
    }

    private void keepInside(Sticker sticker) {
        RectF bounds = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
        sticker.matrix.mapRect(bounds);
        float dx = bounds.left < 0 ? -bounds.left : bounds.right > getWidth() ? getWidth() - bounds.right : 0;
        float dy = bounds.top < 0 ? -bounds.top : bounds.bottom > getHeight() ? getHeight() - bounds.bottom : 0;
        sticker.matrix.postTranslate(dx, dy);
    }
}
