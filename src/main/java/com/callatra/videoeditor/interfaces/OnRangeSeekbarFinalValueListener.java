/*
 * Callback named for final values, passing a range's minimum and maximum as Numbers.
 */
package com.callatra.videoeditor.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
