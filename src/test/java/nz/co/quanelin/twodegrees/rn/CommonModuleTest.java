package nz.co.quanelin.twodegrees.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import nz.co.quanelin.twodegrees.App;
import stubs.device.ContactsStandIn;
import stubs.device.Device;
import stubs.react.RecordingPromise;

import static org.robolectric.Shadows.shadowOf;

/** RNBridgingCommonModule as JS calls it, from the start command: data of the signed-in customer, navigation, contacts. */
@RunWith(RobolectricTestRunner.class)
public class CommonModuleTest {
    private static final String MODULE = "RNBridgingCommonModule";

    private static Map<?, ?> resolved(Device d, String method, String args) throws Exception {
        RecordingPromise promise = d.rnCall(MODULE, method, args);
        d.settle();
        assertTrue(method + " settled", promise.isSettled());
        assertNull(method + " rejected", promise.rejection);
        return promise.value instanceof ReadableMap ? ((ReadableMap) promise.value).toHashMap() : Map.of("value", promise.value);
    }

    private static ReactRootView jsScreen(Device d) {
        for (android.view.View v : d.views()) if (v instanceof ReactRootView) return (ReactRootView) v;
        throw new AssertionError(d.screen("no JS screen"));
    }

    private static List<String> received(Device d) {
        return d.reactContext(false).received;
    }

    @Test
    public void jsReadsTheSignedInCustomerAndConnection() throws Exception {
        try (Device d = Device.start("stubs/api/seed.json")) {
            d.settle();
            d.signIn("jo.smith@example.com", "Secret123", "0221234567");

            Map<?, ?> customer = resolved(d, "getCustomer", null);
            assertEquals("CN1001", customer.get("selectedConnectionId"));
            assertEquals("BP-PRE-1", customer.get("selectedBillingProfileId"));
            Map<?, ?> account = (Map<?, ?>) ((List<?>) customer.get("accountSummaries")).get(0);
            assertEquals("Jo Smith", account.get("name"));
            assertEquals(2, ((List<?>) account.get("msisdnList")).size());

            Map<?, ?> connection = resolved(d, "getConnection", "[\"CN1001\"]");
            assertEquals("0221234567", connection.get("msisdn"));
            assertEquals("Prepay Combo $20", ((Map<?, ?>) connection.get("plan")).get("name"));
            assertEquals("standard", ((Map<?, ?>) ((Map<?, ?>) connection.get("balances")).get("data")).get("limitType"));

            assertEquals("jo.smith@example.com", resolved(d, "getAccount", "[\"ACC100\"]").get("email"));
            assertEquals("Jo", ((Map<?, ?>) ((List<?>) resolved(d, "getBillingProfile", "[\"BP-PRE-1\"]").get("connections")).get(0)).get("firstName"));
            RecordingPromise cards = d.rnCall(MODULE, "getSavedCards", null);
            d.settle();
            assertEquals("card-1", ((ReadableMap) ((com.facebook.react.bridge.ReadableArray) cards.value).getMap(0)).getString("id"));
            assertEquals(true, resolved(d, "checkPassword", "[\"Secret123\"]").get("value"));
            assertEquals(false, resolved(d, "checkPassword", "[\"wrong\"]").get("value"));
            assertEquals("null", resolved(d, "ensureAccessToken", null).get("value"));
            d.rnCall(MODULE, "incrementPinResets", "[\"CN1001\"]");
            assertEquals(1, resolved(d, "getPinResetsToday", "[\"CN1001\"]").get("value"));

            // JS selects the other connection: the app follows it.
            d.rnCall(MODULE, "setCurrentConnection", "[\"CN1002\"]");
            assertEquals("BP-POST-1", resolved(d, "getCustomer", null).get("selectedBillingProfileId"));
            assertEquals(49.5, resolved(d, "getLastBill", null).get("totalDueAmount"));
            d.rnCall(MODULE, "getConstants", null);
            assertTrue(received(d).stream().anyMatch(s -> s.startsWith(MODULE + " constants ") && s.contains("\"BASE_API_URL\":\"https://api.telco.example/api/\"")
                    && s.contains("\"RecentTransactions\":\"RecentTransactions\"")));

            resolved(d, "handleLogOut", null);
            assertNull(App.getInstance().getAppState().getSession());
        }
    }

    @Test
    public void navigationFromAJsScreenMovesTheNativeRouter() throws Exception {
        try (Device d = Device.start("stubs/api/seed.json")) {
            d.settle();
            d.signIn("jo.smith@example.com", "Secret123", "0221234567");
            d.run("tap Spend history");
            ReactRootView root = jsScreen(d);
            assertEquals("RecentTransactions", root.getJSModuleName());
            int rootTag = root.getRootViewTag();
            assertTrue(received(d).contains("AppRegistry.runApplication(\"RecentTransactions\",{\"initialProps\":{},\"rootTag\":" + (double) rootTag + "})"));

            d.run("rn-call " + MODULE + " navigatePush [" + rootTag + ", \"Settings.SpendControl\", {}]");
            assertTrue(d.screen("spend control"), d.screen("").contains("\"Spend control\""));
            d.run("back");
            assertTrue(d.screen("JS screen again"), root.isShown());
            // Back on a JS screen goes to JS, which pops it through the module.
            d.run("back");
            assertTrue(received(d).contains("RCTDeviceEventEmitter.emit(\"hardwareBackPress\",null)"));
            d.run("rn-call " + MODULE + " navigatePop [" + rootTag + "]");
            assertNotNull(d.screen("dashboard"), d.find("dashboard_drawerLayout"));
            assertTrue(received(d).contains("AppRegistry.unmountApplicationComponentAtRootTag(" + rootTag + ")"));

            // From a native screen pushed by JS, all the way back to the dashboard.
            d.run("tap Spend history");
            int next = jsScreen(d).getRootViewTag();
            d.run("rn-call " + MODULE + " navigatePush [" + next + ", \"Settings.SpendControl\", {}]",
                    "rn-call " + MODULE + " navigatePopAll [" + next + "]");
            assertNotNull(d.screen("dashboard"), d.find("dashboard_drawerLayout"));
            assertTrue(received(d).contains("AppRegistry.unmountApplicationComponentAtRootTag(" + next + ")"));
        }
    }

    @Test
    public void contactsFeatureStateAndItsEvents() throws Exception {
        try (Device d = Device.start("stubs/api/seed.json")) {
            d.settle();
            assertEquals("notDetermined", resolved(d, "getFeatureState", "[\"ContactNames\"]").get("value"));
            resolved(d, "disableFeature", "[\"ContactNames\"]");
            assertTrue(received(d).contains("RCTDeviceEventEmitter.emit(\"SUPPORTED_FEATURE_STATE_CHANGE\",{\"featureName\":\"ContactNames\",\"state\":\"userDisabled\"})"));
            assertEquals("userDisabled", resolved(d, "getFeatureState", "[\"ContactNames\"]").get("value"));

            shadowOf(d.activity().getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
            assertEquals(true, resolved(d, "enableFeature", "[\"ContactNames\"]").get("value"));
            assertTrue(received(d).contains("RCTDeviceEventEmitter.emit(\"SUPPORTED_FEATURE_STATE_CHANGE\",{\"featureName\":\"ContactNames\",\"state\":\"available\"})"));
            Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
            ContentValues sam = new ContentValues();
            sam.put(Phone.DISPLAY_NAME, "Sam Lee");
            sam.put(Phone.NUMBER, "027 765 4321");
            d.activity().getContentResolver().insert(Phone.CONTENT_URI, sam);
            Map<?, ?> names = resolved(d, "findContactNames", "[[\"0277654321\", \"0221234567\"]]");
            assertEquals(Map.of("0277654321", Map.of("fullName", "Sam Lee", "shortName", "Sam L")), names);
        }
    }
}
