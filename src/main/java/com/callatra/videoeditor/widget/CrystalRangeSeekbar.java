/*
 * Draws a two-thumb slider and turns horizontal touches into a selected sub-range of a float
 * range. Thumb positions are stored as fractions from 0 to 1. The setters only record the range
 * and the start values; apply() converts the start values into fractions, redraws and notifies. On
 * touch, the x position is mapped to a fraction of the inset bar and the chosen thumb is moved.
 * Every move goes to the change listener, and the end of the gesture goes to the final-value
 * listener. The getters turn the fractions back into rounded values of the current range.
 */
package com.callatra.videoeditor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.callatra.videoeditor.interfaces.OnRangeSeekbarChangeListener;
import com.callatra.videoeditor.interfaces.OnRangeSeekbarFinalValueListener;

/**
 * Two-thumb range slider. The selected values are whole numbers (Long) between the min and max
 * values; the thumbs keep min <= max.
 */
public class CrystalRangeSeekbar extends View {

    /**
     * States of a gesture; NO_THUMB means no drag is in progress, so an up or cancel that arrives
     * then is not consumed.
     */
    private static final int NO_THUMB = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;
    // Both thumbs sit under the touch; the first move decides which one goes.
    private static final int EITHER_THUMB = 3;

    /**
     * When maxValue <= minValue, valueToNormalized returns 0 for every value, so apply() puts both
     * thumbs at the left end.
     */
    private float minValue = 0f;
    private float maxValue = 100f;
    /**
     * The start values are read only by apply().
     */
    private float minStartValue = 0f;
    private float maxStartValue = 100f;
    // Thumb positions as fractions of the range, so they follow setMinValue/setMaxValue.
    private double normalizedMinValue = 0d;
    /**
     * Kept at or above normalizedMinValue by the clamps in apply() and onTouchEvent.
     */
    private double normalizedMaxValue = 1d;
    private int pressedThumb = NO_THUMB;

    private OnRangeSeekbarChangeListener onRangeSeekbarChangeListener;
    private OnRangeSeekbarFinalValueListener onRangeSeekbarFinalValueListener;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Also the inset at each end of the bar, so a thumb at 0 or 1 is drawn whole; for example,
     * density 2 gives a 20 px radius and an 8 px bar.
     */
    private final float thumbRadius;
    private final float barHeight;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barHeight = 4 * density;
        barPaint.setColor(Color.LTGRAY);
        rangePaint.setColor(Color.parseColor("#FF4081"));
        thumbPaint.setColor(Color.parseColor("#FF4081"));
    }

    /**
     * This also resets minStartValue, so setMinStartValue must come after it. The thumbs keep
     * their fractions, so the getters follow the new range at once: a fraction of 0.5 reads 50 for
     * 0..100 and 100 after setMaxValue(200).
     */
    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        this.minStartValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        this.maxStartValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    /**
     * Moves the thumbs to the start values (kept inside the range), redraws and reports the new
     * values to the change listener.
     */
    public void apply() {
        // Example: with a range of 0..100, minStart 30 and maxStart 20, both fractions become 0.3,
        // so the thumbs meet at 30 rather than crossing.
        normalizedMinValue = valueToNormalized(minStartValue);
        normalizedMaxValue = Math.max(normalizedMinValue, valueToNormalized(maxStartValue));
        invalidate();
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    /**
     * Rounds to the nearest whole number; for example, a fraction of 0.26 of the range 0..10 gives
     * 2.6, which reads as 3.
     */
    public Number getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public Number getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    /** Sets the change listener and reports the current values to it at once. */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener onRangeSeekbarChangeListener) {
        this.onRangeSeekbarChangeListener = onRangeSeekbarChangeListener;
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener onRangeSeekbarFinalValueListener) {
        this.onRangeSeekbarFinalValueListener = onRangeSeekbarFinalValueListener;
    }

    /**
     * Example: with a range of 10..30, a value of 25 gives 0.75 and a value of 40 is clamped to 1.
     */
    private double valueToNormalized(float value) {
        if (maxValue <= minValue) {
            return 0d;
        }
        return Math.min(1d, Math.max(0d, ((double) value - minValue) / ((double) maxValue - minValue)));
    }

    /**
     * Inverse of valueToNormalized; the result is boxed as a Long.
     */
    private Long normalizedToValue(double normalized) {
        return Math.round(minValue + normalized * ((double) maxValue - minValue));
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    /**
     * At least 1 px, so xToNormalized never divides by zero when the view is narrower than two
     * thumbs.
     */
    private float barWidth() {
        return Math.max(1f, getWidth() - getPaddingRight() - thumbRadius - barLeft());
    }

    /**
     * Example: with paddingLeft 0, radius 20, paddingRight 0 and width 220, the bar spans 20..200,
     * so x = 110 gives 0.5.
     */
    private double xToNormalized(float x) {
        return Math.min(1d, Math.max(0d, (x - barLeft()) / barWidth()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the thumb diameter plus the vertical padding, and resolveSize lets the
        // parent's spec cap or replace it.
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = barLeft();
        float width = barWidth();
        float minX = left + (float) (normalizedMinValue * width);
        float maxX = left + (float) (normalizedMaxValue * width);
        // The grey track is drawn first, then the selected part over it, then the thumbs on top.
        canvas.drawRect(left, centerY - barHeight / 2, left + width, centerY + barHeight / 2, barPaint);
        canvas.drawRect(minX, centerY - barHeight / 2, maxX, centerY + barHeight / 2, rangePaint);
        canvas.drawCircle(minX, centerY, thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, centerY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes nothing, so the touches go on to other handlers.
        if (!isEnabled()) {
            return false;
        }
        // Clamped to 0..1, so dragging past either end pins the thumb at that end.
        double position = xToNormalized(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken.
                double toMin = Math.abs(position - normalizedMinValue);
                double toMax = Math.abs(position - normalizedMaxValue);
                // Ties happen when both thumbs share a spot, as in the apply() example, or when
                // the touch lands exactly midway between them.
                if (toMin < toMax) {
                    pressedThumb = MIN_THUMB;
                } else if (toMax < toMin) {
                    pressedThumb = MAX_THUMB;
                } else {
                    pressedThumb = EITHER_THUMB;
                }
                // This stops a scrolling parent from taking over the gesture mid-drag; it is
                // released again on up or cancel.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // An undecided press takes its thumb from the direction of travel: left of the min
                // thumb picks min and right of the max thumb picks max. A move between them keeps
                // waiting.
                if (pressedThumb == EITHER_THUMB) {
                    if (position < normalizedMinValue) {
                        pressedThumb = MIN_THUMB;
                    } else if (position > normalizedMaxValue) {
                        pressedThumb = MAX_THUMB;
                    } else {
                        return true;
                    }
                }
                if (pressedThumb == MIN_THUMB) {
                    // These clamps let the thumbs meet but never cross.
                    normalizedMinValue = Math.min(position, normalizedMaxValue);
                } else if (pressedThumb == MAX_THUMB) {
                    normalizedMaxValue = Math.max(position, normalizedMinValue);
                } else {
                    // This is a move with no press recorded for this view.
                    return false;
                }
                invalidate();
                // The listener is called on every move, even when the rounded values are
                // unchanged.
                if (onRangeSeekbarChangeListener != null) {
                    onRangeSeekbarChangeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb == NO_THUMB) {
                    return false;
                }
                pressedThumb = NO_THUMB;
                setPressed(false);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // This also fires on cancel, with the values where the thumbs stopped.
                if (onRangeSeekbarFinalValueListener != null) {
                    onRangeSeekbarFinalValueListener.finalValue(getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
        }
        // Other actions, such as a second finger going down, are not consumed.
        return false;
    }
}
