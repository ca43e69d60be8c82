package com.github.mata1.simpledroidcolorpicker.a;

/**
 * Stand-in for the SimpleDroidColorPicker library, which no registry serves: written from this
 * app's callers, called members only. Told the colour picked.
 */
public interface a {
    void a(int color);
}
