/*
 * Builds a Router for an activity container: it makes sure routing is initialised, installs or
 * fetches the activity's RouterHost, gets the router for the container and arguments, and then
 * rebinds it.
 */
package com.seldevo;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.navigation.routing.internal.RouterHost;
import com.navigation.routing.internal.RouterInit;

public final class RouterFactory {
    public static Router create(Activity activity, ViewGroup container, Bundle args) {
        RouterInit.ensureReady();
        Router router = RouterHost.install(activity).getRouter(container, args);
        router.rebindIfNeeded();
        return router;
    }
}
