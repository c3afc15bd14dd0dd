package nz.co.quanelin.twodegrees.sharing;

import static nz.co.quanelin.twodegrees.sharing.SharingDevice.outbound;
import static nz.co.quanelin.twodegrees.sharing.SharingDevice.sharee;
import static nz.co.quanelin.twodegrees.sharing.SharingDevice.screen;
import static nz.co.quanelin.twodegrees.sharing.SharingDevice.texts;
import static nz.co.quanelin.twodegrees.sharing.SharingDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubs.device.Device;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class SharingHomeTest {

    @Test
    public void shareesRankedAddBlockedWhenFullAndContactNamesOnceAllowed() throws Exception {
        try (Device d = SharingDevice.start()) {
            // Beside the seed's recurring sharee 0211112222: calls and texts only, all data (FCFS),
            // a one-off allowance and a second recurring one; four share data and two share calls
            // and texts, the most this connection allows.
            SharingDevice.changeSharings(d, sharings -> {
                outbound(sharings).add(sharee("0215550001", false, true, null, null, 0, 0, 0));
                outbound(sharings).add(sharee("0215550002", true, false, "FCFS", null, 0, 0, 0));
                outbound(sharings).add(sharee("0215550003", true, false, "ALLOCATION", "ONEOFF", 1024, 0, 1024));
                outbound(sharings).add(sharee("0215550004", true, false, "ALLOCATION", "RECURRING", 1024, 1024, 512));
                sharings.put("share_mins_and_texts_limit", 2);
            });
            d.run("contacts Aaron|021 555 0004");
            SharingDevice.openSharing(d);

            // One-off first, then recurring (by number while no names are known), all data, calls only.
            assertEquals(Arrays.asList("0215550003", "0211112222", "0215550004", "0215550002", "0215550001"),
                    texts(d, "shareeItem_title"));
            assertEquals(Arrays.asList("Data", "Data,Callsandtexts", "Data", "Data", "Callsandtexts"),
                    texts(d, "shareeItem_subtitle"));
            assertFalse(d.find("addSomeOne_button").isEnabled());
            assertTrue(screen(d), screen(d).contains("You're sharing data, calls and texts with as many people as you can."));

            // The connect-contacts prompt asks for the permission; once allowed, names show and rank first among equals.
            d.run("tap sharing_syncContactPositive", "allow READ_CONTACTS");
            until(d, () -> texts(d, "shareeItem_title").contains("Aaron"));

            assertEquals(Arrays.asList("0215550003", "Aaron", "0211112222", "0215550002", "0215550001"),
                    texts(d, "shareeItem_title"));
            assertNull(d.find("sharing_syncContactPositive"));
        }
    }

    /** This month's breakdown: what is left to share is the most the connection can share less what its sharees were given. */
    @Test
    public void theBreakdownLeavesToShareTheMostLessThisMonthsAllocations() throws Exception {
        try (Device d = SharingDevice.start()) {
            SharingDevice.openSharing(d);
            d.run("tap Breakdown");
            // 20 GB can be shared; the seed's sharee was given 2 GB this month.
            assertEquals(screen(d), Arrays.asList("18.00GB", "2.00GB"), texts(d, "shareBreakdownLegendItem_amount").subList(0, 2));
        }
    }
}
