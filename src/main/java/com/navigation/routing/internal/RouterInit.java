package com.navigation.routing.internal;

import android.os.Looper;

public final class RouterInit {

    /**
     * Routers touch views, so they are only set up on the main thread.
     */
    public static void ensureReady() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Routers must be set up on the main thread");
        }
    }
}
