/*
 * Mounts the view managers registered in RNBridgingPackage through the Device's rn-mount and
 * rn-command. It checks that each wrapped native controller is presented, takes its props, and
 * reports dialogs and navigation back to JS as RCTEventEmitter calls. received and receivedOne
 * read the strings the recording react context logged. PROPS holds one props object per manager
 * name. The full test mounts every manager the React instance creates and requires their names to
 * equal PROPS's keys.
 */
package nz.co.quanelin.twodegrees.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import com.facebook.react.uimanager.ViewManager;
import com.seldevo.Controller;

import nz.co.quanelin.twodegrees.RNBridging.ViewControllers.AbstractRNNativeVCWrapperViewManager;
import nz.co.quanelin.twodegrees.ui.MainActivity;
import stubs.react.RecordingReactContext;

import stubs.device.Device;


/** The native screens JS renders through RNBridgingPackage's view managers: props, commands and events. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ViewManagersTest {

    private static List<String> received(Device d) {
        return d.reactContext(false).received;
    }

    /**
     * Passes as soon as one received string starts with the prefix and contains every part, in any
     * order. With no parts, any string with the prefix passes. Otherwise it fails, listing
     * everything received.
     */
    private static void receivedOne(Device d, String start, String... parts) {
        for (String s : received(d)) {
            if (!s.startsWith(start)) continue;
            boolean all = true;
            for (String p : parts) all &= s.contains(p);
            if (all) return;
        }
        throw new AssertionError(start + " " + String.join(" ", parts) + " not in " + received(d));
    }

    @Test
    public void dashboardShownInItsViewTakesDialogResults() throws Exception {
        try (Device d = Device.start("stubs/api/seed.json")) {
            // The 100 Minutes add-on is on hold: topping up asks first.
            d.server.update(s -> ((ObjectNode) s.path("connections").get(0).path("addons").get(0)).put("grace", true));
            d.signIn("jo.smith@example.com", "Secret123", "0221234567");
            // Opens a JS screen, then mounts and presents the dashboard wrapper on it, so the
            // native dashboard's parent is the RNDashboardView.
            d.run("tap Spend history", "rn-mount RNDashboardView {}", "rn-command present []");
            View dashboard = d.find("dashboard_drawerLayout");
            assertNotNull(d.screen("no dashboard"), dashboard);
            assertEquals("RNDashboardView", dashboard.getParent().getClass().getSimpleName());
            assertTrue(d.screen(""), d.screen("").contains("remainingData_dialText TextView \"1.26GB data left\""));

            d.run("tap Top up");
            // The on-hold dialog is sent to JS as onDialogPresent on view tag 2 with controller
            // tag dialogTopUp and its title.
            receivedOne(d, "RCTEventEmitter.receiveEvent(2,\"onDialogPresent\"", "\"controllerTag\":\"dialogTopUp\"", "\"title\":\"Add-ons on hold\"");
            // JS answers with -1, the value of Android's DialogInterface.BUTTON_POSITIVE. The
            // dashboard must then ask JS to navigate to TopUpMyself.
            d.run("rn-command dialogResult [\"dialogTopUp\", -1]");
            receivedOne(d, "RCTEventEmitter.receiveEvent(2,\"onNavigation\"", "\"name\":\"TopUpMyself\"");
        }
    }

    /**
     * Props for each manager as JSON text. The TreeMap keeps the names sorted, so the key set
     * comparison and its failure output read in a stable order. Entries with a url are also
     * checked to pass that address to their controller.
     */
    private static final Map<String, String> PROPS = new TreeMap<>(Map.ofEntries(
            Map.entry("RNAddonListView", "{\"prepayShowCurrent\": true, \"showRecommended\": false, \"initialCategories\": [\"data\"]}"),
            Map.entry("RNAddonDetailView", "{\"selectedAddonId\": \"AO-DATA-1GB\"}"),
            Map.entry("RNSharingSetupView", "{\"state\": {\"existingSharee\": {\"msisdn\": \"0227654321\", \"name\": \"Sam\"}}}"),
            Map.entry("RNSharingView", "{}"),
            Map.entry("RNBillBreakdownView", "{\"selConn\": \"CN1001\"}"),
            Map.entry("RNUsageView", "{}"),
            Map.entry("RNSpendControlView", "{}"),
            Map.entry("RNSplashScreenView", "{}"),
            Map.entry("RNLoginView", "{}"),
            Map.entry("RNWalkthroughView", "{}"),
            Map.entry("RNAccountSelectorView", "{\"isLoginFlow\": false}"),
            Map.entry("RNAutoLoginWebView", "{\"url\": \"https://www.telco.example/portal/auto\"}"),
            Map.entry("RNSessionLoginWebView", "{\"url\": \"https://www.telco.example/portal/session\", \"sessionId\": \"S1\"}"),
            Map.entry("RNBroadbandLoginWebView", "{\"url\": \"https://secure.isp.example/account\"}"),
            Map.entry("RNDashboardView", "{}"),
            Map.entry("RNLoginAndSecurityView", "{}"),
            Map.entry("RNAutoPayView", "{\"fromAddon\": false, \"selCard\": true}"),
            Map.entry("RNSavedCardsView", "{\"selectedCardId\": \"card-1\"}"),
            Map.entry("RNRegisterCardGatewayView", "{\"url\": \"https://pay.example/add\", \"transactionId\": \"T1\", \"makeAutopay\": false}")));

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void everyViewManagerPresentsItsControllerWithItsProps() throws Exception {
        try (Device d = Device.start("stubs/api/seed.json")) {
            d.signIn("jo.smith@example.com", "Secret123", "0221234567");
            // The add-on detail opens before any add-on list has loaded.
            d.run("rn-mount RNAddonDetailView " + PROPS.get("RNAddonDetailView"), "rn-command present []");
            // The add-on detail is mounted with a selected id before any add-on list has loaded,
            // and must still show the 1GB Data add-on.
            assertNotNull(d.screen(""), d.find("1GB Data"));
            Set<String> names = new TreeSet<>();
            RecordingReactContext context = d.reactContext(false);
            // Every manager the instance creates is mounted with its props and presented. Each
            // must be a wrapper manager whose view has a controller and exactly one child.
            for (ViewManager manager : ((MainActivity) d.activity()).getReactInstanceManager().getOrCreateViewManagers(context)) {
                String name = manager.getName();
                names.add(name);
                View view = d.rnMount(name, PROPS.get(name));
                d.run("rn-command present []");
                AbstractRNNativeVCWrapperViewManager wrapper = (AbstractRNNativeVCWrapperViewManager) manager;
                assertNotNull(name, wrapper.getViewControllerForView((AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView) view));
                assertEquals(name, 1, ((ViewGroup) view).getChildCount());
                // The regex keeps only the quoted url value from the props text. For
                // RNSessionLoginWebView it yields the session address, which must appear in the
                // controller's args as text.
                String url = PROPS.get(name).contains("\"url\"") ? PROPS.get(name).replaceAll(".*\"url\": \"([^\"]+)\".*", "$1") : null;
                // A page's address reaches the controller that opens it.
                if (url != null) assertTrue(name, String.valueOf(((Controller) wrapper.getViewControllerForView((AbstractRNNativeVCWrapperViewManager.RNNativeVCWrapperView) view)).getArgs()).contains(url));
                // JS unmounts it.
                ((ViewGroup) view.getParent()).removeView(view);
                // Detaching the view from its parent before onDropViewInstance does what a JS
                // unmount would, so the next manager mounts without this one still on screen.
                manager.onDropViewInstance(view);
            }
            // The names seen must equal PROPS's keys, so a manager added or removed from the
            // package fails here.
            assertEquals(PROPS.keySet(), names);
        }
    }

    @Test
    public void walkthroughSkipReachesTheWalkthrough() throws Exception {
        try (Device d = Device.start("stubs/api/seed.json")) {
            d.settle();
            d.run("rn-mount RNWalkthroughView {}", "rn-command present []");
            assertTrue(d.screen(""), d.find("Skip") != null);
            // walkthroughSkip is a command on the mounted walkthrough, and it must send JS an
            // onNavigation event naming Login.
            d.run("rn-command walkthroughSkip []");
            receivedOne(d, "RCTEventEmitter.receiveEvent(2,\"onNavigation\"", "\"name\":\"Login\"");
        }
    }
}
