/*
 * Drives the sharing setup flow twice on one simulated device, then checks both the home list and
 * the stub server's stored allocation for each new sharee. The first pass enters a number by hand
 * and sets a monthly percentage. The second picks a phone contact and sets a one-off fraction of a
 * GB. Each step waits with until for the asynchronous dialogs and server writes before reading
 * server state. The final list check depends on both passes having completed in that order.
 */
package nz.co.quanelin.twodegrees.sharing;

import static nz.co.quanelin.twodegrees.sharing.SharingDevice.onServer;
import static nz.co.quanelin.twodegrees.sharing.SharingDevice.texts;
import static nz.co.quanelin.twodegrees.sharing.SharingDevice.screen;
import static nz.co.quanelin.twodegrees.sharing.SharingDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubs.device.Device;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class SharingSetupTest {

    @Test
    public void aMonthlyPercentageAndAOneOffAmountReachTheHomeScreenAndTheServer() throws Exception {
        try (Device d = SharingDevice.start()) {
            SharingDevice.openSharing(d);

            // Monthly: 10% of the plan's 40 GB, and the same 4 GB this month.
            d.run("tap addSomeOne_button", "tap setupSharingShareeSelect_switchToManual",
                    "type setupSharingShareeSelect_manualEnterBox 0213334444",
                    "tap setupSharing_dataType", "tap setupSharing_recurringDataType", "tap setupSharing_confirm");
            // The percentage picker appears only after the recurring type is confirmed, and
            // confirm becomes enabled asynchronously, so the wait covers both before anything is
            // picked.
            until(d, () -> d.find("setupSharing_enterDataPercentagePicker") != null && d.find("setupSharing_confirm").isEnabled());
            d.run("pick setupSharing_enterDataPercentagePicker 2");
            // The picked entry must read as 4 GB (10%) on the rendered screen, which ties the
            // picker value to the plan's 40 GB.
            assertTrue(screen(d), screen(d).contains("WheelPicker \"4 GB (10%)\""));
            // Two confirm taps are needed to reach the summary whose wording is asserted next.
            d.run("tap setupSharing_confirm", "tap setupSharing_confirm");
            assertTrue(screen(d), screen(d).contains("They get 4.0 GB now until 21 Dec, then 4 GB every month after that."));
            d.run("tap headerDialog_positive");
            until(d, () -> d.find("Your monthly and one-off data allowances have been set up.") != null);
            // Server amounts are in MB: 4 GB is 4 × 1024 = 4096. The current balance equals the
            // recurring amount because the first month gets the same 4 GB.
            JsonNode monthly = onServer(d, "0213334444").path("data_allocation");
            assertEquals("RECURRING", monthly.path("allocation_type").asText());
            assertEquals(4096, monthly.path("recurring_amount").asDouble(), 0);
            assertEquals(4096, monthly.path("current_balance").asDouble(), 0);

            // One-off to a contact picked from the phone's: 1.3 GB this month, sent as whole MB rounded up (1331.2 -> 1332).
            until(d, () -> d.find("addSomeOne_button").isEnabled());
            // The contacts command seeds the phone's contact list before the picker opens, and
            // READ_CONTACTS must be allowed before pick-contact can choose the first entry.
            d.run("contacts Bea Brown|021 444 5555", "tap addSomeOne_button",
                    "tap setupSharingShareeSelect_contactButton", "allow READ_CONTACTS", "pick-contact 1",
                    "tap setupSharing_dataType", "tap setupSharing_oneOffDataType", "tap setupSharing_confirm",
                    "pick setupSharing_enterDataFractionPicker 1.3", "tap setupSharing_confirm", "tap headerDialog_positive");
            until(d, () -> d.find("Your one-off data allowance has been set up.") != null);
            // The contact's spaced number is looked up on the server by its digits alone, so
            // spaces are stripped when the sharee is sent.
            JsonNode oneOff = onServer(d, "0214445555").path("data_allocation");
            assertEquals("ONEOFF", oneOff.path("allocation_type").asText());
            assertEquals(1332, oneOff.path("current_balance").asDouble(), 0);

            // The list refreshes only after the server write, so wait for three rows before
            // comparing their order.
            until(d, () -> texts(d, "shareeItem_title").size() == 3);
            // The contact-picked sharee shows as a shortened name and ranks first as the one-off
            // allowance. The two recurring sharees follow, ordered by number.
            assertEquals(Arrays.asList("BeaB.", "0211112222", "0213334444"), texts(d, "shareeItem_title"));
            assertEquals(Arrays.asList("Data", "Data,Callsandtexts", "Data"), texts(d, "shareeItem_subtitle"));
        }
    }
}
