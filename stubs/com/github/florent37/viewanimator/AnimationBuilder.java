/*
 * Builds nothing until start(): each step's ObjectAnimators are only collected as calls arrive.
 * start() wraps each step in an AnimatorSet and plays those sets in order. Pivots, by contrast,
 * are set on the views at once. Once dp() is called, the dp flag stays on for every later
 * translation in the chain.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ViewAnimator library, which no registry serves: written from this app's callers,
 * called members only. A chain of steps built on ObjectAnimator: each step animates its views
 * together, and the steps run one after another. Property values with one entry animate from the
 * view's current value to it.
 */
public class AnimationBuilder {

    private static class Step {
        View[] views;
        List<Animator> animators = new ArrayList<>();
        long duration = 300;
        int repeatCount;
        Interpolator interpolator;
    }

    private final List<Step> steps = new ArrayList<>();
    private Step step;
    private boolean dp;
    private AnimationListener.Stop stopListener;

    AnimationBuilder(View[] views) {
        thenAnimate(views);
    }

    /** Starts a new step on these views, run after the previous step. */
    public AnimationBuilder thenAnimate(View... views) {
        step = new Step();
        step.views = views;
        steps.add(step);
        return this;
    }

    /** Following translations are in dp. */
    public AnimationBuilder dp() {
        dp = true;
        return this;
    }

    public AnimationBuilder translationY(float... y) {
        return animate("translationY", dp(y));
    }

    /** Sets the x of the point the views scale from. */
    public AnimationBuilder pivotX(float pivotX) {
        for (View view : step.views) {
            view.setPivotX(pivotX);
        }
        return this;
    }

    /** Sets the y of the point the views scale from. */
    public AnimationBuilder pivotY(float pivotY) {
        for (View view : step.views) {
            view.setPivotY(pivotY);
        }
        return this;
    }

    public AnimationBuilder alpha(float... alpha) {
        return animate("alpha", alpha);
    }

    public AnimationBuilder scale(float... scale) {
        animate("scaleX", scale);
        return animate("scaleY", scale);
    }

    /** Accelerating interpolator for this step. */
    public AnimationBuilder accelerate() {
        step.interpolator = new AccelerateInterpolator();
        return this;
    }

    /** Fades the views in and slides them back to their place. */
    public AnimationBuilder slideTopIn() {
        animate("alpha", 0f, 1f);
        return animate("translationY", 0f);
    }

    public AnimationBuilder duration(long duration) {
        step.duration = duration;
        return this;
    }

    public AnimationBuilder repeatCount(int repeatCount) {
        step.repeatCount = repeatCount;
        return this;
    }

    public AnimationBuilder interpolator(Interpolator interpolator) {
        step.interpolator = interpolator;
        return this;
    }

    /** Sets the listener called when the chain has finished; a later call replaces it. */
    public AnimationBuilder onStop(AnimationListener.Stop listener) {
        stopListener = listener;
        return this;
    }

    /** Starts the chain. */
    public AnimationBuilder start() {
        List<Animator> sequence = new ArrayList<>();
        for (Step s : steps) {
            for (Animator animator : s.animators) {
                ((ValueAnimator) animator).setRepeatCount(s.repeatCount);
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(s.animators);
            set.setDuration(s.duration);
            if (s.interpolator != null) {
                set.setInterpolator(s.interpolator);
            }
            sequence.add(set);
        }
        AnimatorSet all = new AnimatorSet();
        all.playSequentially(sequence);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
        all.start();
        return this;
    }

    private AnimationBuilder animate(String property, float... values) {
        for (View view : step.views) {
            step.animators.add(ObjectAnimator.ofFloat(view, property, values));
        }
        return this;
    }

    private float[] dp(float[] values) {
        if (!dp) {
            return values;
        }
        float density = step.views[0].getResources().getDisplayMetrics().density;
        float[] px = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            px[i] = values[i] * density;
        }
        return px;
    }
}
