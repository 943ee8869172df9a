// Stand-in for the color picker library's OnColorSelectedListener: told of each colour tapped.
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
