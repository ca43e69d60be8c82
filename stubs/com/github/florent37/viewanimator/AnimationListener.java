package com.github.florent37.viewanimator;

/**
 * Stand-in for the ViewAnimator library, which no registry serves: written from this app's callers,
 * called members only. Listener types of the animator.
 */
public interface AnimationListener {

    /** Called when a started chain has finished. */
    interface Stop {
        void onStop();
    }
}
