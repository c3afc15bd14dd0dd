/*
 * Wraps SplashController as the React Native view RNSplashScreenView. getPreconfiguredNativeVC
 * passes the view's argument bundle straight to the controller's constructor, and getName gives
 * React Native the component name that JS code refers to.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers;

import android.content.Context;
import android.os.Bundle;

import com.facebook.react.uimanager.ThemedReactContext;

import nz.co.quanelin.twodegrees.ui.splash.SplashController;

public class RNSplashScreenViewManager extends AbstractRNNativeVCWrapperViewManager<SplashController, RNSplashScreenViewManager.RNSplashScreenView> {

    public static final String REACT_CLASS = "RNSplashScreenView";

    static class RNSplashScreenView extends RNNativeVCWrapperView {
        public RNSplashScreenView(Context context) {
            super(context);
        }
    }

    @Override
    protected RNSplashScreenView createViewInstance(ThemedReactContext reactContext) {
        return new RNSplashScreenView(reactContext);
    }

    @Override
    protected SplashController getPreconfiguredNativeVC(RNSplashScreenView view) {
        // This class declares no props, so it adds no keys of its own to the bundle.
        final Bundle b = getArgBundle(view);


        return new SplashController(b);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
