/*
 * Robolectric tests of the postpay mobile repayment, the interest free phone. The first follows
 * the dashboard tile into a React Native screen and checks the props it receives in the screen
 * dump. The second edits the server first: it sets direct debit on the second billing profile and
 * empties the second connection's repayments. It then opens the screen from the drawer and expects
 * the empty state.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class MobileRepaymentsTest {

    /** A repayment with an end date goes on to the interest free phone screen (React Native) with its details. */
    @Test
    public void theDashboardTileShowsTheSeededRepayment() throws Exception {
        try (Device d = Device.start(SEED)) {
            d.signIn("jo.smith@example.com", "Secret123", POSTPAY);
            // `shows` checks the tile's title and its subtitle, which gives payments left and
            // amount.
            d.shows("mroTile_title TextView \"Phone X 128GB\"", "mroTile_subtitle TextView \"10 payments of $45.83 left\"");
            d.run("tap mroTile_title");
            String screen = d.screen("");
            // The screen dump names the React Native component and its props as JSON, so the
            // checks match text fragments.
            assertTrue(screen, screen.contains("component=InterestFreePhone"));
            assertTrue(screen, screen.contains("\"deviceDetails\":\"Phone X 128GB\""));
            // The term is passed as a number, so it appears as 10.0 rather than 10.
            assertTrue(screen, screen.contains("\"termRemaining\":10.0"));
            assertTrue(screen, screen.contains("\"repaymentAmount\":45.83"));
        }
    }

    /** Without a repayment the screen itself shows the no-phone state (direct debit puts it in the drawer). */
    @Test
    public void withoutARepaymentTheScreenOffersTheLatestDeals() throws Exception {
        try (Device d = Device.start(SEED)) {
            // Both edits go in one update, so the screen sees them together when it loads.
            d.server.update(s -> {
                ((ObjectNode) s.path("billing_profiles").get(1)).put("direct_debit", true);
                ((ArrayNode) s.path("connections").get(1).path("mros")).removeAll();
            });
            open(d, POSTPAY, "Other goodies", "Interest free phone");
            assertNotNull(d.find("You don't have an interest free phone on your account."));
            assertNotNull(d.find("Looking for a new phone?"));
            assertNotNull(d.find("Browse the latest deals"));
        }
    }
}
