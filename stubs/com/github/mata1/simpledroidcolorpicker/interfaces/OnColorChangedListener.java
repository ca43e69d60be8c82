package com.github.mata1.simpledroidcolorpicker.interfaces;

/**
 * Stand-in for the SimpleDroidColorPicker library, which no registry serves: written from this
 * app's callers, called members only. Told the colour picked.
 */
public interface OnColorChangedListener {
    void colorChanged(int color);
}
