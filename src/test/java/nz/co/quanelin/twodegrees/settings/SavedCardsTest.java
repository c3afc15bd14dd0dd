/*
 * Robolectric tests of the prepay saved-cards screen: adding a card through the gateway, removing
 * one, and the warning text shown before removal. They also cover the two cases where adding is
 * disabled: three cards already saved, and a role other than owner. Server state is edited
 * beforehand with `addCard`, the local `authority` builder, or direct JSON changes. Results are
 * read back from both the screen and the server.
 */
package nz.co.quanelin.twodegrees.settings;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.device.Device;

import static nz.co.quanelin.twodegrees.settings.SettingsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SavedCardsTest {

    @Test
    public void addsACardThroughTheGatewayAndRemovesOne() throws Exception {
        try (Device d = Device.start(SEED)) {
            open(d, PREPAY, "Top ups and payments", "Card payments");
            // With one card the count is singular.
            assertTrue(d.screen("").contains("1 saved card"));

            d.run("tap Add card");
            enterCard(d, "5555555555554444", "12/30");
            d.run("tap OK");
            assertEquals(2, cards(d, 0).size());
            assertTrue(d.screen("").contains("2 saved cards"));
            assertNotNull(d.find("•••• •••• •••• 4444"));

            // Selecting the 1111 card opens its actions; this is the card that carries the autopay
            // authority.
            d.run("tap •••• •••• •••• 1111", "tap Remove card");
            // The two spaces stand where the dialog body has its blank-line paragraph break, as
            // the screen dump shows it.
            assertTrue(d.screen("").contains("Are you sure you want to remove this card?  Autopay for CN1001 will be turned off."));
            d.run("tap Remove", "tap OK");
            assertEquals(1, cards(d, 0).size());
            // The card left is the one added through the gateway; only the "card-" prefix of its
            // id is checked.
            assertEquals("card-", cards(d, 0).get(0).path("id").asText().substring(0, 5));
            assertNull(d.find("•••• •••• •••• 1111"));
            assertTrue(d.screen("").contains("1 saved card"));
        }
    }

    /** One paragraph per authority type, naming its numbers ("A", "A and B", "A, B and C"); unknown types add none. */
    @Test
    public void theRemoveWarningHasAParagraphPerAuthorityType() throws Exception {
        try (Device d = Device.start(SEED)) {
            d.server.update(s -> {
                // The seed's autopay authority stays, and seven more are added: two atu, three
                // matu, one cca and one gift. The expected text has no paragraph naming 0214 or
                // 0217.
                ArrayNode auths = (ArrayNode) s.path("billing_profiles").get(0).path("credit_cards").get(0).path("authorities");
                auths.add(authority("atu", "0211"));
                auths.add(authority("matu", "0212"));
                auths.add(authority("atu", "0213"));
                auths.add(authority("cca", "0214"));
                auths.add(authority("matu", "0215"));
                auths.add(authority("matu", "0216"));
                auths.add(authority("gift", "0217"));
            });
            open(d, PREPAY, "Top ups and payments", "Card payments");
            d.run("tap •••• •••• •••• 1111", "tap Remove card");

            String body = ((android.widget.TextView) d.find("alertDialog_bodyView")).getText().toString();
            // Numbers are listed in the order they were added. Two are joined with "and", and
            // three are joined as "0212, 0215 and 0216".
            assertEquals("Are you sure you want to remove this card?"
                    + "\n\nAutopay for CN1001 will be turned off."
                    + "\n\nAutomatic top-ups for 0211 and 0213 will stop."
                    + "\n\nMonthly automatic top-ups for 0212, 0215 and 0216 will stop."
                    + "\n\nPayments set up with this card will stop.", body);
        }
    }

    @Test
    public void anOwnerWithThreeCardsCannotAdd() throws Exception {
        try (Device d = Device.start(SEED)) {
            addCard(d, 0, "card-2", "422222******2222", "0128");
            addCard(d, 0, "card-3", "433333******3333", "0930");
            open(d, PREPAY, "Top ups and payments", "Card payments");
            // Two added cards plus the seed's one reach the limit of 3, so the add button is
            // disabled and the reason is shown.
            assertFalse(d.find("savedCardHeader_addCardBtn").isEnabled());
            assertNotNull(d.find("You have saved the maximum of 3 cards. Remove a card to add another one."));
        }
    }

    @Test
    public void onlyTheAccountOwnerCanAdd() throws Exception {
        try (Device d = Device.start(SEED)) {
            // Setting role "read" on the first account makes the user not the owner.
            d.server.update(s -> ((ObjectNode) s.path("accounts").get(0)).put("role", "read"));
            open(d, PREPAY, "Top ups and payments", "Card payments");
            assertFalse(d.find("savedCardHeader_addCardBtn").isEnabled());
            assertNotNull(d.find("Only the account owner can add cards."));
        }
    }

    /**
     * Builds one server authority, for example `authority("atu", "0211")` gives id "auth-atu0211"
     * with target 0211.
     */
    private static ObjectNode authority(String type, String target) {
        return new com.fasterxml.jackson.databind.ObjectMapper().createObjectNode()
                .put("id", "auth-" + type + target).put("authority_type", type).put("target_msisdn", target)
                .put("confirm_flag", "N").put("channel", "MOBILE_APP");
    }
}
