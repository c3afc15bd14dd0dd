/*
 * Fades overlays in and out. A push fades the new view in from transparent, a pop fades the old
 * view out, and an empty animator set results when neither case applies.
 */
package com.welveza.android.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.seldevo.AnimatorChangeHandler;

public class FadeChangeHandler extends AnimatorChangeHandler {
    public FadeChangeHandler() {
        super(false);
    }

    @Override
    protected Animator getAnimator(ViewGroup viewGroup, View from, View to, boolean isPush, boolean toAddedToContainer) {
        AnimatorSet result = new AnimatorSet();

        // The outgoing view stays opaque on push, and an incoming view on pop is not animated.
        if (to != null && toAddedToContainer && isPush) {
            result.play(ObjectAnimator.ofFloat(to, View.ALPHA, 0.0f, 1.0f));
        }

        if (from != null && !isPush) {
            result.play(ObjectAnimator.ofFloat(from, View.ALPHA, 1.0f, 0.0f));
        }

        return result;
    }

    /**
     * Restores the full opacity that the pop fade-out takes away.
     */
    @Override
    protected void resetFromView(View from) {
        from.setAlpha(1.0f);
    }

}
