/*
 * Callbacks that let the React Native side take over a controller's navigation, dialogs, and
 * loading or processing views; shouldIntercept decides, route by route, whether onRoute is used.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers;

import android.os.Bundle;

import nz.co.quanelin.twodegrees.ui.common.NavRoute;

public interface RNInterceptor {
    boolean shouldIntercept(NavRoute route);

    void onRoute(NavRoute route, Bundle bundle);
    void onDialogPresent(Bundle dialogArgs);
    void showProcessingView(String message, boolean showProgress, String colorName);
    void onLoading(boolean shouldShow);
    void onDialogResult(String tag);
    void hideProcessingView();
    void onNavigateBack();
}
