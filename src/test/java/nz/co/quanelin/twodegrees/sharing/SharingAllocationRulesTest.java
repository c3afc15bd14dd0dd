package nz.co.quanelin.twodegrees.sharing;

import static nz.co.quanelin.twodegrees.sharing.SharingDevice.plain;
import static nz.co.quanelin.twodegrees.sharing.SharingDevice.until;
import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nz.co.quanelin.twodegrees.ui.widget.WheelPicker;
import stubs.device.Device;

/** The monthly picker's options: the data-allocation endpoint's, else fixed percentages of the plan; none above the data left. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class SharingAllocationRulesTest {

    @Test
    public void endpointOptionsElseFixedPercentagesAndNoneAboveTheDataLeft() throws Exception {
        try (Device d = SharingDevice.start()) {
            // 20 GB of the plan's 40 GB already goes to 0211112222 every month, so 20 GB is left.
            d.server.update(state -> {
                ObjectNode conn = SharingDevice.connection(state);
                conn.putArray("allocation_percentages").add(10).add(30).add(60);
                ((ObjectNode) conn.path("sharings").path("outbound").get(0).get("data_allocation"))
                        .put("total_allocated_amount", 20480).put("recurring_amount", 20480);
            });
            SharingDevice.openSharing(d);
            d.run("tap addSomeOne_button", "tap setupSharingShareeSelect_switchToManual",
                    "type setupSharingShareeSelect_manualEnterBox 0213334444",
                    "tap setupSharing_dataType", "tap setupSharing_recurringDataType", "tap setupSharing_confirm");
            // The endpoint's 10% and 30%; its 60% (24 GB) is more than is left.
            assertEquals(Arrays.asList("4 GB (10%)", "12 GB (30%)"), options(d));

            // Without options from the endpoint: the fixed 2% to 100% of the plan, up to 50% (20 GB).
            d.run("back");
            d.server.update(state -> SharingDevice.connection(state).remove("allocation_percentages"));
            d.run("tap setupSharing_confirm");
            List<String> percents = new ArrayList<>();
            for (String option : options(d)) percents.add(option.replaceAll(".*\\((\\d+%)\\)", "$1"));
            assertEquals(Arrays.asList("2%", "5%", "10%", "15%", "20%", "25%", "33%", "50%"), percents);
        }
    }

    /** Every option of the percentage wheel, as the wheel shows it. */
    private static List<String> options(Device d) throws InterruptedException {
        until(d, () -> d.find("setupSharing_enterDataPercentagePicker") != null && d.find("setupSharing_confirm").isEnabled());
        WheelPicker wheel = (WheelPicker) d.find("setupSharing_enterDataPercentagePicker");
        List<String> shown = new ArrayList<>();
        for (int i = 12; i >= 0; i--) {
            wheel.setCurrentValue(i);
            String text = plain(wheel.getContentDescription());
            if (text != null && !text.isEmpty()) shown.add(0, text);
        }
        return shown;
    }
}
