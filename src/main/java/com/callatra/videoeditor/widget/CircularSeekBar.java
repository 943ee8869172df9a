/*
 * Draws a progress ring inside the view's padded area: a gray full circle and a colored arc whose
 * sweep is progress over max. setMax and setProgress only store the value and request a redraw.
 * onDraw recomputes the geometry from the current size each time.
 */
package com.callatra.videoeditor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring: a full circle with an arc from the top, clockwise, for progress out of max.
 */
public class CircularSeekBar extends View {

    private int max = 100;
    private int progress = 0;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp converted to pixels, e.g. 18 px at density 3.
        float strokeWidth = 6 * getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Round caps extend each end of the arc by half the stroke width.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF4081"));
    }

    public void setMax(int max) {
        // No check is made here. A max of zero or below is accepted and only hides the arc in
        // onDraw.
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke because the stroke is centered on the oval's edge,
        // and this keeps all of it inside the square.
        float inset = circlePaint.getStrokeWidth() / 2;
        // Takes the largest square that fits the padded area and centers it. For example, a
        // 300x200 view without padding gives size 200, left 50 and top 0.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        arcRect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(arcRect, circlePaint);
        if (max > 0) {
            // Progress is clamped to 0..max. For example, 25 of 100 sweeps 90 degrees, and 150 of
            // 100 sweeps the full 360.
            float sweep = 360f * Math.max(0, Math.min(progress, max)) / max;
            // -90 starts the arc at twelve o'clock, since angle 0 is three o'clock, and a positive
            // sweep runs clockwise.
            canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
        }
    }
}
