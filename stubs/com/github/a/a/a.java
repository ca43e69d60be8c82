package com.github.a.a;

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
 * Stand-in for a view-animator library, which no registry serves: written from this app's callers,
 * called members only. A chain of steps built on ObjectAnimator: each step animates its views
 * together, and the steps run one after another. Property values with one entry animate from the
 * view's current value to it.
 */
public class a {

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
    private b.b_2 stopListener;

    a(View[] views) {
        a(views);
    }

    /** Starts a new step on these views, run after the previous step. */
    public a a(View[] views) {
        step = new Step();
        step.views = views;
        steps.add(step);
        return this;
    }

    /** Following translations are in dp. */
    public a a() {
        dp = true;
        return this;
    }

    /**
     * In a step that scales, the callers pass b the x of the point to scale from (the panel's
     * tab); otherwise b moves the views vertically.
     */
    public a b(float... values) {
        return scales() ? pivot(true, values[0]) : animate("translationY", dp(values));
    }

    /**
     * In a step that scales, the callers pass c the y of the point to scale from; otherwise c moves
     * the views vertically too.
     */
    public a c(float... values) {
        return scales() ? pivot(false, values[0]) : animate("translationY", dp(values));
    }

    public a d(float... alpha) {
        return animate("alpha", alpha);
    }

    public a g(float... scale) {
        animate("scaleX", scale);
        return animate("scaleY", scale);
    }

    /** Accelerating interpolator for this step. */
    public a g() {
        step.interpolator = new AccelerateInterpolator();
        return this;
    }

    /** Fades the views in and slides them back to their place. */
    public a h() {
        animate("alpha", 0f, 1f);
        return animate("translationY", 0f);
    }

    public a a(long duration) {
        step.duration = duration;
        return this;
    }

    public a a(int repeatCount) {
        step.repeatCount = repeatCount;
        return this;
    }

    public a a(Interpolator interpolator) {
        step.interpolator = interpolator;
        return this;
    }

    /** Sets the listener called when the chain has finished; a later call replaces it. */
    public a a(b.b_2 listener) {
        stopListener = listener;
        return this;
    }

    /** Starts the chain. */
    public a d() {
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
                    stopListener.a();
                }
            }
        });
        all.start();
        return this;
    }

    private boolean scales() {
        for (Animator animator : step.animators) {
            if ("scaleX".equals(((ObjectAnimator) animator).getPropertyName())) {
                return true;
            }
        }
        return false;
    }

    private a pivot(boolean x, float value) {
        for (View view : step.views) {
            if (x) {
                view.setPivotX(value);
            } else {
                view.setPivotY(value);
            }
        }
        return this;
    }

    private a animate(String property, float... values) {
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
