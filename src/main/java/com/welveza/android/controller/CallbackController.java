package com.welveza.android.controller;

import android.os.Bundle;
import android.view.View;

import com.seldevo.Controller;

/**
 * Overlay that casts getTargetController() to Callbacks each time a view is bound and clears it again in detachView(View).
 */
public abstract class CallbackController<Callbacks> extends OverlayController {
    protected Callbacks callbacks;

    protected CallbackController() {
    }

    protected CallbackController(Bundle args) {
        super(args);
    }

    @Override
    protected void attachView(View view) {
        super.attachView(view);

        Controller target = getTargetController();
        try {
            callbacks = (Callbacks) target;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("The " + target.getClass() + " must implement callbacks");
        }
    }

    @Override
    protected void detachView(View view) {
        super.detachView(view);
        // Cleared so the target is no longer referenced after detachView(View).
        callbacks = null;
    }





}
