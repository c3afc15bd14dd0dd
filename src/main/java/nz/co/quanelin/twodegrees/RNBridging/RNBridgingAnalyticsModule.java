/*
 * Exposes the app's AnalyticsTracker to JavaScript as a native module: each React method forwards
 * screens, events, breadcrumbs, non-fatal errors or tags to the tracker, turning ReadableMap
 * payloads into HashMaps or passing null when JS sends none. getConstants gives JS the install and
 * session IDs as a snapshot taken when the constants are read. initAndroid passes the tracker's
 * Sentry options to the React Native Sentry module, so both report with the same configuration.
 */
package nz.co.quanelin.twodegrees.RNBridging;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

import io.sentry.SentryOptions;
import io.sentry.react.RNSentryModule;

import java.util.HashMap;
import java.util.Map;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;

@ReactModule(name = RNBridgingAnalyticsModule.NAME)
public class RNBridgingAnalyticsModule extends ReactContextBaseJavaModule {
    public static final String NAME = "RNBridgingAnalyticsModule";
    public static final String LOG_TAG = "RNBridgingAnalytics";
    /**
     * Taken from the App singleton when the module is built, so the App instance must exist before
     * the package creates its modules.
     */
    private final AnalyticsTracker mAnalyticsTracker = App.getInstance().getAnalyticsTracker();

    RNBridgingAnalyticsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    // Hands the native Sentry options over to the RN Sentry module
    @ReactMethod()
    public void initAndroid() {
        // A null result means the tracker is not set up yet; the call only logs a warning and JS
        // may call it again later.
        SentryOptions options = mAnalyticsTracker.getSentryOptions();
        if (options == null) {
            Log.w(LOG_TAG, "AnalyticsTracker is not initialised yet");
            return;
        }
        // Relies on RNSentryModule being registered in the same React context.
        getReactApplicationContext().getNativeModule(RNSentryModule.class).setSentryOptions(options);
    }

    @ReactMethod()
    void logScreen(String screenName) {
        Log.d(LOG_TAG, String.format("Invoked logScreen name=%s", screenName));
        mAnalyticsTracker.trackScreenName(screenName);
    }

    @ReactMethod()
    void logEvent(String eventName, ReadableMap data) {
        Log.d(LOG_TAG, String.format("Invoked logEvent name=%s", eventName));
        HashMap<String, Object> realData = (data == null) ? null : data.toHashMap();
        mAnalyticsTracker.trackNamedEvent(eventName, realData);
    }

    @ReactMethod()
    void leaveBreadcrumb(String message, String category, ReadableMap data) {
        mAnalyticsTracker.trackLog(message, category,(data == null) ? null : data.toHashMap());
    }

    @ReactMethod()
    void logNonFatalError(String errorClass, String errorMessage, ReadableMap metadata) {
        // The tracker takes the message before the class, the reverse of the order JS passes them
        // in.
        mAnalyticsTracker.trackErrorWithDetails(errorMessage, errorClass, (metadata == null) ? null : metadata.toHashMap());
    }

    @ReactMethod()
    void addTag(String key, String string) {
        mAnalyticsTracker.setTag(key, string);
    }

    @ReactMethod
    void generateCorrelationId(Promise promise) {
        // Resolves with whatever generateSessionId returns; this method has no reject path.
        promise.resolve(mAnalyticsTracker.generateSessionId());
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("INSTALL_ID", mAnalyticsTracker.getInstallId());
        constants.put("SESSION_ID", mAnalyticsTracker.getSessionId());
        constants.put("SENTRY_DSN", "<SENTRY_DSN>");
        return constants;
    }
}
