// Stands in for the Sentry React Native SDK's native module (io.sentry.react, not served by any
// registry): it keeps the native SentryOptions handed over by the app, for the JS side to share.
package io.sentry.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

import io.sentry.SentryOptions;

@ReactModule(name = RNSentryModule.NAME)
public class RNSentryModule extends ReactContextBaseJavaModule {
    public static final String NAME = "RNSentry";

    private SentryOptions sentryOptions;

    public RNSentryModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public void setSentryOptions(SentryOptions sentryOptions) {
        this.sentryOptions = sentryOptions;
    }

    public SentryOptions getSentryOptions() {
        return sentryOptions;
    }
}
