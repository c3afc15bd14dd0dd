/*
 * Exposes a React Native native module named "RNLoadingScreen" with one JavaScript-callable
 * method, which dismisses the native loading screen through LoadingScreen.hide().
 */
package nz.co.quanelin.twodegrees.RNBridging.RNLoadingScreenModule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

import nz.co.quanelin.twodegrees.ui.splash.LoadingScreen;

@ReactModule(name = RNLoadingScreenModule.NAME)
public class RNLoadingScreenModule extends ReactContextBaseJavaModule {

    public static final String LOG_TAG = "RNLoadingScreen";
    public static final String NAME = "RNLoadingScreen";

    public RNLoadingScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Takes no arguments and returns nothing, so JavaScript gets no confirmation that the screen
     * was hidden.
     */
    @ReactMethod
    public void hide() {
        LoadingScreen.hide();
    }
}
