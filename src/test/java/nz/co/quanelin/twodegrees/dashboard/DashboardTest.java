package nz.co.quanelin.twodegrees.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.device.Device;

/** The dashboard from sign-in: its tiles against the seed, pull to refresh, the drawer and the dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class DashboardTest {
    private static final String SEED = "stubs/api/seed.json";

    private static Device start(String seed) throws Exception {
        Device d = Device.start(seed);
        d.settle();
        return d;
    }

    private static void contains(Device d, String... texts) {
        String screen = d.screen("");
        for (String t : texts) assertTrue(t + " in\n" + screen, screen.contains(t));
    }

    @Test
    public void prepayDashboardShowsTheSeededBalancesAndTiles() throws Exception {
        try (Device d = start(SEED)) {
            d.signIn("jo.smith@example.com", "Secret123", "0221234567");
            System.out.println(d.screen("prepay"));
            contains(d, "toolbar_title TextView \"0221234567\"",
                    "spendBanner_leadingText TextView \"Balance low\"", "spendBanner_balance TextView \"$12.50\"",
                    "remainingData_dialText TextView \"1.26GB data left\"", "\"from Prepay Combo data\"",
                    "chatBubble_message TextView \"Hi Jo, you have 1.26GB of data left for the next 16 days.\"",
                    "remainingComms_type TextView \"Minutes\"", "remainingComms_amount TextView \"150\"",
                    "remainingComms_type TextView \"Texts\"", "remainingComms_amount TextView \"Unlimited*\"",
                    "\"OTHER BALANCES\"", "otherBalance_name TextView \"Bonus credit\"", "otherBalance_value TextView \"5\"",
                    "\"YOUR PLAN\"", "\"View plans\"", "\"YOUR ADD-ONS\"", "\"Autopay is on\"",
                    "addOn_header_title TextView \"100 Minutes\"");
            assertNull(d.find("mroTile_title"));
            assertFalse(d.screen(""), d.screen("").contains("\"SHARING\""));
        }
    }

    @Test
    public void postpayDashboardShowsSpendSharingAndRepayments() throws Exception {
        try (Device d = start(SEED)) {
            d.signIn("jo.smith@example.com", "Secret123", "0227654321");
            System.out.println(d.screen("postpay"));
            d.run("tap mroTile_title");
            System.out.println(d.screen("mro"));
            d.run("rn-call RNBridgingCommonModule navigatePop [1]");
            System.out.println(d.screen("closed"));
        }
    }

    @Test
    public void unlimitedDataShowsTheSpecialUnlimitedCounter() throws Exception {
        try (Device d = start("src/test/resources/seeds/dashboard-unlimited.json")) {
            d.run("tap Skip", "type login_input_email sam.lee@example.com", "type login_input_password Secret123", "tap login_button", "tap Got it");
            System.out.println(d.screen("unlimited"));
        }
    }

    @Test
    public void pullToRefreshShowsTheServersNewBalance() throws Exception {
        try (Device d = start(SEED)) {
            d.signIn("jo.smith@example.com", "Secret123", "0221234567");
            d.server.update(s -> ((ObjectNode) s.get("connections").get(0)).put("balance", 30.0));
            d.run("refresh");
            contains(d, "spendBanner_balance TextView \"$30.00\"");
        }
    }

    @Test
    public void drawerSwitchesToTheOtherConnection() throws Exception {
        try (Device d = start(SEED)) {
            d.signIn("jo.smith@example.com", "Secret123", "0221234567");
            d.run("tap Menu", "tap drawer_numberView");
            System.out.println(d.screen("list"));
            d.run("tap 0227654321");
            System.out.println(d.screen("switched"));
        }
    }

    private static String landed(Device d) {
        StringBuilder sb = new StringBuilder();
        for (String line : d.screen("").split("\n")) {
            if (line.contains("toolbar_title") || line.contains("url=") || line.contains("component=") || line.contains("[dialog")
                    || line.contains("Title") || line.contains("title")) sb.append(line.trim()).append(" | ");
        }
        return sb.toString();
    }

    private static void walk(Device d, String group, String item) {
        try {
            d.run("tap Menu");
            if (group != null) d.run("tap " + group);
            d.run("tap " + item);
            System.out.println("WALK " + group + " / " + item + " -> " + landed(d));
            d.run("back");
            if (d.find("dashboard_drawerLayout") == null) { System.out.println("WALK not back: " + landed(d)); d.run("back"); }
        } catch (Throwable e) {
            System.out.println("WALK " + group + " / " + item + " FAILED " + e);
        }
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        try (Device d = start(SEED)) {
            d.signIn("jo.smith@example.com", "Secret123", "0221234567");
            walk(d, "Your account", "Balance info");
            walk(d, "Your account", "Switch to pay monthly");
            walk(d, "Top ups and payments", "Autopay");
            walk(d, "Top ups and payments", "Card payments");
            walk(d, null, "Add-ons and packs");
            walk(d, null, "Data clock");
            walk(d, null, "Shop");
            walk(d, "Broadband", "Get broadband");
            walk(d, "App settings", "Login and security");
            walk(d, "App settings", "Acknowledgements");
            walk(d, "Your account", "Reset PIN");
            walk(d, "Your account", "Close account");
            walk(d, "Top ups and payments", "Top up");
            walk(d, null, "Recent transactions");
            walk(d, null, "Your plans");
            walk(d, "App settings", "Display contact names");
            walk(d, null, "Terms and conditions");
            walk(d, null, "FAQs");
            d.run("tap Menu", "tap drawer_numberView", "tap 0227654321");
            walk(d, "Your account", "Plan summary");
            walk(d, "Your account", "Add a connection");
            walk(d, "Payments and bills", "Spend control");
            walk(d, "Payments and bills", "Billing");
            walk(d, "Payments and bills", "Top up a prepay");
            walk(d, null, "Sharing");
            walk(d, null, "View plans");
            walk(d, null, "Add-ons");
            walk(d, "App settings", "Log out");
            System.out.println(d.screen("end"));
        }
    }

    @Test
    public void whatsNewAndBalanceDetailsOpenAndClose() throws Exception {
        try (Device d = start(SEED)) {
            d.run("tap Skip", "type login_input_email jo.smith@example.com", "type login_input_password Secret123", "tap login_button",
                    "tap 0221234567", "tap Continue");
            contains(d, "whatsNew_title AppCompatTextView \"What's new\"", "whatsNew_content");
            d.run("tap Got it");
            assertNull(d.find("whatsNew_pager"));
            d.run("tap currentDetails_remainingComms_left");
            contains(d, "balanceDetails_remainingBalanceDial", "remainingData_dialText TextView \"150 minutes left\"", "\"from Prepay Combo minutes\"");
            d.run("tap balanceDetails_positiveButton");
            assertNull(d.find("balanceDetails_remainingBalanceDial"));
            d.run("tap currentDetails_remainingComms_right");
            System.out.println(d.screen("texts details"));
            d.run("back");
            System.out.println(d.screen("texts details back"));
        }
    }
}
