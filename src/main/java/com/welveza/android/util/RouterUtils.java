package com.welveza.android.util;

import com.seldevo.e;

public final class RouterUtils {

    /**
     * Walks p() upward until it returns null and returns that top-most controller.
     */
    public static e findRootRouter(e controller) {
        while (controller.p() != null) {
            controller = controller.p();
        }

        return controller;
    }



}
