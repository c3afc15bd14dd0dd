/*
 * Robolectric tests of the prepay number's autopay screen. Each test starts a simulated device
 * from the seed, drives it with text commands such as "tap <label>", then checks both what is
 * shown and the server's JSON state. The helpers `cards` and `authorities` read that state. Tests
 * that first clear the first card's authorities open the screen with autopay off, so turning it on
 * goes through card selection.
 */
package nz.co.quanelin.twodegrees.settings;

import com.fasterxml.jackson.databind.node.ArrayNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.device.Device;

import static nz.co.quanelin.twodegrees.settings.SettingsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class AutoPayTest {

    @Test
    public void turnsOffThenOnWithASavedCardThenOffAgain() throws Exception {
        // The device is opened in try-with-resources so it is closed when the test ends, whether
        // the test passes or fails.
        try (Device d = Device.start(SEED)) {
            open(d, PREPAY, "Top ups and payments", "Autopay");
            assertTrue(d.screen("").contains("•••• •••• •••• 1111"));

            d.run("tap Turn off autopay", "tap Yes, I'm sure");
            // `authorities` joins each authority as "type:target" with spaces, so "" means the
            // first card of profile 0 now has no authorities at all.
            assertEquals("", authorities(cards(d, 0).get(0)));
            assertNull(d.find("•••• •••• •••• 1111"));

            // The first "Turn on autopay" opens the card choice, the masked number picks the saved
            // card, and the second tap confirms.
            d.run("tap Turn on autopay", "tap •••• •••• •••• 1111", "tap Turn on autopay");
            assertTrue(d.screen("").contains("Autopay is now on."));
            d.run("tap OK");
            // One authority remains, of type autopay, aimed at CN1001; the card itself is kept.
            assertEquals("autopay:CN1001", authorities(cards(d, 0).get(0)));
            assertNotNull(d.find("•••• •••• •••• 1111"));

            d.run("tap Turn off autopay", "tap Yes, I'm sure");
            assertEquals("", authorities(cards(d, 0).get(0)));
            // With autopay off, the screen offers to turn it on again.
            assertNotNull(d.find("Turn on autopay"));
        }
    }

    @Test
    public void selectModeAddsANewCardThroughTheWebFlow() throws Exception {
        try (Device d = Device.start(SEED)) {
            // Emptying the first card's authorities starts the screen with autopay off, so the
            // selection list is offered.
            d.server.update(s -> ((ArrayNode) s.path("billing_profiles").get(0).path("credit_cards").get(0).path("authorities")).removeAll());
            open(d, PREPAY, "Top ups and payments", "Autopay");
            d.run("tap Turn on autopay", "tap Add a new card", "tap Turn on autopay");
            // `enterCard` posts the number and expiry to the page loaded in the WebView, expects a
            // 302, and hands its Location back to the app.
            enterCard(d, "5555555555554444", "12/30");
            assertTrue(d.screen("").contains("Your card has been added and automatic payments are set up."));
            d.run("tap OK");

            // The new card is appended, so it is the second entry, and it carries the new
            // authority.
            assertEquals(2, cards(d, 0).size());
            assertEquals("autopay:CN1001", authorities(cards(d, 0).get(1)));
            assertNotNull(d.find("•••• •••• •••• 4444"));
            assertNotNull(d.find("Turn off autopay"));
        }
    }

    @Test
    public void selectModeOffersAtMostThreeCardsAndNoAddWhenFull() throws Exception {
        try (Device d = Device.start(SEED)) {
            d.server.update(s -> ((ArrayNode) s.path("billing_profiles").get(0).path("credit_cards").get(0).path("authorities")).removeAll());
            // `addCard` gives each card an empty authorities array, so profile 0 now has three
            // cards and none is linked.
            addCard(d, 0, "card-2", "422222******2222", "0128");
            addCard(d, 0, "card-3", "433333******3333", "0930");
            open(d, PREPAY, "Top ups and payments", "Autopay");
            d.run("tap Turn on autopay");

            String screen = d.screen("");
            assertTrue(screen.contains("•••• •••• •••• 1111") && screen.contains("•••• •••• •••• 2222") && screen.contains("•••• •••• •••• 3333"));
            // With three cards already saved, the choice offers no way to add another.
            assertNull(d.find("Add a new card"));
        }
    }

    /** The add-on payment screen sends the user to autopay; turning it on comes back to it, which buys the add-on. */
    @Test
    public void theResultReachesTheScreenThatAsked() throws Exception {
        try (Device d = Device.start(SEED)) {
            d.server.update(s -> ((ArrayNode) s.path("billing_profiles").get(0).path("credit_cards").get(0).path("authorities")).removeAll());
            d.signIn("jo.smith@example.com", "Secret123", PREPAY);
            // The first "Turn on autopay" comes from the add-on flow's screen and the second from
            // the autopay screen. After "OK", control should be back on the add-on payment screen.
            d.run("tap Buy an add-on", "tap Unlimited Minutes", "tap Set up autopay", "tap Turn on autopay",
                    "tap Turn on autopay and buy", "tap OK");

            assertEquals("autopay:CN1001", authorities(cards(d, 0).get(0)));
            // the add-on payment screen, told, has ordered the add-on
            boolean ordered = false;
            // Any one recorded request buying AO-TALK-UNL is enough; `|=` keeps the flag set once
            // a match is seen.
            for (com.fasterxml.jackson.databind.JsonNode r : d.server.state().path("requests")) {
                ordered |= r.path("addon_id").asText().equals("AO-TALK-UNL") && r.path("action").asText().equals("buy");
            }
            assertTrue(ordered);
        }
    }
}
