/*
 * Change handler that animates the swap of two views. It adds the incoming view, asks the subclass
 * for an animator and, when that ends, removes and resets the outgoing view if the direction calls
 * for it, then signals completion. Subclasses choose at construction whether a push also removes
 * the outgoing view.
 */
package com.seldevo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Plays the animator of {@link #getAnimator}, then removes the from view and resets it.
 */
public abstract class AnimatorChangeHandler extends ChangeHandler {
    private final boolean removesFromViewOnPush;

    protected AnimatorChangeHandler() {
        this(true);
    }

    protected AnimatorChangeHandler(boolean removesFromViewOnPush) {
        this.removesFromViewOnPush = removesFromViewOnPush;
    }

    @Override
    public boolean removesFromViewOnPush() {
        return removesFromViewOnPush;
    }

    protected abstract Animator getAnimator(ViewGroup container, View from, View to, boolean isPush, boolean toAddedToContainer);

    protected abstract void resetFromView(View from);

    @Override
    public void performChange(final ViewGroup container, final View from, View to, final boolean isPush, final Runnable onDone) {
        // toAdded is false when to is null or already has a parent; it is passed to the subclass
        // along with the views.
        boolean toAdded = addToView(container, from, to, isPush);
        Animator animator = getAnimator(container, from, to, isPush, toAdded);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // On a pop the from view is always removed; on a push only when
                // removesFromViewOnPush is true.
                if (from != null && removesFrom(isPush)) {
                    container.removeView(from);
                    resetFromView(from);
                }
                onDone.run();
            }
        });
        animator.start();
    }
}
