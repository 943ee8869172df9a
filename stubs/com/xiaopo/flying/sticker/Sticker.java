// Stand-in for the sticker library's Sticker class: something a StickerView draws and lets the
// user drag, placed on the view by its matrix.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {

    final Matrix matrix = new Matrix();
    boolean placed;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker into the rectangle (0, 0, getWidth(), getHeight()). */
    public abstract void draw(Canvas canvas);
}
