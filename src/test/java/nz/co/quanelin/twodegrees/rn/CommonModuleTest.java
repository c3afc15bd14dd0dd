/*
 * Calls RNBridgingCommonModule the way JS does, through the Device's rnCall or rn-call commands.
 * Each test checks resolved promise values, the screens that follow, and the calls into JS that
 * the recording react context logged. resolved settles the device and turns a ReadableMap into a
 * HashMap, so tests read plain maps and lists. jsScreenTag finds the current JS screen's root tag,
 * so navigation calls can name it.
 */
package nz.co.quanelin.twodegrees.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubs.device.Device;
import stubs.react.RecordingPromise;

/** RNBridgingCommonModule as JS calls it, from the start command: the customer's data, navigation, the contacts feature. */
@RunWith(RobolectricTestRunner.class)
public class CommonModuleTest {
    private static final String MODULE = "RNBridgingCommonModule";

    /**
     * settle runs first so work posted by the call completes. The test then fails with the method
     * name and the rejection if the promise holds no value.
     */
    private static Object resolved(Device d, String method, String args) throws Exception {
        RecordingPromise promise = d.rnCall(MODULE, method, args);
        d.settle();
        assertTrue(method + " " + promise.rejection, promise.value != null);
        return promise.value instanceof ReadableMap ? ((ReadableMap) promise.value).toHashMap() : promise.value;
    }

    private static int jsScreenTag(Device d) {
        // Takes the first ReactRootView in view order. If there is none, it fails with a screen
        // dump.
        for (android.view.View v : d.views()) if (v instanceof ReactRootView) return ((ReactRootView) v).getRootViewTag();
        throw new AssertionError(d.screen("no JS screen"));
    }

    /**
     * The calls into JS that the recording react context logged as strings, such as emitted events
     * and unmounts.
     */
    private static List<String> received(Device d) {
        return d.reactContext(false).received;
    }

    @Test
    public void jsReadsTheSignedInCustomerAndConnection() throws Exception {
        try (Device d = Device.start("stubs/api/seed.json")) {
            d.signIn("jo.smith@example.com", "Secret123", "0221234567");
            Map<?, ?> customer = (Map<?, ?>) resolved(d, "getCustomer", "[]");
            assertEquals("CN1001", customer.get("selectedConnectionId"));
            assertEquals("Jo Smith", ((Map<?, ?>) ((List<?>) customer.get("accountSummaries")).get(0)).get("name"));
            // getConnection takes the connection id as its single JSON array argument.
            Map<?, ?> connection = (Map<?, ?>) resolved(d, "getConnection", "[\"CN1001\"]");
            assertEquals("0221234567", connection.get("msisdn"));
            assertEquals("Prepay Combo $20", ((Map<?, ?>) connection.get("plan")).get("name"));
            // JS selects the other connection: the app follows it.
            d.rnCall(MODULE, "setCurrentConnection", "[\"CN1002\"]");
            // setCurrentConnection's promise isn't waited on. The following getCustomer must
            // already report the billing profile of the second connection.
            assertEquals("BP-POST-1", ((Map<?, ?>) resolved(d, "getCustomer", "[]")).get("selectedBillingProfileId"));
        }
    }

    @Test
    public void navigationFromAJsScreenMovesTheNativeRouter() throws Exception {
        try (Device d = Device.start("stubs/api/seed.json")) {
            d.signIn("jo.smith@example.com", "Secret123", "0221234567");
            d.run("tap Spend history");
            // Spend history opens a JS screen. Its tag goes to navigatePush, which must bring up
            // the native Spend control screen.
            int tag = jsScreenTag(d);
            d.run("rn-call " + MODULE + " navigatePush [" + tag + ", \"Settings.SpendControl\", {}]");
            assertTrue(d.screen(""), d.screen("").contains("toolbar_title TextView \"Spend control\""));
            // After back, popping that tag must return to the dashboard and unmount the JS
            // application at the same root tag.
            d.run("back", "rn-call " + MODULE + " navigatePop [" + tag + "]");
            assertNotNull(d.screen(""), d.find("dashboard_drawerLayout"));
            assertTrue(received(d).contains("AppRegistry.unmountApplicationComponentAtRootTag(" + tag + ")"));
            // A name the app doesn't map is refused; popAll goes back to the dashboard.
            d.run("tap Spend history");
            int next = jsScreenTag(d);
            // A screen name the app doesn't map rejects the promise with a message naming it.
            assertTrue(d.rnCall(MODULE, "navigatePush", "[" + next + ", \"Nowhere\", {}]").rejection.contains("'Nowhere' neither is mapped nor exists"));
            d.run("rn-call " + MODULE + " navigatePopAll [" + next + "]");
            assertNotNull(d.screen(""), d.find("dashboard_drawerLayout"));
        }
    }

    @Test
    public void contactsFeatureStateAndItsEvents() throws Exception {
        try (Device d = Device.start("stubs/api/seed.json")) {
            d.settle();
            // The contacts feature starts as notDetermined, and disabling it makes it
            // userDisabled.
            assertEquals("notDetermined", resolved(d, "getFeatureState", "[\"ContactNames\"]"));
            resolved(d, "disableFeature", "[\"ContactNames\"]");
            assertEquals("userDisabled", resolved(d, "getFeatureState", "[\"ContactNames\"]"));
            // With READ_CONTACTS granted, enabling resolves true and emits a state change event
            // marking the feature available.
            shadowOf(d.activity().getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
            assertEquals(true, resolved(d, "enableFeature", "[\"ContactNames\"]"));
            assertTrue(received(d).contains("RCTDeviceEventEmitter.emit(\"SUPPORTED_FEATURE_STATE_CHANGE\",{\"featureName\":\"ContactNames\",\"state\":\"available\"})"));
        }
    }
}
