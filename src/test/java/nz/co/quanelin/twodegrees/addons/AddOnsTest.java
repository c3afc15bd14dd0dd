/*
 * Drives the add-ons flows from the dashboard against a stub server started from the seed. The
 * flows are the category picker, buying from balance, the top-up-first and autopay branches, and
 * stopping an add-on. Helpers edit the server's JSON state before or during a test: connection 0
 * is used for PREPAY and connection 1 for POSTPAY. openList signs in and waits for the list. until
 * repeatedly settles the screen, with real sleeps in between, for steps that finish later.
 */
package nz.co.quanelin.twodegrees.addons;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import stubs.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Add-ons from the dashboard: the list by category, buying, top-up first, autopay, stopping. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class AddOnsTest {
    private static final String SEED = "stubs/api/seed.json";
    /**
     * Its data is edited at connections index 0, and POSTPAY's at index 1.
     */
    private static final String PREPAY = "0221234567";
    private static final String POSTPAY = "0227654321";

    @Test
    public void listShowsTheAvailableAddOnsOfTheCategoryThePickerChooses() throws Exception {
        // The list opens with the extra "Social Media" category added before sign-in.
        try (Device d = openList(withSocialMedia(Device.start(SEED)), POSTPAY, "Buy add-ons")) {
            assertTrue(d.screen(""), d.screen("").contains("Showing: Data"));
            assertNotNull(d.find("10GB Extra Data"));
            assertNull(d.find("World Roaming Week"));

            // The picker label doubles as the button that opens the category options.
            d.run("tap Showing: Data");
            assertNotNull(d.find("addOnTypeSelector_options"));
            d.run("tap Social Media", "tap OK");
            assertNotNull(d.screen(""), d.find("Social Pass"));

            // The label now names Social Media, so that is the text tapped to reopen the picker.
            d.run("tap Showing: Social Media", "tap Roaming", "tap OK");
            assertTrue(d.screen(""), d.screen("").contains("Showing: Roaming"));
            assertNotNull(d.find("World Roaming Week"));
            assertNull(d.find("10GB Extra Data"));

            // Bought after the pick, it shows as current and leaves the picked category.
            d.run("tap World Roaming Week", "tap Buy now");
            until(d, () -> d.find("addOn_header_title") != null);
            // Once bought, the add-on shows under the current header and no available item of the
            // picked category is left.
            assertNull(d.screen(""), d.find("availableAddOn_title"));
        }
    }

    /** The picked category is gone after a reload, so no row is checked: OK closes the picker and keeps the list. */
    @Test
    public void okWithNoCategoryCheckedKeepsTheList() throws Exception {
        try (Device d = openList(withSocialMedia(Device.start(SEED)), POSTPAY, "Buy add-ons")) {
            d.run("tap Showing: Data", "tap Social Media", "tap OK");
            // Removes the last category, which is the Social Media one withSocialMedia appended,
            // so the picked category no longer exists.
            d.server.update(s -> ((ArrayNode) s.path("connections").get(1).path("addon_categories")).remove(
                    s.path("connections").get(1).path("addon_categories").size() - 1));
            // Opening an item and going back reloads the list from the changed server state.
            d.run("tap Social Pass", "back");
            until(d, () -> d.find("Showing:") != null);
            // The label text is matched from its start, since after the reload it no longer names
            // a category.
            d.run("tap Showing:", "tap OK");
            assertNull(d.screen(""), d.find("addOnTypeSelector_options"));
            assertNotNull(d.screen(""), d.find("Showing:"));
        }
    }

    /** A pay monthly number with no add-on on offer still gets its list, with no category shown. */
    @Test
    public void aPostpayNumberWithNothingOnOfferShowsTheList() throws Exception {
        try (Device d = Device.start(SEED)) {
            // Both changes go into one update: no categories at all, and the roaming experience
            // flag off.
            d.server.update(s -> {
                ((ArrayNode) s.path("connections").get(1).path("addon_categories")).removeAll();
                ((ObjectNode) s.path("connections").get(1)).put("newConsumerRoamingExperience", false);
            });
            signIn(d, POSTPAY);
            d.run("tap Buy add-ons");
            until(d, () -> d.find("Showing:") != null);
        }
    }

    /** A category whose name is not its id ("social" / "Social Media"). */
    private static Device withSocialMedia(Device d) {
        d.server.update(s -> {
            ArrayNode categories = (ArrayNode) s.path("connections").get(1).path("addon_categories");
            // A deep copy, so changing the id, name and first add-on leaves the original first
            // category as it was.
            ObjectNode social = categories.get(0).deepCopy();
            // Order 3 places the new category after the seeded ones when sorted by order.
            social.put("id", "social").put("name", "Social Media").put("order", 3);
            ((ObjectNode) social.path("addons").get(0)).put("id", "AO-PM-SOCIAL").put("title", "Social Pass").put("category", "social");
            categories.add(social);
        });
        return d;
    }

    @Test
    public void buyingWithEnoughBalanceAddsItAndLowersTheBalance() throws Exception {
        try (Device d = openList(Device.start(SEED), PREPAY, "Buy an add-on")) {
            assertNotNull(d.find("1GB Data"));
            assertNull(d.find("100 Minutes"));
            d.run("tap Australia Roaming Day Pass");
            // The payment option shows the seeded prepay balance of $12.50.
            assertTrue(d.screen(""), d.screen("").contains("addOn_paymentOption_balance TextView \"$12.50\""));
            d.run("tap Buy now");
            until(d, () -> d.find("Your add-on has been added.") != null);

            JsonNode conn = d.server.state().path("connections").get(0);
            // 12.50 less the purchase leaves 7.50 on the server, a drop of 5.00.
            assertEquals(7.5, conn.path("balance").asDouble(), 0.001);
            assertTrue(conn.path("addons").toString().contains("AO-ROAM-AU"));
            // The first request the server recorded must be complete after two polls, so the app
            // polled until the purchase finished.
            JsonNode request = d.server.state().path("requests").elements().next();
            assertEquals("complete", request.path("state").asText());
            assertEquals(2, request.path("polls").asInt());

            d.run("back");
            // Back on the dashboard, the lowered balance and the new add-on both appear once the
            // screen refreshes.
            until(d, () -> d.find("$7.50") != null);
            assertNotNull(d.find("Australia Roaming Day Pass"));
        }
    }

    @Test
    public void tooLittleBalanceWithoutAnAutopayCardOffersTopUpFirst() throws Exception {
        try (Device d = openList(withoutAutopay(Device.start(SEED)), PREPAY, "Buy an add-on")) {
            d.run("tap 5GB Data");
            // Without an autopay authority, 5GB Data costs more than the balance, so the screen
            // offers a top-up instead of a purchase.
            assertTrue(d.screen(""), d.screen("").contains("Your balance is too low for this add-on. Top up first."));
            d.run("tap Top up first");
            assertTrue(d.screen(""), d.screen("").contains("component=PaymentPrepay"));
            assertTrue(d.screen(""), d.screen("").contains("props={\"recommendedAmount\":12.5}"));
            // No purchase request reached the server, since the top-up comes first.
            assertTrue(d.server.state().path("requests").isEmpty());
        }
    }

    @Test
    public void turningOnAutopayGoesToAutopayInSelectModeAndBack() throws Exception {
        try (Device d = openList(withoutAutopay(Device.start(SEED)), PREPAY, "Buy an add-on")) {
            // Autopay opens in a card-selection mode whose action both turns autopay on and buys.
            d.run("tap 5GB Data", "tap Set up autopay", "tap Turn on autopay");
            assertNotNull(d.find("Select a card to turn on autopay"));
            assertNotNull(d.find("Turn on autopay and buy"));

            d.run("back");
            // Back returns to the purchase screen with its autopay offer still there.
            assertNotNull(d.find("Buy add-on or pack"));
            assertNotNull(d.find("Turn on autopay"));
        }
    }

    @Test
    public void stoppingRemovesItAndAServerRefusalShowsTheErrorState() throws Exception {
        try (Device d = Device.start(SEED)) {
            signIn(d, PREPAY);
            ArrayNode current = (ArrayNode) d.server.state().path("connections").get(0).path("addons");
            // The add-ons are removed on the server while the app still shows them, so the stop
            // request is refused.
            d.server.update(s -> ((ArrayNode) s.path("connections").get(0).path("addons")).removeAll());
            d.run("tap Stop add-on");
            assertTrue(d.screen(""), d.screen("").contains("100 Minutes – renews in"));
            d.run("tap Stop renewing");
            assertNotNull(d.find("Can't stop add-on"));
            assertNotNull(d.find("This add-on is not active on this connection."));
            d.run("tap OK");
            assertNull(d.find("Can't stop add-on"));

            // The saved add-ons are put back, so the next stop request can succeed.
            d.server.update(s -> ((ArrayNode) s.path("connections").get(0).path("addons")).addAll(current));
            d.run("tap Stop add-on");
            d.tap("Stop renewing");
            // The progress text is asserted right after the tap, before until lets the request
            // finish.
            assertNotNull(d.find("Stopping add-on"));
            until(d, () -> d.find("Your add-on won't renew.") != null);
            assertNull(d.find("Stopping add-on"));
            assertNull(d.find("100 Minutes"));
            // Once stopped, the connection has no add-ons left on the server.
            assertEquals(0, d.server.state().path("connections").get(0).path("addons").size());
        }
    }

    /** Balance 8: enough for $5; short for $25 that the autopay card pays; short for $10 that it can't pay. */
    @Test
    public void topUpFirstOnlyWhenTheBalanceIsShortAndNoAutopayCardCanPay() throws Exception {
        try (Device d = openList(balance8With1GbBalanceOnly(Device.start(SEED)), PREPAY, "Buy an add-on")) {
            d.run("tap Australia Roaming Day Pass");
            // The $5 pass fits in the balance of 8, so the plain purchase is offered.
            assertNotNull(d.find("Buy now"));
            assertNull(d.find("Your balance is too low for this add-on. Top up first."));

            d.run("back", "tap 5GB Data");
            // The $25 5GB Data is more than 8, but the autopay card can pay it, so buying is still
            // allowed.
            assertNotNull(d.find("Paying with autopay"));
            assertNotNull(d.find("Buy now"));

            d.run("back", "tap 1GB Data");
            assertNull(d.find("Paying with autopay"));
            // The $10 1GB Data cannot go on the card, so the balance of 8 falls short and only a
            // top-up is offered.
            assertNotNull(d.find("Your balance is too low for this add-on. Top up first."));
            assertNull(d.find("Buy now"));
            d.run("tap Top up first");
            // The recommended top-up is the shortfall: 10 less 8 is 2.0.
            assertTrue(d.screen(""), d.screen("").contains("props={\"recommendedAmount\":2.0}"));
        }
    }

    private static Device balance8With1GbBalanceOnly(Device d) {
        d.server.update(s -> {
            ObjectNode conn = (ObjectNode) s.path("connections").get(0);
            conn.put("balance", 8.0);
            ((ObjectNode) conn.path("addon_categories").get(0).path("addons").get(0)).put("allowed_payment_method", 1);
        });
        return d;
    }

    private static Device withoutAutopay(Device d) {
        // Removing every authority from the first card of the first billing profile leaves no
        // autopay card.
        d.server.update(s -> ((ArrayNode) s.path("billing_profiles").get(0).path("credit_cards").get(0).path("authorities")).removeAll());
        return d;
    }

    private static void signIn(Device d, String number) throws Exception {
        d.signIn("jo.smith@example.com", "Secret123", number);
        // The toolbar title shows the signed-in number, confirming the right connection is open.
        assertTrue(d.screen(""), d.screen("").contains("toolbar_title TextView \"" + number + "\""));
    }

    /** Signs in on the number and taps the dashboard's add-ons button. */
    private static Device openList(Device d, String number, String button) throws Exception {
        signIn(d, number);
        d.run("tap " + button);
        until(d, () -> d.find("availableAddOn_title") != null);
        return d;
    }

    /** Lets the screen settle until the condition holds: polling waits in real time between its calls. */
    private static void until(Device d, BooleanSupplier condition) throws Exception {
        // At most 60 rounds of 250 ms each, about 15 seconds. The condition is checked before each
        // round, so a condition that already holds costs no wait.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            Thread.sleep(250);
            d.settle();
        }
        // Checked once more after the loop, so a timeout fails with the screen dump as its
        // message.
        assertTrue(d.screen(""), condition.getAsBoolean());
    }
}
