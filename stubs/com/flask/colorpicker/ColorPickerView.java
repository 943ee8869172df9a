// Stand-in for the color picker library's ColorPickerView: two rows of swatches, "density" hues
// and "density" greys from white to black; a tap selects one. The selected one is outlined.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Unlike the library, which picks from a colour wheel, this stub can select only its 2 × density
 * swatches, so an initial colour that is not one of them gets no outline.
 */
public class ColorPickerView extends View {

    /**
     * Only FLOWER exists here; the library also has CIRCLE.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final int[] colors;
    private final int density;
    private final OnColorSelectedListener listener;
    private final Paint swatchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor;

    public ColorPickerView(Context context, int density, int initialColor, OnColorSelectedListener listener) {
        super(context);
        this.density = density;
        this.listener = listener;
        this.selectedColor = initialColor;
        colors = new int[this.density * 2];
        for (int i = 0; i < this.density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / this.density, 1f, 1f});
            int grey = 255 - 255 * i / (this.density - 1);
            colors[this.density + i] = Color.rgb(grey, grey, grey);
        }
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        outlinePaint.setColor(Color.DKGRAY);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Math.round(density * 40 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(width, width / density * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / density;
        for (int i = 0; i < colors.length; i++) {
            float left = i % density * cell;
            float top = i / density * cell;
            swatchPaint.setColor(colors[i]);
            canvas.drawRect(left, top, left + cell, top + cell, swatchPaint);
            if (colors[i] == selectedColor) {
                float inset = outlinePaint.getStrokeWidth() / 2f;
                canvas.drawRect(left + inset, top + inset, left + cell - inset, top + cell - inset, outlinePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float cell = (float) getWidth() / density;
            int column = Math.min((int) (event.getX() / cell), density - 1);
            int row = Math.min((int) (event.getY() / cell), 1);
            if (column >= 0 && row >= 0) {
                selectedColor = colors[row * density + column];
                if (listener != null) {
                    listener.onColorSelected(selectedColor);
                }
                invalidate();
            }
        }
        return true;
    }
}
