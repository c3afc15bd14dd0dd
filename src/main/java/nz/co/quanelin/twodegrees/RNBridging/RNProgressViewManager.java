/*
 * Drives a processing overlay drawn in JS by emitting processingViewStateChange events through the
 * device event emitter. The display event carries message, visible=true, isProcessing and
 * progressColor, and the hide event carries only visible=false. onProgressViewClick, called from
 * JS, clears the app state's transaction and then hides the overlay. The package registers this
 * module only when the RN_BIG_BOY toggle is on.
 */
package nz.co.quanelin.twodegrees.RNBridging;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import nz.co.quanelin.twodegrees.App;

@ReactModule(name = RNProgressViewManager.NAME)
public class RNProgressViewManager extends ReactContextBaseJavaModule {
    private static final String LOG_TAG = "RNProgressViewManager";
    public static final String NAME = "RNProgressViewManager";
    private static final String EVENT_NAME_ON_PROCESSING_VIEW_STATE_CHANGE = "processingViewStateChange";

    RNProgressViewManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod()
    public void onProgressViewClick() {
        // The transaction is cleared before the hide event goes out, so JS sees the overlay close
        // only after that state is gone.
        App.getInstance().getAppState().clearTransaction();
        emitHideProcessingView();
    }

    public void emitDisplayProcessingView(String message, boolean showProgress, String color){
        WritableMap map = Arguments.createMap();
        map.putString("message", message);
        map.putBoolean("visible", true);
        // Lets the overlay show a message without a progress indicator by passing false.
        map.putBoolean("isProcessing", showProgress);
        map.putString("progressColor", color);

        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_NAME_ON_PROCESSING_VIEW_STATE_CHANGE, map);
    }

    public void emitHideProcessingView() {
        WritableMap map = Arguments.createMap();
        // Only visible is sent, so a JS listener must not rely on the message, isProcessing or
        // progressColor keys being present when hiding.
        map.putBoolean("visible", false);

        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_NAME_ON_PROCESSING_VIEW_STATE_CHANGE, map);
    }
}
