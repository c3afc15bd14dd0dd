package nz.co.quanelin.twodegrees.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import nz.co.quanelin.twodegrees.App;
import stubs.device.Device;

/** The shop's tiles, the add-ons filter, an info screen and the data clock intro. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ShopInfoFilterTest {

    @Test
    public void shopFilterAndDataClockIntro() throws Exception {
        try (Device d = WebLinksTest.signedIn("0221234567")) {
            d.run("tap Menu", "tap Shop");
            d.shows("shopTile_titleView TextView \"Apple\"", "shopTile_titleView TextView \"Samsung\"",
                    "shopTile_titleView TextView \"Huawei\"", "shopTile_titleView TextView \"OPPO\"", "shopTile_titleView TextView \"Accessories\"");
            d.run("back");

            // The add-ons filter: its categories; one unticked and applied leaves the others on the list
            d.run("tap Menu", "tap Add-ons and packs");
            d.run("tap prepayFilter_filterButton");
            d.shows("toolbar_title TextView \"Filter\"", "filterItem_nameView TextView \"Data\"", "filterItem_nameView TextView \"Talk\"",
                    "filterItem_nameView TextView \"Roaming\"", "filterItem_nameView TextView \"Carryover combos\"", "filter_apply Button \"Apply\" (disabled)");
            d.run("tap Talk", "tap filter_apply");
            d.shows("toolbar_title TextView \"Add-ons and packs\"", "\"1GB Data\"", "\"Australia Roaming Day Pass\"");
            assertFalse(d.screen(""), d.screen("").contains("\"Unlimited Minutes\""));
            d.run("back");

            // The data clock intro opens and closes; once seen, the data clock opens straight away
            d.run("tap action_data_clock");
            d.shows("dataClockIntroDialog_launch Button \"Launch Data Clock\"");
            d.run("tap dataClockIntroDialog_cancel");
            assertNull(d.find("dataClockIntroDialog_launch"));
            assertTrue(App.getInstance().getAppState().hasSeenDataClockDialog());
            d.run("tap action_data_clock");
            assertNull(d.find("dataClockIntroDialog_launch"));
            assertEquals("dataclock://", shadowOf(App.getInstance()).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void infoShowsItsItems() throws Exception {
        try (Device d = WebLinksTest.signedIn("0227654321")) {
            d.run("tap Menu", "tap Payments and bills", "tap Spend control");
            d.run("tap action_info");
            // The heading is the info's own; the body text comes from the screen that opened it
            d.shows("toolbar_title TextView \"Spend control\"", "- TextView \"About spend control\"",
                    "infoComponent_bodyView TextView \"Spend control caps what you can spend each month on top of your plan.");
        }
    }
}
