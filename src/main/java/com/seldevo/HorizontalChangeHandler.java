package com.seldevo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Push: the new view slides in from the right and the old one out to the left; pop reverses.
 */
public class HorizontalChangeHandler extends AnimatorChangeHandler {

    @Override
    protected Animator getAnimator(ViewGroup container, View from, View to, boolean isPush, boolean toAddedToContainer) {
        AnimatorSet set = new AnimatorSet();
        int width = container.getWidth();
        if (from != null) {
            set.play(ObjectAnimator.ofFloat(from, View.TRANSLATION_X, isPush ? -width : width));
        }
        if (to != null) {
            set.play(ObjectAnimator.ofFloat(to, View.TRANSLATION_X, isPush ? width : -width, 0));
        }
        return set;
    }

    @Override
    protected void resetFromView(View from) {
        from.setTranslationX(0);
    }
}
