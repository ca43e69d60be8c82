package com.github.florent37.viewanimator;

import android.view.View;

/**
 * Stand-in for the ViewAnimator library, which no registry serves: written from this app's callers,
 * called members only. Entry point of the animator.
 */
public class ViewAnimator {

    /** Starts a chain whose first step animates these views. */
    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }
}
