/*
 * Exercises spend control for the postpaid connection. Each test signs in through
 * openSpendControl, acts on the spend-control screen and its dialog, then reads the limit straight
 * from the stub server's second connection. The retry period is zeroed first because the app polls
 * request status on its own timer, which settle does not wait for. A change counts as finished
 * only once the process-status screen's primary button closes the outcome, after which the screen
 * text shows the new state.
 */
package nz.co.quanelin.twodegrees.spendcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;


import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.device.Device;

/** Spend control from the dashboard drawer: set, change, refuse and remove a spend limit against the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SpendControlTest {
    /**
     * Seed whose connections[1] is the postpaid number these tests sign in to.
     */
    private static final String SEED = "stubs/api/seed.json";

    private static Device openSpendControl(Device d) throws Exception {
        // The app polls the request after the server's retry period, on a timer of its own that settle doesn't wait for
        d.server.update(s -> ((ObjectNode) s.get("settings")).put("retry_period_secs", 0));
        // Signs in on the postpaid number and walks the drawer to spend control, returning the
        // device so calls can chain.
        return d.signIn("jo.smith@example.com", "Secret123", "0227654321").run("tap Menu", "tap Payments and bills", "tap Spend control");
    }

    private static JsonNode postpay(Device d) {
        // Index 1 matches the number chosen in openSpendControl only because of the seed's
        // connection order.
        return d.server.state().get("connections").get(1);
    }

    private static boolean saveEnabled(Device d) {
        return d.find("spendControlDialog_positiveButton").isEnabled();
    }

    private static String amount(Device d) {
        return ((TextView) d.find("paymentInput_amount")).getText().toString();
    }

    @Test
    public void settingALimitOf150ShowsItOnceTheRequestEndsAndTheServerHoldsIt() throws Exception {
        try (Device d = Device.start(SEED)) {
            // Clearing the seeded limit puts spend control in its off state, so tapping the switch
            // offers to set a limit.
            d.server.update(s -> ((ObjectNode) s.get("connections").get(1)).putNull("spend_limit"));
            openSpendControl(d);
            assertTrue(d.screen(""), d.screen("").contains("Spend control is off for 0227654321."));
            d.run("tap spendControl_switchContainer", "type paymentInput_amount 150", "tap spendControlDialog_positiveButton");
            // The server already holds 150 before the outcome screen is closed.
            assertEquals(150, postpay(d).path("spend_limit").asInt());
            // locked until the transaction's outcome is closed
            assertFalse(d.find("spendControl_switchContainer").isClickable());
            d.run("tap processStatus_btnPrimary");
            assertTrue(d.screen(""), d.screen("").contains("Your spend limit for 0227654321 is $150 a month."));
        }
    }

    @Test
    public void removingTheLimitClearsIt() throws Exception {
        try (Device d = Device.start(SEED)) {
            openSpendControl(d);
            d.run("tap spendControl_switchContainer");
            assertTrue(d.screen(""), d.screen("").contains("Are you sure you want to remove your spend limit?"));
            // Removal leaves spend_limit as JSON null on the server rather than dropping the
            // field.
            d.run("tap Remove limit");
            assertTrue(postpay(d).path("spend_limit").isNull());
            d.run("tap processStatus_btnPrimary");
            assertTrue(d.screen(""), d.screen("").contains("Spend control is off for 0227654321."));
        }
    }

    /**
     * The amount rule: digits only, at least the connection's minimum (20 in the seed), at most 9999 (four digits);
     * an amount under the minimum is refused, an allowed one changes the limit.
     */
    @Test
    public void theAmountMustBeWholeDollarsFromTheMinimumTo9999() throws Exception {
        try (Device d = Device.start(SEED)) {
            openSpendControl(d);
            // Non-digits are filtered as they are typed, so 2x0.5 keeps only 205.
            d.run("tap spendControl_editButton", "type paymentInput_amount 2x0.5");
            assertEquals("205", amount(d));
            assertTrue(saveEnabled(d));
            d.run("type paymentInput_amount ");
            assertFalse(saveEnabled(d));
            // 19 is one under the seed's minimum of 20, so save stays disabled.
            d.run("type paymentInput_amount 19");
            assertFalse(saveEnabled(d));
            d.run("type paymentInput_amount 20");
            assertTrue(saveEnabled(d));
            // A fifth digit is dropped, leaving 1000, because the field holds at most four digits.
            d.run("type paymentInput_amount 10000");
            assertEquals("1000", amount(d));
            d.run("type paymentInput_amount 9999");
            assertTrue(saveEnabled(d));
            d.run("tap spendControlDialog_positiveButton");
            assertEquals(9999, postpay(d).path("spend_limit").asInt());
        }
    }
}
