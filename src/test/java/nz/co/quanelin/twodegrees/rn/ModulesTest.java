/*
 * Drives the analytics, feature toggle, loading screen and progress view modules through rn-call.
 * It checks their effects on the app's tracker, Firebase's logged events, the loading screen
 * fragment, and events sent to JS. Two tests change process-wide toggle state and restore it in
 * finally blocks, so later tests start with those features off.
 */
package nz.co.quanelin.twodegrees.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.sentry.react.RNSentryModule;
import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.services.FeatureToggleService;
import nz.co.quanelin.twodegrees.ui.splash.LoadingScreen;
import stubs.device.Device;

/** The analytics, feature toggle, loading screen and progress modules as JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {

    @Test
    public void analyticsReachTheTrackerAndSentry() throws Exception {
        try (Device d = Device.start("stubs/api/seed.json")) {
            d.settle();
            AnalyticsTracker tracker = App.getInstance().getAnalyticsTracker();
            d.run("rn-call RNBridgingAnalyticsModule initAndroid",
                    "rn-call RNBridgingAnalyticsModule logEvent [\"rn_tap\", {\"where\": \"home\"}]");
            // initAndroid must give the tracker Sentry options. assertSame requires RNSentryModule
            // to hold that very instance, not just an equal one.
            assertNotNull(tracker.getSentryOptions());
            assertSame(tracker.getSentryOptions(), ((RNSentryModule) d.reactContext(false).getNativeModule(RNSentryModule.NAME)).getSentryOptions());
            // The last logged Firebase event carries the JS event name and its map as bundle
            // params.
            List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getInstance(d.activity()).getLoggedEvents();
            FirebaseAnalytics.LoggedEvent last = events.get(events.size() - 1);
            assertEquals("rn_tap", last.name);
            assertEquals("home", last.params.getString("where"));
        }
    }

    @Test
    public void featureTogglesAndTheirChangesReachJs() throws Exception {
        try (Device d = Device.start("stubs/api/seed.json")) {
            d.settle();
            // getFeatureToggles answers with a call into JS, which is the latest received string.
            // APP_LINKING is false there before any header turns it on.
            d.run("rn-call RNFeatureTogglesModule getFeatureToggles");
            List<String> received = d.reactContext(false).received;
            assertTrue(received.toString(), received.get(received.size() - 1).contains("\"APP_LINKING\":false"));

            // The carrier turns a feature on in its replies: JS is told on the next call.
            d.server.update(s -> ((ObjectNode) s.get("settings")).putObject("feature_headers").put("x-2degrees-feature-app-linking", "on"));
            try {
                // After the server starts sending the feature header, sign-in's requests get
                // replies that carry it. A FEATURE_TOGGLE_STATE_CHANGE event with APP_LINKING true
                // must then reach JS.
                d.run("tap Skip", "type login_input_email jo.smith@example.com", "type login_input_password Secret123", "tap login_button");
                assertTrue(received.toString(), received.stream().anyMatch(s -> s.startsWith("RCTDeviceEventEmitter.emit(\"FEATURE_TOGGLE_STATE_CHANGE\"") && s.contains("\"APP_LINKING\":true")));
            } finally {
                // Turns the toggle off again through updateFromBundle, even when the assertion
                // fails, so the change doesn't carry into other tests.
                Bundle off = new Bundle();
                off.putString("x-2degrees-feature-app-linking", "off");
                FeatureToggleService.updateFromBundle(off);
            }
        }
    }

    @Test
    public void withRnBigBoyJsHidesTheLoadingScreenAndTheProgressView() throws Exception {
        try (Device d = Device.start("stubs/api/seed.json")) {
            d.settle();
            // The stored override, read at start (the React instance starts later, on the first JS call).
            setStoredRnBigBoy("on");
            try {
                // The loading screen is a fragment tagged LoadingScreen, and the JS hide call must
                // remove it.
                LoadingScreen.show((AppCompatActivity) d.activity());
                d.settle();
                assertNotNull(((AppCompatActivity) d.activity()).getSupportFragmentManager().findFragmentByTag("LoadingScreen"));
                d.run("rn-call RNLoadingScreen hide");
                assertNull(((AppCompatActivity) d.activity()).getSupportFragmentManager().findFragmentByTag("LoadingScreen"));

                // A progress view click is reported to JS as a processingViewStateChange event
                // with visible false.
                d.run("rn-call RNProgressViewManager onProgressViewClick");
                assertTrue(d.reactContext(false).received.contains("RCTDeviceEventEmitter.emit(\"processingViewStateChange\",{\"visible\":false})"));
                // JS mounts screens directly then: no wrapper view managers.
                assertNull(d.reactContext(false).getViewManager("RNDashboardView"));
            } finally {
                setStoredRnBigBoy("off");
            }
        }
    }

    private static void setStoredRnBigBoy(String value) {
        // commit stores the override synchronously, before FeatureToggleService.init reads the
        // preferences again.
        App.getInstance().getSharedPreferences("twoDegreesFts", Context.MODE_PRIVATE).edit().putString("RN_BIG_BOY", value).commit();
        FeatureToggleService.init(App.getInstance());
    }
}
