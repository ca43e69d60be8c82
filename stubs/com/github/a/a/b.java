package com.github.a.a;

/**
 * Stand-in for a view-animator library, which no registry serves: written from this app's callers,
 * called members only. Listener types of the animator.
 */
public interface b {

    /** Called when a started chain has finished. */
    interface b_2 {
        void a();
    }
}
