package com.welveza.android.controller;

import android.os.Bundle;
import android.view.View;

import com.seldevo.e;

/**
 * Overlay that casts s() to Callbacks each time a view is bound and clears it again in d(View).
 */
public abstract class CallbackController<Callbacks> extends OverlayController {
    protected Callbacks callbacks;

    protected CallbackController() {
    }

    protected CallbackController(Bundle args) {
        super(args);
    }

    @Override
    protected void a(View view) {
        super.a(view);

        e target = s();
        try {
            callbacks = (Callbacks) target;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("The " + target.getClass() + " must implement callbacks");
        }
    }

    @Override
    protected void d(View view) {
        super.d(view);
        // Cleared so the target is no longer referenced after d(View).
        callbacks = null;
    }





}
