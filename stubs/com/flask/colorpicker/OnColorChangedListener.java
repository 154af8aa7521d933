package com.flask.colorpicker;

/**
 * Stand-in for the com.flask.colorpicker library's listener: told the colour the user picked on a
 * ColorPickerView.
 */
public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
