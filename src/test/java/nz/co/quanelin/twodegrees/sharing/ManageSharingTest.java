/*
 * A Robolectric walk through managing an existing sharee of the postpay connection, run as one
 * ordered scenario. It gives more data, takes some back, edits the monthly allowance, stops and
 * restores calls and texts, then stops sharing entirely. After each action `until` polls the app
 * for the confirmation text and a re-enabled control. The test then checks the sharee's JSON on
 * the server through `onServer`. Each step depends on the state the previous step left.
 */
package nz.co.quanelin.twodegrees.sharing;

import static nz.co.quanelin.twodegrees.sharing.SharingDevice.onServer;
import static nz.co.quanelin.twodegrees.sharing.SharingDevice.texts;
import static nz.co.quanelin.twodegrees.sharing.SharingDevice.screen;
import static nz.co.quanelin.twodegrees.sharing.SharingDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import stubs.device.Device;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class ManageSharingTest {
    /**
     * The sharee that the seed shares with; every server check looks up this number.
     */
    private static final String SHAREE = "0211112222";

    @Test
    public void giveMoreTakeBackEditMonthlyCallsAndTextsThenStop() throws Exception {
        try (Device d = SharingDevice.start()) {
            SharingDevice.openSharing(d);
            d.run("tap shareeItem_title");
            // `until` runs at most 40 settle rounds and never fails by itself; a timeout shows up
            // as a failed assertion afterwards.
            until(d, () -> d.find("manageSharing_thisMonthAllocationGiveMore") != null);
            // The seed's sharee: 2 GB a month, 1 GB of it used, and calls and texts.
            assertEquals(Arrays.asList("1GB"), texts(d, "manageSharing_thisMonthAllocationLeftValue"));
            assertEquals(Arrays.asList("2GB"), texts(d, "manageSharing_futureValue"));
            assertTrue(screen(d), screen(d).contains("Sharing calls and texts"));

            // Picking 1.0 gives 1 GB more, so the balance goes from 1 GB (1024) to 2048.
            d.run("tap manageSharing_thisMonthAllocationGiveMore", "pick setupSharing_enterDataFractionPicker 1.0",
                    "tap setupSharing_confirm", "tap headerDialog_positive");
            // Waiting for the button to be enabled again ensures the next tap is not lost while
            // the app is still busy.
            until(d, () -> d.find("You've given more data.") != null && d.find("manageSharing_thisMonthAllocationTakeBack").isEnabled());
            // Balances are whole amounts, so the doubles are compared with zero tolerance.
            assertEquals(2048, balance(d), 0);
            assertEquals(Arrays.asList("2GB"), texts(d, "manageSharing_thisMonthAllocationLeftValue"));

            // Taking back 0.5 GB leaves 2048 - 512 = 1536.
            d.run("tap manageSharing_thisMonthAllocationTakeBack", "pick setupSharing_enterDataFractionPicker 0.5",
                    "tap setupSharing_confirm", "tap headerDialog_positive");
            until(d, () -> d.find("You've taken back data.") != null && d.find("manageSharing_futureEdit").isEnabled());
            assertEquals(1536, balance(d), 0);

            // Monthly edit: the picker offers 0 first, so index 3 is 10% of the plan.
            d.run("tap manageSharing_futureEdit");
            until(d, () -> d.find("setupSharing_enterDataPercentagePicker") != null && d.find("setupSharing_confirm").isEnabled());
            // Index 3 is 10% of the 40 GB plan, so 4 GB; on the server that is a recurring amount
            // of 4096.
            d.run("pick setupSharing_enterDataPercentagePicker 3");
            assertTrue(screen(d), screen(d).contains("WheelPicker \"4 GB (10%)\""));
            d.run("tap setupSharing_confirm", "tap headerDialog_positive");
            until(d, () -> d.find("Your monthly data allowance has been set up.") != null && d.find("manageSharing_stop").isEnabled());
            assertEquals(4096, onServer(d, SHAREE).path("data_allocation").path("recurring_amount").asDouble(), 0);
            assertEquals(Arrays.asList("4GB"), texts(d, "manageSharing_futureValue"));

            // Stop calls and texts on the stop screen, then share them again. The app is put in the
            // background before anything is chosen there, so the stop screen saves its state.
            d.run("tap manageSharing_stop");
            // Saving the activity's state here makes the stop screen save and restore its state
            // before any option is chosen.
            d.controller.saveInstanceState(new Bundle());
            d.run("tap stopSharing_callsAndText", "tap stopSharing_confirm");
            // Only the number's prefix is matched, so the check does not depend on how the rest of
            // the number is spaced.
            assertTrue(screen(d), screen(d).contains("Stop sharing with 021"));
            d.run("tap headerDialog_positive");
            until(d, () -> d.find("manageSharing_callsAndTextEdit") != null && d.find("manageSharing_callsAndTextEdit").isEnabled());
            // Stopping calls and texts leaves data sharing on.
            assertFalse(onServer(d, SHAREE).path("minutes_and_texts").asBoolean());
            assertTrue(onServer(d, SHAREE).path("data").asBoolean());

            // Editing calls and texts while they are stopped turns them back on after
            // confirmation.
            d.run("tap manageSharing_callsAndTextEdit", "tap headerDialog_positive");
            until(d, () -> d.find("Your sharing settings have been updated.") != null && d.find("manageSharing_stop").isEnabled());
            assertTrue(onServer(d, SHAREE).path("minutes_and_texts").asBoolean());

            // Stop everything: the sharee leaves the server and the screen closes to an empty home.
            d.run("tap manageSharing_stop", "tap stopSharing_everything", "tap stopSharing_confirm", "tap headerDialog_positive");
            until(d, () -> d.find("sharingHome_emptyAdd") != null);
            // `onServer` returns null once the sharee is gone from the connection's outbound list.
            assertNull(onServer(d, SHAREE));
            assertNotNull(d.find("sharingHome_emptyAdd"));
            // No sharee rows remain on the sharing home.
            assertEquals(Collections.emptyList(), texts(d, "shareeItem_title"));
        }
    }

    /**
     * Reads the balance live from the server's state each time, not from the screen.
     */
    private static double balance(Device d) {
        JsonNode allocation = onServer(d, SHAREE).path("data_allocation");
        return allocation.path("current_balance").asDouble();
    }
}
