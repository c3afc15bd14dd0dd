package com.welveza.android.util;

import com.seldevo.Controller;

public final class RouterUtils {

    /**
     * Walks getParentController() upward until it returns null and returns that top-most controller.
     */
    public static Controller findRootController(Controller controller) {
        while (controller.getParentController() != null) {
            controller = controller.getParentController();
        }

        return controller;
    }



}
