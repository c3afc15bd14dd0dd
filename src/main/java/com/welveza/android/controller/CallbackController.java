/*
 * Binds an overlay to the controller that targets it. After the parent's attachView(View) runs,
 * the target is checked against the class given as this subclass's type argument and stored in
 * callbacks, so overlay code can call the target through that interface until detachView(View)
 * drops it. A null target is allowed and leaves callbacks null.
 */
package com.welveza.android.controller;

import android.os.Bundle;
import android.view.View;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.seldevo.Controller;

/**
 * Overlay that casts getTargetController() to Callbacks each time a view is bound and clears it again in detachView(View).
 */
public abstract class CallbackController<Callbacks> extends OverlayController {
    /**
     * Set only between attachView(View) and detachView(View); it is null when the overlay has no
     * target controller.
     */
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
            // The cast below is unchecked and cannot fail at runtime, so the type is tested by
            // hand through callbacksType().
            if (target != null && !callbacksType().isInstance(target)) {
                throw new ClassCastException();
            }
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

    /**
     * Finds the class that extends CallbackController directly and reads its type argument. Foo
     * extends CallbackController<Listener> gives Listener, and CallbackController<List<String>>
     * gives List; a raw or type-variable argument gives Object, which accepts any target.
     */
    private Class<?> callbacksType() {
        Class<?> type = getClass();
        // Climbs from deeper subclasses, for example Bar extends Foo, up to the direct subclass.
        while (type.getSuperclass() != CallbackController.class) {
            type = type.getSuperclass();
        }
        Type generic = type.getGenericSuperclass();
        if (generic instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
            if (arg instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) arg).getRawType();
            }
        }
        return Object.class;
    }





}
