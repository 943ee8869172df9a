/*
 * Callback receiving a range's minimum and maximum as Number values.
 */
package com.callatra.videoeditor.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
