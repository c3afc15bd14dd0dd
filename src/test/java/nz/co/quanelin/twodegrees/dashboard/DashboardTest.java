/*
 * Signs in against a seeded stub server and checks the dashboard's tiles, pull to refresh, the
 * drawer and the dialogs. Several tests change the seed through d.server.update and then refresh
 * to see the tiles follow. Most tests use start, which starts a Device from a seed and signs in.
 * Tests that must change the seed before sign-in, or walk the sign-in screens themselves, call
 * Device.start and signIn or run directly. The drawer test drives each entry through item, which
 * relies on inDrawer to tell drawer entries from dashboard text of the same name and on tap to
 * reach a clickable ancestor.
 */
package nz.co.quanelin.twodegrees.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;


import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.device.Device;

/** The dashboard from sign-in: its tiles against the seed, pull to refresh, the drawer and the dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class DashboardTest {
    /**
     * Seed the Device loads into its stub server. The refresh tests show that connection 0 backs
     * number 0221234567 and connection 1 backs 0227654321.
     */
    private static final String SEED = "stubs/api/seed.json";

    /**
     * Every sign-in through this helper uses the same password, so a test only picks the email and
     * which number to open.
     */
    private static Device start(String seed, String email, String number) throws Exception {
        return Device.start(seed).signIn(email, "Secret123", number);
    }

    @Test
    public void dashboardShowsTheSeededBalancesAndAddOns() throws Exception {
        try (Device d = start(SEED, "jo.smith@example.com", "0221234567")) {
            // The chat bubble repeats figures from two tiles: 1.26GB from the data dial and 16
            // days from the counter sub text, so all three must agree with the seed.
            d.shows("toolbar_title TextView \"0221234567\"", "spendBanner_leadingText TextView \"Balance\"", "spendBanner_balance TextView \"$12.50\"",
                    "remainingData_dialText TextView \"1.26GB data left\"", "remainingData_counterSubText TextView \"16 days from Prepay Combo data\"",
                    "chatBubble_message TextView \"Hi Jo, you have 1.26GB of data left for the next 16 days.\"",
                    "remainingComms_type TextView \"Minutes\"", "remainingComms_amount TextView \"150\"", "remainingComms_amount TextView \"Unlimited*\"",
                    "otherBalance_name TextView \"Bonus credit\"", "otherBalance_value TextView \"5\"", "\"YOUR PLAN\"",
                    "\"Autopay is on\"", "addOn_header_title TextView \"100 Minutes\"");
            // The usage button must be fully opaque; alpha is compared with zero delta, so any
            // fading fails. This connection shows no mroTile_title and no SHARING section.
            assertEquals(1f, d.find("remainingData_usageBtn").getAlpha(), 0f);
            assertNull(d.find("mroTile_title"));
            assertFalse(d.screen("").contains("\"SHARING\""));
        }
    }

    @Test
    public void pullToRefreshShowsTheServersNewBalance() throws Exception {
        try (Device d = start(SEED, "jo.smith@example.com", "0221234567")) {
            // Only the server's balance for connection 0 changes to 30.0. The refresh command
            // makes the app fetch it, and it is expected formatted with two decimals as $30.00.
            d.server.update(s -> ((ObjectNode) s.get("connections").get(0)).put("balance", 30.0));
            d.run("refresh");
            d.shows("spendBanner_balance TextView \"$30.00\"");
        }
    }

    @Test
    public void balanceBannerIsLowOnlyWhenTheBalanceCannotRenewTheNextAddOn() throws Exception {
        try (Device d = Device.start(SEED)) {
            // Benefits left: the banner turns on the balance against the 100 Minutes add-on ($6.00)
            d.signIn("jo.smith@example.com", "Secret123", "0221234567");
            d.shows("spendBanner_leadingText TextView \"Balance\"", "spendBanner_balance TextView \"$12.50\"");
            // $5.00 is below the $6.00 add-on, so the same refresh that showed Balance at $12.50
            // must now read Balance low.
            d.server.update(s -> ((ObjectNode) s.get("connections").get(0)).put("balance", 5.0));
            d.run("refresh");
            d.shows("spendBanner_leadingText TextView \"Balance low\"", "spendBanner_balance TextView \"$5.00\"");
            // No benefit left in the plan: low whatever the balance
            d.server.update(s -> {
                ((ObjectNode) s.get("connections").get(0)).put("balance", 12.5);
                ObjectNode balances = (ObjectNode) s.get("connections").get(0).get("balances");
                ((ObjectNode) balances.get("data")).put("total_start_of_month", 0).put("total", 0).put("plan", 0);
                ((ObjectNode) balances.get("mins")).put("total_start_of_month", 0).put("total", 0).put("plan", 0);
                ((ObjectNode) balances.get("text")).put("unlimited", false);
            });
            // The balance is back to $12.50, which read Balance while benefits were left. The
            // update zeroed data and minutes and made texts limited, so Balance low here must come
            // from the empty plan.
            d.run("refresh");
            d.shows("spendBanner_leadingText TextView \"Balance low\"", "spendBanner_balance TextView \"$12.50\"");
        }
    }

    @Test
    public void topUpDialogOfAddOnsOnHoldClosesOnEitherButton() throws Exception {
        try (Device d = Device.start(SEED)) {
            // Marks connection 0's first add-on as grace before sign-in, so topping up from the
            // top banner asks first through a dialog.
            d.server.update(s -> ((ObjectNode) s.get("connections").get(0).get("addons").get(0)).put("grace", true));
            d.signIn("jo.smith@example.com", "Secret123", "0221234567");
            // The negative button only closes the dialog. The positive one, tapped next, is
            // expected to open the PaymentPrepay JS component on root tag 1.
            d.run("tap topBanner_action_button", "tap alertDialog_negativeButton");
            assertNull(d.find("alertDialog_titleView"));
            d.run("tap topBanner_action_button", "tap alertDialog_positiveButton");
            d.shows("component=PaymentPrepay rootTag=1");
            // back on the JS screen: JS pops it
            d.run("back", "rn-call RNBridgingCommonModule navigatePop [1]");
            // After the pop, the dashboard banner is back and the dialog has not reopened.
            d.shows("spendBanner_balance TextView \"$12.50\"");
            assertNull(d.find("alertDialog_titleView"));
        }
    }

    @Test
    public void sharedDataWithAZeroRecurringAmountSaysWhenItIsReturned() throws Exception {
        try (Device d = start(SEED, "jo.smith@example.com", "0227654321")) {
            // Clears the plan amount and the carryover of connection 1's data, and sets the shared
            // recurring amount to a zero BigDecimal.
            d.server.update(s -> ((ObjectNode) s.get("connections").get(1).get("balances").get("data"))
                    .put("plan", 0).put("is_carryover", false).put("carry_over", 0).put("shared_data_recurring_amount", new BigDecimal("0.0")));
            d.run("refresh");
            // Only the prefix of the sub text is checked, so the when-returned part that follows
            // is not part of the assertion.
            d.shows("remainingData_counterSubText2 TextView \"Shared data is returned in ");
        }
    }

    @Test
    public void drawerFooterCrashesOnItsEleventhTap() throws Exception {
        try (Device d = start(SEED, "jo.smith@example.com", "0221234567")) {
            d.run("tap Menu");
            // Ten taps go through run. The eleventh goes through d.tap, so the expected
            // RuntimeException surfaces in assertThrows.
            for (int i = 0; i < 10; i++) d.run("tap drawer_footer");
            assertThrows(RuntimeException.class, () -> d.tap("drawer_footer"));
        }
    }

    @Test
    public void unlimitedDataShowsTheSpecialUnlimitedCounter() throws Exception {
        // Uses its own seed and walks the sign-in screens by hand. Unlike the What's new test, no
        // number or Continue is tapped before Got it.
        try (Device d = Device.start("src/test/resources/seeds/dashboard-unlimited.json")) {
            d.settle();
            d.run("tap Skip", "type login_input_email sam.lee@example.com", "type login_input_password Secret123", "tap login_button", "tap Got it");
            d.shows("specialUnlimited_counterText TextView \"9 days from Prepay Unlimited data\"",
                    "otherBalance_value TextView \"Unlimited*\"");
            // With unlimited data the special counter is shown, and the remaining data view must
            // be absent.
            assertNull(d.find("currentDetails_remainingDataView"));
        }
    }

    @Test
    public void drawerSwitchesToTheOtherConnection() throws Exception {
        try (Device d = start(SEED, "jo.smith@example.com", "0221234567")) {
            // Switches through the drawer's number view. The banner's lead text changes to Spend
            // since last bill, SHARING appears, the add-on list is empty, and the app state's
            // connection id becomes CN1002.
            d.run("tap Menu", "tap drawer_numberView", "tap 0227654321", "tap Switch to this number");
            d.shows("toolbar_title TextView \"0227654321\"", "spendBanner_leadingText TextView \"Spend since last bill\"",
                    "spendBanner_balance TextView \"$18.50\"", "remainingData_dialText TextView \"28.00GB data left\"",
                    "\"SHARING\"", "\"You share data, minutes and texts with 0211112222.\"", "\"You have no add-ons right now.\"");
            assertEquals("CN1002", nz.co.quanelin.twodegrees.App.getInstance().getAppState().getCustomer().getConnectionId());
        }
    }

    @Test
    public void whatsNewAndBalanceDetailsOpenAndClose() throws Exception {
        try (Device d = Device.start(SEED)) {
            d.settle();
            // Signs in by hand, including picking the number and Continue, so the What's new pager
            // is shown; tapping Got it must remove it.
            d.run("tap Skip", "type login_input_email jo.smith@example.com", "type login_input_password Secret123", "tap login_button",
                    "tap 0221234567", "tap Continue");
            d.shows("whatsNew_title AppCompatTextView \"What's new\"", "whatsNew_content");
            d.run("tap Got it");
            assertNull(d.find("whatsNew_pager"));
            // The left comms tile opens balance details for minutes and the right one for texts.
            // The positive button and back each close the dialog, which is checked by its dial
            // being gone.
            d.run("tap currentDetails_remainingComms_left");
            d.shows("remainingData_dialText TextView \"150 minutes left\"", "\"from Prepay Combo minutes\"");
            d.run("tap balanceDetails_positiveButton");
            assertNull(d.find("balanceDetails_remainingBalanceDial"));
            d.run("tap currentDetails_remainingComms_right");
            d.shows("remainingData_dialText TextView \"Unlimited* texts left\"", "balanceDetails_termsConditionsText TextView \" *Fair use terms apply.\"");
            d.run("back");
            assertNull(d.find("balanceDetails_remainingBalanceDial"));
        }
    }

    /**
     * Pulls the numeric root tag out of a screen dump. item uses it to pop a JS screen that back
     * left open.
     */
    private static final Pattern ROOT_TAG = Pattern.compile("rootTag=(\\d+)");

    /** Opens the drawer, taps the item (under its group) and checks where it lands; then back to the dashboard. */
    private static void item(Device d, StringBuilder wrong, String group, String item, String expected) throws Exception {
        d.run("tap Menu");
        // A group is tapped only when its item isn't already shown, so a group left open by an
        // earlier item is not tapped again.
        if (group != null && inDrawer(d, item) == null) tap(d, inDrawer(d, group));
        tap(d, inDrawer(d, item));
        String screen = d.screen("");
        // Failures are collected rather than asserted, so one run reports every wrong item. Only
        // the first 600 characters of each screen are kept.
        if (!screen.contains(expected)) wrong.append(item).append(" -> ").append(screen, 0, Math.min(screen.length(), 600)).append('\n');
        d.run("back");
        Matcher js = ROOT_TAG.matcher(d.screen(""));
        // If back did not return to the dashboard and the screen carries a rootTag, the JS screen
        // is popped with navigatePopAll on that tag, as JS would do.
        if (d.find("dashboard_drawerLayout") == null && js.find()) d.run("rn-call RNBridgingCommonModule navigatePopAll [" + js.group(1) + "]");
        // Any item still not back on the dashboard is recorded with the full screen dump.
        if (d.find("dashboard_drawerLayout") == null) wrong.append(item).append(" not back: ").append(d.screen("")).append('\n');
    }

    /** The drawer's shown entry with this text (the dashboard behind it has entries of the same names). */
    private static android.view.View inDrawer(Device d, String text) {
        android.view.View drawer = d.find("dashboard_drawer");
        for (android.view.View v : d.views()) {
            // Matches trimmed text, ignoring case, then walks up the parents. A view counts only
            // if the drawer is one of its ancestors, which skips dashboard text of the same name.
            // The walk stops where the parent is no longer a View.
            if (!(v instanceof android.widget.TextView) || !((android.widget.TextView) v).getText().toString().trim().equalsIgnoreCase(text)) continue;
            for (android.view.View p = v; p.getParent() instanceof android.view.View; p = (android.view.View) p.getParent()) if (p == drawer) return v;
        }
        return null;
    }

    /**
     * Climbs from the label to its first clickable ancestor, since the row rather than the text
     * takes the click. settle lets the navigation finish before the caller reads the screen.
     */
    private static void tap(Device d, android.view.View v) throws Exception {
        while (!v.isClickable()) v = (android.view.View) v.getParent();
        v.performClick();
        d.settle();
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        try (Device d = start(SEED, "jo.smith@example.com", "0221234567")) {
            StringBuilder wrong = new StringBuilder();
            // The first block runs on the first number's drawer. Each expectation is a toolbar
            // title, a JS component name or a dialog button.
            item(d, wrong, "Your account", "Switch to pay monthly", "toolbar_title TextView \"Swap to Pay Monthly\"");
            item(d, wrong, "Your account", "Reset PIN", "component=PinReset");
            item(d, wrong, "Your account", "Close account", "component=CloseAccount");
            item(d, wrong, "Top ups and payments", "Top up", "component=PaymentPrepay");
            item(d, wrong, "Top ups and payments", "Autopay", "toolbar_title TextView \"Autopay\"");
            item(d, wrong, "Top ups and payments", "Card payments", "toolbar_title TextView \"Saved cards\"");
            item(d, wrong, null, "Add-ons and packs", "toolbar_title TextView \"Add-ons and packs\"");
            item(d, wrong, null, "Recent transactions", "component=RecentTransactions");
            item(d, wrong, null, "Your plans", "component=YourPlans");
            item(d, wrong, null, "Data clock", "dataClockIntroDialog_launch Button \"Launch Data Clock\"");
            item(d, wrong, null, "Shop", "toolbar_title TextView \"Shop\"");
            item(d, wrong, "App settings", "Login and security", "toolbar_title TextView \"Login and security\"");
            item(d, wrong, "App settings", "Display contact names", "component=ContactSetting");
            item(d, wrong, null, "Terms and conditions", "component=ShowTerms");
            item(d, wrong, null, "FAQs", "component=ShowFAQs");
            d.run("tap Menu");
            // Log out sits under App settings, so the group is opened first. The login email field
            // must then be shown, with the screen dump as the failure message.
            tap(d, inDrawer(d, "App settings"));
            tap(d, inDrawer(d, "Log out"));
            assertNotNull(d.screen("logged out"), d.find("login_input_email"));
            // Signs back in on the second number, whose drawer has other groups and items. The
            // What's new dialog is dismissed only if it appears.
            d.run("type login_input_email jo.smith@example.com", "type login_input_password Secret123", "tap login_button", "tap 0227654321", "tap Continue");
            if (d.find("whatsNew_positiveButton") != null) d.run("tap whatsNew_positiveButton");
            item(d, wrong, "Your account", "Plan summary", "toolbar_title TextView \"Plan summary\"");
            item(d, wrong, "Your account", "Add a connection", "toolbar_title TextView \"Add a connection\"");
            item(d, wrong, "Payments and bills", "Spend control", "toolbar_title TextView \"Spend control\"");
            item(d, wrong, "Payments and bills", "Billing", "toolbar_title TextView \"Bill summary\"");
            item(d, wrong, "Payments and bills", "Top up a prepay", "component=PaymentPaySomeElse");
            item(d, wrong, null, "Sharing", "toolbar_title TextView \"Sharing\"");
            // View plans is matched only by url=, so any address passes.
            item(d, wrong, null, "View plans", "url=");
            item(d, wrong, null, "Add-ons", "toolbar_title TextView \"Add-ons\"");
            // An empty string means every item landed and came back; otherwise the message lists
            // each failure.
            assertEquals("", wrong.toString());
        }
    }
}
