/*
 * Lets JS read every feature-toggle state synchronously and hear about later changes.
 * getFeatureToggles builds a map from toggle name to boolean out of FeatureToggleService.
 * emitFeatureNetworkHasChanged builds the same map and emits it as FEATURE_TOGGLE_STATE_CHANGE
 * through the React context held in a static field, so native code can call it without a module
 * instance. If no module has been built yet, the tracker records an error and nothing is emitted.
 */
package nz.co.quanelin.twodegrees.RNBridging;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Map;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.services.FeatureToggleService;

@ReactModule(name = RNFeatureTogglesModule.NAME)
public class RNFeatureTogglesModule extends ReactContextBaseJavaModule {
    public static final String NAME = "RNFeatureTogglesModule";
    public static final String LOG_TAG = "RNFeatureToggles";
    /**
     * Overwritten by each new module and never cleared, so only the latest React context gets
     * change events.
     */
    private static ReactApplicationContext myReactContext = null;

    RNFeatureTogglesModule(ReactApplicationContext reactContext) {
        super(reactContext);
        RNFeatureTogglesModule.myReactContext = reactContext;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * JS gets the map back as a direct return value instead of a promise, with its thread blocked
     * until the map is built.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    WritableMap getFeatureToggles() {
        Log.d(LOG_TAG, "Invoked getFeatureToggles");

        WritableMap map = Arguments.createMap();

        for (Map.Entry<String, Boolean> entry: FeatureToggleService.getFeatureStates().entrySet()) {
            map.putBoolean(entry.getKey(), entry.getValue());
        }

        return map;
    }

    enum FTEventName {
        FEATURE_TOGGLE_STATE_CHANGE("FEATURE_TOGGLE_STATE_CHANGE");

        /**
         * The string JS listens for; it matches the constant's name.
         */
        public String rawValue;

        FTEventName(String value) {
            this.rawValue = value;
        }
    }

    public static void emitFeatureNetworkHasChanged() {
        // Built before the null check, so it holds the toggle states as they are at call time.
        WritableMap map = Arguments.createMap();

        for (Map.Entry<String, Boolean> entry: FeatureToggleService.getFeatureStates().entrySet()) {
            map.putBoolean(entry.getKey(), entry.getValue());
        }

        // Null until the package has built this module, for example while the React instance is
        // still starting.
        if (myReactContext == null) {
            App.getInstance().getAnalyticsTracker().trackError("Received new feature toggles from the API while spinning up RN instance. The feature flags may not be applied properly to JS code.");
            return;
        }
        myReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(FTEventName.FEATURE_TOGGLE_STATE_CHANGE.rawValue, map);
    }
}
