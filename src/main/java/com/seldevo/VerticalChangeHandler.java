package com.seldevo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Modal: a push slides the new view up from the bottom, a pop slides the old view down.
 */
public class VerticalChangeHandler extends AnimatorChangeHandler {

    @Override
    protected Animator getAnimator(ViewGroup container, View from, View to, boolean isPush, boolean toAddedToContainer) {
        AnimatorSet set = new AnimatorSet();
        if (isPush && to != null) {
            set.play(ObjectAnimator.ofFloat(to, View.TRANSLATION_Y, container.getHeight(), 0));
        } else if (!isPush && from != null) {
            set.play(ObjectAnimator.ofFloat(from, View.TRANSLATION_Y, container.getHeight()));
        }
        return set;
    }

    @Override
    protected void resetFromView(View from) {
        from.setTranslationY(0);
    }
}
