package com.seldevo;

import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps the views of two controllers in a router's container: adds {@code to} (when it is not
 * in the container yet) and removes {@code from} on a pop, or on a push when
 * {@link #removesFromViewOnPush()}; then runs {@code onDone}.
 */
public abstract class ChangeHandler {

    /**
     * False for overlays: the view below stays in the container and attached.
     */
    public boolean removesFromViewOnPush() {
        return true;
    }

    public abstract void performChange(ViewGroup container, View from, View to, boolean isPush, Runnable onDone);

    /**
     * Adds to above from on a push and below it on a pop. Returns whether to was added here.
     */
    protected boolean addToView(ViewGroup container, View from, View to, boolean isPush) {
        if (to == null || to.getParent() != null) {
            return false;
        }
        int index = (isPush || from == null) ? -1 : container.indexOfChild(from);
        container.addView(to, index);
        return true;
    }

    protected boolean removesFrom(boolean isPush) {
        return !isPush || removesFromViewOnPush();
    }

    public interface ChangeListener {
        void onChangeStarted(Controller to, Controller from, boolean isPush, ViewGroup container, ChangeHandler handler);

        void onChangeCompleted(Controller to, Controller from, boolean isPush, ViewGroup container, ChangeHandler handler);
    }
}
