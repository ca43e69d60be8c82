package com.github.a.a;

import android.view.View;

/**
 * Stand-in for a view-animator library, which no registry serves: written from this app's callers,
 * called members only. Entry point of the animator.
 */
public class c {

    /** Starts a chain whose first step animates these views. */
    public static a a(View... views) {
        return new a(views);
    }
}
