package nz.co.quanelin.twodegrees.RNBridging.ViewControllers;

import android.os.Bundle;

import nz.co.quanelin.twodegrees.ui.common.NavRoute;

/**
 * Callbacks from a wrapped controller; shouldIntercept reports whether a given route is taken
 * here.
 */
public interface RNInterceptor {
    boolean shouldIntercept(NavRoute route);

    void onRoute(NavRoute route, Bundle bundle);
    void onResult(Bundle bundle);
    void onNavigate(String route, boolean overlay, String imageReference);
    void onLoading(boolean shouldShow);
    void onError(String message);
    void onCancel();
    void onFinish();
}
