/*
 * Swaps the container from one view to the other in a single step, with no animation.
 */
package com.seldevo;

import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps the views at once, without animation.
 */
public class SimpleSwapChangeHandler extends ChangeHandler {

    @Override
    public void performChange(ViewGroup container, View from, View to, boolean isPush, Runnable onDone) {
        addToView(container, from, to, isPush);
        if (from != null && removesFrom(isPush)) {
            container.removeView(from);
        }
        // onDone runs before performChange returns, so completion happens synchronously.
        onDone.run();
    }
}
