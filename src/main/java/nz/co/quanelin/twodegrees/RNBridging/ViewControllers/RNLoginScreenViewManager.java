/*
 * Wraps LoginController as the React Native view RNLoginView. The base class calls
 * getPreconfiguredNativeVC, which hands the view's whole argument bundle to the controller
 * unchanged.
 */
package nz.co.quanelin.twodegrees.RNBridging.ViewControllers;

import android.content.Context;
import android.os.Bundle;

import com.facebook.react.uimanager.ThemedReactContext;

import nz.co.quanelin.twodegrees.ui.login.LoginController;

public class RNLoginScreenViewManager extends AbstractRNNativeVCWrapperViewManager<LoginController, RNLoginScreenViewManager.RNLoginView> {

    public static final String REACT_CLASS = "RNLoginView";

    static class RNLoginView extends RNNativeVCWrapperView {
        public RNLoginView(Context context) {
            super(context);
        }
    }

    @Override
    protected RNLoginView createViewInstance(ThemedReactContext reactContext) {
        return new RNLoginView(reactContext);
    }

    @Override
    protected LoginController getPreconfiguredNativeVC(RNLoginView view) {
        // No @ReactProp setters are declared in this class, so nothing here adds keys to the
        // bundle passed to the controller.
        final Bundle b = getArgBundle(view);


        return new LoginController(b);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
