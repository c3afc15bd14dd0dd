/*
 * Pairs a controller with an optional tag, push and pop change handlers and a push-order index,
 * set up fluently through of() and the setters. saveState flattens all of these into a Bundle. The
 * Bundle constructor rebuilds the controller through Controller.newInstance and the handlers from
 * their class names. The index stays -1 until ensureIndex draws one from a StateSaver.
 */
package com.seldevo;

import android.os.Bundle;

import com.navigation.routing.internal.StateSaver;
import com.navigation.routing.transitions.TransitionOptions;

/**
 * A controller on a router's backstack, with its tag and the change handlers used when it is
 * pushed and popped.
 */
public class BackstackEntry {
    public final Controller controller;
    private String tag;
    private ChangeHandler pushChangeHandler;
    private ChangeHandler popChangeHandler;
    /**
     * -1 means unassigned; ensureIndex sets it once, and later calls keep the existing value.
     */
    private int index = -1;

    private BackstackEntry(Controller controller) {
        this.controller = controller;
    }

    /**
     * Rebuilds an entry and its controller from {@link #saveState()}.
     */
    BackstackEntry(Bundle bundle) {
        controller = Controller.newInstance(bundle.getBundle("BackstackEntry.controller"));
        tag = bundle.getString("BackstackEntry.tag");
        pushChangeHandler = newChangeHandler(bundle.getString("BackstackEntry.pushChangeHandler"));
        popChangeHandler = newChangeHandler(bundle.getString("BackstackEntry.popChangeHandler"));
        // Defaults to -1 when absent, so an entry saved before it was indexed can still get an
        // index later.
        index = bundle.getInt("BackstackEntry.index", -1);
    }

    public static BackstackEntry of(Controller controller) {
        return new BackstackEntry(controller);
    }

    public BackstackEntry tag(String tag) {
        this.tag = tag;
        return this;
    }

    public String tag() {
        return tag;
    }

    public BackstackEntry pushChangeHandler(ChangeHandler handler) {
        this.pushChangeHandler = handler;
        return this;
    }

    public ChangeHandler pushChangeHandler() {
        return pushChangeHandler;
    }

    public BackstackEntry popChangeHandler(ChangeHandler handler) {
        this.popChangeHandler = handler;
        return this;
    }

    public ChangeHandler popChangeHandler() {
        return popChangeHandler;
    }

    /**
     * Uses the options for both directions.
     */
    public void setTransitionOptions(TransitionOptions transitionOptions) {
        this.pushChangeHandler = transitionOptions;
        this.popChangeHandler = transitionOptions;
    }

    void ensureIndex(StateSaver stateSaver) {
        if (index == -1) {
            index = stateSaver.nextIndex();
        }
    }

    Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBundle("BackstackEntry.controller", controller.saveState());
        bundle.putString("BackstackEntry.tag", tag);
        // Change handlers are rebuilt from their class names through their no-arg constructors.
        bundle.putString("BackstackEntry.pushChangeHandler", pushChangeHandler != null ? pushChangeHandler.getClass().getName() : null);
        bundle.putString("BackstackEntry.popChangeHandler", popChangeHandler != null ? popChangeHandler.getClass().getName() : null);
        bundle.putInt("BackstackEntry.index", index);
        return bundle;
    }

    private static ChangeHandler newChangeHandler(String className) {
        if (className == null) {
            return null;
        }
        try {
            // Requires an accessible no-arg constructor; any failure, a missing class included,
            // becomes a RuntimeException naming the class.
            return (ChangeHandler) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot recreate change handler " + className, e);
        }
    }
}
